/*
 * Holds the tracking service that the flight screens show and tells its observers each time it is
 * set. Observers get no argument and read the new value through the getter.
 */
package welvidex.safebag.com.welvidex.fragment.service_flight.flight_view;

import java.util.Observable;

import welvidex.safebag.com.welvidex.models.TrackingServiceModel;

/**
 * The tracking service shown by the flight screens.
 */
public class CurrentFlightTrackingServiceModelObservable extends Observable {

    private TrackingServiceModel currentTrackingServiceModel;

    public TrackingServiceModel getCurrentTrackingServiceModel() {
        return currentTrackingServiceModel;
    }

    public void setCurrentTrackingServiceModel(TrackingServiceModel currentTrackingServiceModel) {
        this.currentTrackingServiceModel = currentTrackingServiceModel;
        // notifyObservers does nothing unless setChanged was called first.
        setChanged();
        notifyObservers();
    }
}
