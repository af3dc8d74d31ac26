package welvidex.safebag.com.welvidex.models;

import java.util.List;

/**
 * The flights chosen for a service that is about to be activated. serviceType is an
 * Enums.ServiceType name; travelType (an Enums.TravelType name) is set instead of flights for a
 * travel without a flight number.
 */
public class ActivateServiceModel {
    private List<FlightModel> flights;
    private String serviceType;
    private String travelType;

    public List<FlightModel> getFlights() {
        return flights;
    }

    public void setFlights(List<FlightModel> flights) {
        this.flights = flights;
    }

    public void setServiceType(String serviceType) {
        this.serviceType = serviceType;
    }

    public void setTravelType(String travelType) {
        this.travelType = travelType;
    }
}
