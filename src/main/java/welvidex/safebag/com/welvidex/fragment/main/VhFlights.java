/*
 * Fills the home screen's flight strip with one square for each flight of each of the user's
 * active services. The strip is rebuilt from scratch on every call to updateFlightSquaredList.
 * Each square shows the flight number and route, and a tap starts ServiceActivity with the type
 * and id of the service that the flight belongs to.
 */
package welvidex.safebag.com.welvidex.fragment.main;

import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.safebag.welvidex.R;

import welvidex.safebag.com.welvidex.activity.ServiceActivity;
import welvidex.safebag.com.welvidex.models.FlightModel;
import welvidex.safebag.com.welvidex.models.TrackingServiceModel;
import welvidex.safebag.com.welvidex.models.UserModel;
import welvidex.safebag.com.welvidex.utils.ApplicationWelviDex;

/**
 * The flights of the user's active services on the home screen; a tap opens that flight's service.
 */
public class VhFlights {

    private final ApplicationWelviDex app = ApplicationWelviDex.getInstance();

    private final LinearLayout flightsContainer;

    public VhFlights(View root) {
        flightsContainer = root.findViewById(R.id.ll_home_flights);
    }

    public void updateFlightSquaredList() {
        // Clears first, so repeated calls don't append duplicate squares; with no user or no
        // active services the strip stays empty.
        flightsContainer.removeAllViews();
        final UserModel user = app.getUserModel();
        if (user == null || user.getActiveServices() == null)
            return;

        for (TrackingServiceModel service : user.getActiveServices()) {
            // A service with several flights gives several squares, all of which open the same
            // service.
            for (FlightModel flight : service.getFlights()) {
                // attachToRoot false: the container supplies the layout params, and addView below
                // does the attaching.
                View square = LayoutInflater.from(flightsContainer.getContext()).inflate(R.layout.item_home_flight, flightsContainer, false);
                ((TextView) square.findViewById(R.id.flightNumber)).setText(flight.UIFlightNumber());
                ((TextView) square.findViewById(R.id.tv_route)).setText(square.getContext().getString(R.string.homeFlightRoute, flight.getDeparture(), flight.getArrival()));
                // The views are inflated with the host activity as context.
                square.setOnClickListener(v -> v.getContext().startActivity(new Intent(v.getContext(), ServiceActivity.class)
                        .putExtra("serviceType", service.getServiceType())
                        .putExtra("idService", (int) service.getIdService())));
                flightsContainer.addView(square);
            }
        }
    }
}
