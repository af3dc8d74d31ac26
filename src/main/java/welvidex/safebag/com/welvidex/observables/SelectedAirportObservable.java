/*
 * Holds the open airport and notifies observers on every set, including a repeat or null;
 * getIdColor returns one fixed color resource.
 */
package welvidex.safebag.com.welvidex.observables;

import androidx.annotation.ColorRes;

import com.safebag.welvidex.R;

import java.util.Observable;

import welvidex.safebag.com.welvidex.models.AirportModel;

/**
 * The airport whose screens are open.
 */
public class SelectedAirportObservable extends Observable {

    private AirportModel selectedAirport;

    public AirportModel getSelectedAirport() {
        return selectedAirport;
    }

    public void setSelectedAirport(AirportModel selectedAirport) {
        this.selectedAirport = selectedAirport;
        // Without the setChanged call just before, Observable.notifyObservers sends nothing.
        setChanged();
        notifyObservers();
    }

    @ColorRes
    public int getIdColor() {
        return R.color.airport_color;
    }
}
