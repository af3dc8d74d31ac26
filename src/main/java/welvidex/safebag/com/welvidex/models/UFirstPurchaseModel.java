/*
 * Has setters and no getters, so the shown code only fills it. It joins the payment, the slot id
 * (the same UFirstIdModel type that UFirstSlotModel.getIdSlot returns) and one ticket line per
 * type.
 */
package welvidex.safebag.com.welvidex.models;

import java.util.List;

/**
 * Request body of the fast-track purchase.
 */
public class UFirstPurchaseModel {
    private FinancialTransactionModel transactionModel;
    private UFirstIdModel idSlot;
    private List<UFirstPurchaseTicketModel> tickets;

    public void setTransactionModel(FinancialTransactionModel transactionModel) {
        this.transactionModel = transactionModel;
    }

    public void setIdSlot(UFirstIdModel idSlot) {
        this.idSlot = idSlot;
    }

    public void setTickets(List<UFirstPurchaseTicketModel> tickets) {
        this.tickets = tickets;
    }
}
