/*
 * One line of a fast-track purchase: a quantity of tickets for one ticket type id. It is set-only.
 */
package welvidex.safebag.com.welvidex.models;

public class UFirstPurchaseTicketModel {
    private Integer quantity;
    private Integer idTypeTicket;

    public void setQuantity(Integer quantity) {
        this.quantity = quantity;
    }

    public void setIdTypeTicket(Integer idTypeTicket) {
        this.idTypeTicket = idTypeTicket;
    }
}
