package welvidex.safebag.com.welvidex.models;

/**
 * What the user has opened on the tracking screen: the flight whose digital concierge is open
 * (null = none) and whether the taxi offer is shown.
 */
public class UserActionOnTrackingServiceModel {
    private FlightModel flightModelDigitalConciergeOpen;
    private boolean showTaxi;

    public FlightModel getFlightModelDigitalConciergeOpen() {
        return flightModelDigitalConciergeOpen;
    }

    public void setFlightModelDigitalConciergeOpen(FlightModel flightModelDigitalConciergeOpen) {
        this.flightModelDigitalConciergeOpen = flightModelDigitalConciergeOpen;
    }

    public void setShowTaxi(boolean showTaxi) {
        this.showTaxi = showTaxi;
    }
}
