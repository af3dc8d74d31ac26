package welvidex.safebag.com.welvidex.fragment.service_flight.flight_view;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.safebag.welvidex.R;

import welvidex.safebag.com.welvidex.helper.DateHelper;
import welvidex.safebag.com.welvidex.models.FlightModel;

/**
 * What the open flight's digital concierge shows (digital_concierge_data): the time left before
 * departure, the gate and the terminal.
 */
public class VhFlightDigitalConcierge extends RecyclerView.ViewHolder {

    private final TextView tvTimeToDeparture, tvGate, tvTerminal;

    public VhFlightDigitalConcierge(View itemView) {
        super(itemView);
        tvTimeToDeparture = itemView.findViewById(R.id.tv_time_to_departure);
        tvGate = itemView.findViewById(R.id.tv_concierge_gate);
        tvTerminal = itemView.findViewById(R.id.tv_concierge_terminal);
    }

    public void setData(FlightModel flightModel) {
        Context context = itemView.getContext();
        // The departure is local to its airport; as UTC it compares with the current instant.
        long millis = DateHelper.getDeparturDateUTC(flightModel).getTime() - System.currentTimeMillis();
        tvTimeToDeparture.setText(millis > 0
                ? context.getString(R.string.trackingDepartsIn, DateHelper.GUIDateInWords(millis))
                : context.getString(R.string.trackingDeparted));
        tvGate.setText(context.getString(R.string.trackingGate, VhFlight.orNotAvailable(context, flightModel.getDepartingGate())));
        tvTerminal.setText(context.getString(R.string.trackingTerminal, VhFlight.orNotAvailable(context, flightModel.getDepartingTerminal())));
    }
}
