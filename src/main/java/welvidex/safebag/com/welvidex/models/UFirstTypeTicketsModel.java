/*
 * A ticket type of a slot: the id that purchase ticket lines use, and its price.
 */
package welvidex.safebag.com.welvidex.models;

public class UFirstTypeTicketsModel {
    private Integer idTypeTicket;
    private Double price;

    public Integer getIdTypeTicket() {
        return idTypeTicket;
    }

    public Double getPrice() {
        return price;
    }
}
