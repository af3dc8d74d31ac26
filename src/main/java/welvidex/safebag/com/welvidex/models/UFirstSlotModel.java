/*
 * A bookable fast-track slot: its id, the most tickets one pass may hold, its start time, and its
 * ticket types with their prices. Its id has the type that UFirstPurchaseModel.setIdSlot takes.
 */
package welvidex.safebag.com.welvidex.models;

import java.util.List;

public class UFirstSlotModel {
    private UFirstIdModel idSlot;
    private Integer maxTicketsPerPass;
    private DateModel startDateModel;
    private List<UFirstTypeTicketsModel> typeTickets;

    public UFirstIdModel getIdSlot() {
        return idSlot;
    }

    public Integer getMaxTicketsPerPass() {
        return maxTicketsPerPass;
    }

    public DateModel getStartDateModel() {
        return startDateModel;
    }

    public List<UFirstTypeTicketsModel> getTypeTickets() {
        return typeTickets;
    }
}
