package welvidex.safebag.com.welvidex.fragment.service_flight.flight_view;

import welvidex.safebag.com.welvidex.models.AirportModel;
import welvidex.safebag.com.welvidex.models.ServiceAirportModel;

/**
 * Opens an airport service tapped on the flight screens.
 */
public interface ServiceAirportPresenter {
    void goToServiceAirport(ServiceAirportModel serviceAirportModel, AirportModel airportModel);
}
