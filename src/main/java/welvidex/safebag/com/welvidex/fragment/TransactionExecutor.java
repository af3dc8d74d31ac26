package welvidex.safebag.com.welvidex.fragment;

import welvidex.safebag.com.welvidex.models.FinancialTransactionModel;

/**
 * A screen that sells something: the payment view hands it the transaction once it is paid.
 */
public interface TransactionExecutor {
    void activateService(FinancialTransactionModel transactionModel);
}
