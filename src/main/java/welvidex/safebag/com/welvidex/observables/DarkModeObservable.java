/*
 * Holds the dark-mode flag and notifies observers on every set, even when the value is unchanged.
 */
package welvidex.safebag.com.welvidex.observables;

import java.util.Observable;

public class DarkModeObservable extends Observable {

    private boolean darkMode;

    public boolean getDarkMode() {
        return darkMode;
    }

    public void setDarkMode(boolean darkMode) {
        this.darkMode = darkMode;
        setChanged();
        notifyObservers();
    }
}
