/*
 * Shows the aircraft of the flight whose digital concierge is open. The flight is read from the
 * tracking service in the shared observable on CurrentFlightFragment. A flight with no aircraft
 * hides the whole view.
 */
package welvidex.safebag.com.welvidex.fragment.service_flight.flight_view;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.safebag.welvidex.R;

import welvidex.safebag.com.welvidex.models.FlightModel;

/**
 * In the digital concierge: the open flight's aircraft as the flight data names it; nothing when
 * the data does not name one.
 */
public class AirplaneModelFragment extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_airplane_model, container, false);
        // The flight is read only when the view is created, so a later change of the open flight
        // appears only after the view is rebuilt. A tracking service with an open flight must
        // already be set.
        FlightModel flightModel = CurrentFlightFragment.currentFlightTrackingServiceModelObservable.getCurrentTrackingServiceModel()
                .getUserActionOnTrackingServiceModel().getFlightModelDigitalConciergeOpen();
        if (flightModel.getAircraft() == null) {
            view.setVisibility(View.GONE);
        } else {
            ((TextView) view.findViewById(R.id.tv_airplane_model)).setText(getString(R.string.trackingAircraft, flightModel.getAircraft()));
        }
        return view;
    }
}
