package welvidex.safebag.com.welvidex.fragment.service_flight.flight_view;

import java.util.List;

import welvidex.safebag.com.welvidex.models.AirportModel;
import welvidex.safebag.com.welvidex.models.ServiceAirportModel;

/**
 * The stop between two flights of a travel: the airport, the time between landing and the next
 * departure, and the airport's services for a connection once they are loaded.
 */
public class FlightConnectionModel {
    private final AirportModel airport;
    private final String connectionTimeText;
    private List<ServiceAirportModel> listOfServices;

    public FlightConnectionModel(AirportModel airport, String connectionTimeText) {
        this.airport = airport;
        this.connectionTimeText = connectionTimeText;
    }

    public AirportModel getAirport() {
        return airport;
    }

    public String getConnectionTimeText() {
        return connectionTimeText;
    }

    public List<ServiceAirportModel> getListOfServices() {
        return listOfServices;
    }

    public void setListOfServices(List<ServiceAirportModel> listOfServices) {
        this.listOfServices = listOfServices;
    }
}
