package welvidex.safebag.com.welvidex.observables;

import java.util.Observable;

/**
 * Tells that the app's airline list changed.
 */
public class AirlinesObservable extends Observable {

    public void notifyChange() {
        setChanged();
        notifyObservers();
    }
}
