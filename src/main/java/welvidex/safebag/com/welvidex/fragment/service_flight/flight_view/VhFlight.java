/*
 * Binds one flight to the views of its card: both airports with their cities, the local departure
 * and arrival day and time, the departing gate and terminal, and the status text coloured by the
 * flight. A missing city or date leaves its view empty. A missing gate or terminal shows the
 * not-available text through orNotAvailable, which VhFlightDigitalConcierge also uses.
 */
package welvidex.safebag.com.welvidex.fragment.service_flight.flight_view;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.safebag.welvidex.R;

import java.util.Date;

import welvidex.safebag.com.welvidex.helper.DateHelper;
import welvidex.safebag.com.welvidex.models.AirportModel;
import welvidex.safebag.com.welvidex.models.FlightModel;

/**
 * A flight's card body (flight_detail): route, local departure and arrival times, gate, terminal
 * and status.
 */
public class VhFlight extends RecyclerView.ViewHolder {

    private final TextView tvDepartureAirport, tvDepartureCity, tvDepartureTime;
    private final TextView tvArrivalAirport, tvArrivalCity, tvArrivalTime;
    private final TextView tvGate, tvTerminal, tvStatus;

    /**
     * The views are looked up once here because the holder is reused for other flights; setData
     * only writes text.
     */
    public VhFlight(View itemView) {
        super(itemView);
        tvDepartureAirport = itemView.findViewById(R.id.tv_departure_airport);
        tvDepartureCity = itemView.findViewById(R.id.tv_departure_city);
        tvDepartureTime = itemView.findViewById(R.id.tv_departure_time);
        tvArrivalAirport = itemView.findViewById(R.id.tv_arrival_airport);
        tvArrivalCity = itemView.findViewById(R.id.tv_arrival_city);
        tvArrivalTime = itemView.findViewById(R.id.tv_arrival_time);
        tvGate = itemView.findViewById(R.id.tv_gate);
        tvTerminal = itemView.findViewById(R.id.tv_terminal);
        tvStatus = itemView.findViewById(R.id.tv_status);
    }

    public void setData(FlightModel flightModel) {
        Context context = itemView.getContext();
        tvDepartureAirport.setText(flightModel.getDeparture());
        tvDepartureCity.setText(city(flightModel.getDepartureModel()));
        tvDepartureTime.setText(time(context, flightModel.getDepartureDate()));
        tvArrivalAirport.setText(flightModel.getArrival());
        tvArrivalCity.setText(city(flightModel.getArrivalModel()));
        tvArrivalTime.setText(time(context, flightModel.getArrivalDate()));
        // The gate and the terminal go through their format strings whether they hold a real value
        // or the not-available text.
        tvGate.setText(context.getString(R.string.trackingGate, orNotAvailable(context, flightModel.getDepartingGate())));
        tvTerminal.setText(context.getString(R.string.trackingTerminal, orNotAvailable(context, flightModel.getDepartingTerminal())));
        tvStatus.setText(flightModel.GUIFlightStatus(context));
        tvStatus.setTextColor(flightModel.getBackgroundColorStatus(context));
    }

    private static String city(AirportModel airport) {
        // A null airport gives null, which a TextView shows as empty text.
        return airport != null ? airport.getCity() : null;
    }

    private static String time(Context context, Date date) {
        // The text is the day from GUIDateOnlyDay, a space, then the time from GUITime; a null
        // date gives null instead.
        return date != null ? DateHelper.GUIDateOnlyDay(context, date) + " " + DateHelper.GUITime(date) : null;
    }

    /**
     * Both null and the empty string count as missing: null and "" give the trackingNotAvailable
     * text, while "B12" is returned unchanged.
     */
    static String orNotAvailable(Context context, String value) {
        return value != null && !value.isEmpty() ? value : context.getString(R.string.trackingNotAvailable);
    }
}
