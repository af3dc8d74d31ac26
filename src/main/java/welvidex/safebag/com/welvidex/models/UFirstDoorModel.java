package welvidex.safebag.com.welvidex.models;

import java.util.List;

/**
 * A fast-track door of an airport with its services and their bookable slots.
 */
public class UFirstDoorModel {
    private String airport;
    private I18nTextModel title;
    private List<UFirstServiceModel> services;

    public String getAirport() {
        return airport;
    }

    public I18nTextModel getTitle() {
        return title;
    }

    public List<UFirstServiceModel> getServices() {
        return services;
    }

    /**
     * True when some service of the door offers at least one slot.
     */
    public boolean hasSlots() {
        if (services == null)
            return false;
        for (UFirstServiceModel service : services) {
            if (service != null && service.getSlots() != null && !service.getSlots().isEmpty())
                return true;
        }
        return false;
    }
}
