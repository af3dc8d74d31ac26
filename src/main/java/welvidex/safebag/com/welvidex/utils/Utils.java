package welvidex.safebag.com.welvidex.utils;

import android.content.Context;
import android.net.Uri;

import com.safebag.welvidex.R;

import welvidex.safebag.com.welvidex.fragment.service_flight.flight_view.FlightConnectionModel;
import welvidex.safebag.com.welvidex.helper.DateHelper;
import welvidex.safebag.com.welvidex.models.FlightModel;

public class Utils {

    /**
     * A scanned promotion is either the bare code or the promo landing link carrying it:
     * "AB12" gives "AB12", "https://host/landing-promo-flight-info?couponcode=AB12" gives "AB12".
     */
    public static String cleanCodeFromLLCUrl(String scanned) {
        String text = scanned.trim();
        if (text.contains("://")) {
            return Uri.parse(text).getQueryParameter("couponcode");
        }
        return text;
    }

    /**
     * The connection between a flight and the next one of the travel, at the flight's arrival
     * airport: landing 09:20 and departing 12:30 (both local to that airport) gives "3 h 10 min".
     * Null when either date is missing.
     */
    public static FlightConnectionModel getFlightConnectionModel(FlightModel flight, FlightModel nextFlight, Context context) {
        if (flight.getArrivalDate() == null || nextFlight.getDepartureDate() == null) {
            return null;
        }
        long millis = DateHelper.getDeparturDateUTC(nextFlight).getTime() - DateHelper.getArrivalDateUTC(flight).getTime();
        return new FlightConnectionModel(flight.getArrivalModel(),
                context.getString(R.string.trackingConnectionTime, DateHelper.GUIDateInWords(millis)));
    }
}
