package welvidex.safebag.com.welvidex.fragment;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Bundle;

import androidx.fragment.app.DialogFragment;

import com.safebag.welvidex.R;

import welvidex.safebag.com.welvidex.activity.SosTravelActivity;
import welvidex.safebag.com.welvidex.models.FinancialTransactionModel;

/**
 * STAND-IN for the payment provider's checkout (no payment provider can be reached here): a plain
 * dialog with the amount. Its Pay button charges nothing and answers "not paid"; nothing in the app
 * reports a payment as done. Only markPaid(), which no screen calls (a test does), hands the
 * transaction to the executor as paid. Shown by SosTravelActivity.initPaymentsView.
 */
public class PaymentDialogFragment extends DialogFragment {
    public static final String TAG = "payment";

    // Kept in memory only: a dialog rebuilt by the system can no longer be marked paid.
    private FinancialTransactionModel transactionModel;
    private TransactionExecutor transactionExecutor;

    public static PaymentDialogFragment newInstance(FinancialTransactionModel transactionModel, TransactionExecutor transactionExecutor) {
        PaymentDialogFragment fragment = new PaymentDialogFragment();
        Bundle args = new Bundle();
        args.putDouble("amount", transactionModel.getAmount());
        args.putString("currency", transactionModel.getCurrency());
        fragment.setArguments(args);
        fragment.transactionModel = transactionModel;
        fragment.transactionExecutor = transactionExecutor;
        return fragment;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        return new AlertDialog.Builder(requireActivity())
                .setTitle(R.string.paymentTitle)
                .setMessage(getString(R.string.paymentAmount, getArguments().getDouble("amount"), getArguments().getString("currency")))
                .setPositiveButton(R.string.paymentPay, (dialog, which) ->
                        ((SosTravelActivity) requireActivity()).modalScreen(getString(R.string.paymentNotPaid), true, null))
                .setNegativeButton(R.string.paymentCancel, null)
                .create();
    }

    /**
     * The payment succeeded: closes the dialog and lets the executor activate what was bought.
     */
    public void markPaid() {
        dismiss();
        transactionExecutor.activateService(transactionModel);
    }
}
