package welvidex.safebag.com.welvidex.models;

import java.util.List;

/**
 * The flights chosen for a service that is about to be activated.
 */
public class ActivateServiceModel {
    private List<FlightModel> flights;

    public List<FlightModel> getFlights() {
        return flights;
    }

    public void setFlights(List<FlightModel> flights) {
        this.flights = flights;
    }
}
