package welvidex.safebag.com.welvidex.observables;

import java.util.Observable;

import welvidex.safebag.com.welvidex.models.AirportModel;

/**
 * The airport compared with the selected one (time difference of the weather screen).
 */
public class DualAirportObservable extends Observable {

    private AirportModel dualAirport;

    public AirportModel getDualAirport() {
        return dualAirport;
    }

    public void setDualAirport(AirportModel dualAirport) {
        this.dualAirport = dualAirport;
        setChanged();
        notifyObservers();
    }
}
