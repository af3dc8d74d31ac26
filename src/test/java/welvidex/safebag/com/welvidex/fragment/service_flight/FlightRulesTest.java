/*
 * Checks two pieces of flight logic with no screen: Utils.getFlightConnectionModel, which measures
 * the stop between two legs, and FlightModel's status text, colours and flags. Flights are parsed
 * from short JSON literals, each giving only the fields its case needs. The application context
 * from Robolectric supplies the resources that the texts and colours are read from.
 */
package welvidex.safebag.com.welvidex.fragment.service_flight;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.graphics.Color;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import welvidex.safebag.com.welvidex.api.GSonHelper;
import welvidex.safebag.com.welvidex.fragment.service_flight.flight_view.FlightConnectionModel;
import welvidex.safebag.com.welvidex.models.FlightModel;
import welvidex.safebag.com.welvidex.utils.Utils;

@RunWith(RobolectricTestRunner.class)
public class FlightRulesTest {

    /**
     * The application context is enough here because only strings and colours are looked up.
     */
    private final Context context = RuntimeEnvironment.getApplication();

    /**
     * As the tests show, the parser accepts unquoted names and single-quoted strings, which keeps
     * the literals short.
     */
    private static FlightModel flight(String json) {
        return GSonHelper.ClassFromString(json, FlightModel.class);
    }

    @Test
    public void connectionTimeIsTakenAtTheConnectionAirport() {
        // Madrid 08:00 (UTC+1) to London 09:20 (UTC+0), then London 12:30 to New York.
        FlightModel first = flight("{departure:'MAD', arrival:'LHR', departureDate:'2030-01-15T08:00:00', arrivalDate:'2030-01-15T09:20:00',"
                + " departureModel:{fs:'MAD', utcOffsetHours:1.0}, arrivalModel:{fs:'LHR', name:'Heathrow', utcOffsetHours:0.0}}");
        // The first leg arrives at 09:20 at UTC+0, and this one leaves at 12:30 at UTC+0, giving 3
        // h 10 min. The airport asserted is the first leg's arrival model.
        FlightModel next = flight("{departure:'LHR', arrival:'JFK', departureDate:'2030-01-15T12:30:00', arrivalDate:'2030-01-15T15:20:00',"
                + " departureModel:{fs:'LHR', utcOffsetHours:0.0}, arrivalModel:{fs:'JFK', utcOffsetHours:-5.0}}");

        FlightConnectionModel connection = Utils.getFlightConnectionModel(first, next, context);
        assertEquals("LHR", connection.getAirport().getFs());
        assertEquals("Connection: 3 h 10 min", connection.getConnectionTimeText());

        FlightModel noDate = flight("{departure:'LHR', arrival:'JFK', arrivalModel:{fs:'JFK'}}");
        // If either leg lacks its dates, the result is null instead of a connection.
        assertNull(Utils.getFlightConnectionModel(first, noDate, context));
        assertNull(Utils.getFlightConnectionModel(noDate, next, context));
    }

    @Test
    public void statusGivesTextAndColours() {
        // A zero delay still reads as Scheduled, and the same status with 25 minutes of delay
        // becomes Delayed. A cancellation stays Cancelled even when a delay is set, so the status
        // code wins over the delay.
        assertStatus("{status:'S', departureDelayMinutes:0}", "Scheduled", "#2E7D32");
        assertStatus("{status:'A'}", "In flight", "#2E7D32");
        assertStatus("{status:'S', departureDelayMinutes:25}", "Delayed", "#EF6C00");
        assertStatus("{status:'D'}", "Diverted", "#EF6C00");
        assertStatus("{status:'C', departureDelayMinutes:25}", "Cancelled", "#C62828");
        assertStatus("{status:'L'}", "Landed", "#1565C0");
        // With no status there is no text, but the colour falls back to green.
        assertStatus("{}", null, "#2E7D32");

        assertTrue(flight("{status:'L'}").isLanded());
        assertFalse(flight("{status:'A'}").isLanded());
        // Five minutes of delay already counts as delayed, while a missing delay does not.
        assertTrue(flight("{status:'S', departureDelayMinutes:5}").isDelayed());
        assertFalse(flight("{status:'S'}").isDelayed());
    }

    /**
     * The background colour must be the same value as the hex string, parsed by Color.parseColor.
     */
    private void assertStatus(String json, String text, String colour) {
        FlightModel flight = flight(json);
        assertEquals(text, flight.GUIFlightStatus(context));
        assertEquals(colour, flight.getFlightStatusColor());
        assertEquals(Color.parseColor(colour), flight.getBackgroundColorStatus(context));
    }
}
