package welvidex.safebag.com.welvidex.observables;

import java.util.Observable;

/**
 * Tells that the app's airport (or country) list changed.
 */
public class AirportsObservable extends Observable {

    public void notifyChange() {
        setChanged();
        notifyObservers();
    }
}
