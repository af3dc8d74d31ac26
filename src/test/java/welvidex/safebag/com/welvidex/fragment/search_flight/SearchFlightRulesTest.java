/*
 * Tests three rules behind the flight search by building SearchFlightVM and FlightAdapterRV
 * directly, with no fragment around them. Every flight comes from one JSON template in flight,
 * parsed by GSonHelper, and dates go through the same parser. Each step that runs off the calling
 * thread (filtering, logo loading) is awaited with idleUntil from StubServerTest before anything
 * is asserted. The logo test also needs StubServerTest's running stub server, whose base URL
 * serves the airline image.
 */
package welvidex.safebag.com.welvidex.fragment.search_flight;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.safebag.welvidex.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

import welvidex.safebag.com.welvidex.StubServerTest;
import welvidex.safebag.com.welvidex.adapter.FlightAdapter;
import welvidex.safebag.com.welvidex.api.Enums;
import welvidex.safebag.com.welvidex.api.GSonHelper;
import welvidex.safebag.com.welvidex.fragment.search_flight.viewmodels.SearchFlightVM;
import welvidex.safebag.com.welvidex.models.AirlineModel;
import welvidex.safebag.com.welvidex.models.FlightModel;
import welvidex.safebag.com.welvidex.utils.FilterableHelper;

/**
 * The rules the flight search rests on: SearchFlightVM's date comparison and connection risk, and
 * FlightAdapterRV's cleared filter.
 */
@RunWith(RobolectricTestRunner.class)
public class SearchFlightRulesTest extends StubServerTest {

    @Test
    public void datesCompareByDayOrByHourAsTheSearchIs() {
        // A plain new view model needs no fragment or activity, so each comparison below runs
        // synchronously.
        SearchFlightVM vm = new SearchFlightVM();
        // CARRIER compares by calendar day: 07:15 and 23:59 on the same day are equal, and the
        // same hour on the next day is not.
        vm.setRequestType(Enums.FlightStatsScheduled.CARRIER);
        assertTrue(vm.equalsByDateFormat(date("2030-01-07T07:15:00"), date("2030-01-07T23:59:00")));
        assertFalse(vm.equalsByDateFormat(date("2030-01-07T07:15:00"), date("2030-01-08T07:15:00")));
        // A null first date gives false rather than throwing.
        assertFalse(vm.equalsByDateFormat(null, date("2030-01-07T07:15:00")));

        // From an airport without an arrival, the search goes by hour.
        vm.setRequestType(Enums.FlightStatsScheduled.AIRPORT);
        // AIRPORT compares by hour: 07:15 and 07:59 both fall in hour 7, while 08:05 is in the
        // next hour.
        assertTrue(vm.equalsByDateFormat(date("2030-01-07T07:15:00"), date("2030-01-07T07:59:00")));
        assertFalse(vm.equalsByDateFormat(date("2030-01-07T07:15:00"), date("2030-01-07T08:05:00")));
    }

    @Test
    public void connectionRiskIsBelowThirtyMinutesOnOneClockAndWarnsOnce() {
        SearchFlightVM vm = new SearchFlightVM();
        // Runs pending main-looper work before the service value is read. The flights are then
        // added straight into the list that value holds, and checkConnectionRisk sees them only
        // because it reads that same list.
        shadowOf(Looper.getMainLooper()).idle();
        List<FlightModel> flights = vm.getServiceToActivate().getValue().getFlights();
        // The first leg lands at 08:35 at UTC+0 and the second leaves at 08:55 at UTC+0, a
        // 20-minute gap under the 30-minute limit.
        flights.add(flight("IB", "3166", "2030-01-07T07:15:00", 1, "2030-01-07T08:35:00", 0));
        flights.add(flight("BA", "304", "2030-01-07T08:55:00", 0, "2030-01-07T11:10:00", 1));
        assertTrue(vm.checkConnectionRisk());
        // The second call on the same flights returns false because the warning has already been
        // given once.
        assertFalse(vm.checkConnectionRisk());

        // Lands 09:00 at UTC+1 (08:00 UTC), leaves 08:45 at UTC+0: 45 minutes.
        vm.setCanOpenConnectionRisk(true);
        flights.clear();
        flights.add(flight("AF", "1000", "2030-01-07T07:10:00", 1, "2030-01-07T09:00:00", 1));
        flights.add(flight("BA", "460", "2030-01-07T08:45:00", 0, "2030-01-07T12:10:00", 1));
        // On the local clocks the gap would be minus 15 minutes, so false here shows that both
        // times are brought to UTC before they are compared.
        assertFalse(vm.checkConnectionRisk());
    }

    @Test
    public void clearedFilterListsEveryFlightInDepartureOrder() throws Exception {
        FlightModel vueling = flight("VY", "1003", "2030-01-07T07:40:00", 1, "2030-01-07T08:55:00", 1);
        FlightModel iberia = flight("IB", "3166", "2030-01-07T07:15:00", 1, "2030-01-07T08:35:00", 0);
        // A one-element array so the anonymous helper can count showHideList calls from inside its
        // method.
        int[] shown = {0};
        FlightAdapterRV adapter = new FlightAdapterRV(new ArrayList<>(Arrays.asList(vueling, iberia)), helper(shown), item -> { });

        // Filter.filter works off the calling thread and publishes later, so the test waits until
        // showHideList has run once.
        adapter.getFilter().filter("");
        idleUntil(() -> shown[0] == 1);
        assertEquals(2, adapter.getItemCount());
        // The list was given as VY (07:40) then IB (07:15), so finding VY at position 1 shows the
        // cleared filter sorts by departure time. The number is shown as carrier, a space, then
        // the number.
        assertEquals("VY 1003", ((TextView) bound(adapter, 1).itemView.findViewById(R.id.numberFlight)).getText().toString());
    }

    @Test
    public void rowsWithoutACarrierBindAndDropTheFormerLogo() throws Exception {
        FlightModel iberia = flight("IB", "3166", "2030-01-07T07:15:00", 1, "2030-01-07T08:35:00", 0);
        // Only this flight gets a carrier model, and its logo URL points at the stub server.
        iberia.setCarrierModel(GSonHelper.ClassFromString("{\"airlineLogoUrl\":\"" + server.baseUrl() + "images/airlines/ib.png\"}", AirlineModel.class));
        FlightModel vueling = flight("VY", "1003", "2030-01-07T07:40:00", 1, "2030-01-07T08:55:00", 1);
        FlightModel british = flight("BA", "7061", "2030-01-07T07:15:00", 1, "2030-01-07T08:35:00", 0);
        // A codeshare flight with no carrier model, the case whose row must still bind.
        british.setCodeshare(true);
        List<FlightModel> flights = Arrays.asList(iberia, vueling, british);
        FlightAdapterRV adapter = new FlightAdapterRV(flights, helper(new int[1]), item -> { });
        // a codeshare listing whose carrier is unknown
        assertEquals("BA 7061", ((TextView) bound(adapter, 2).itemView.findViewById(R.id.numberFlight)).getText().toString());
        // The older list adapter must show the same number for the same row.
        assertEquals("BA 7061", ((TextView) new FlightAdapter(flights, app).getView(2, null, new FrameLayout(app)).findViewById(R.id.numberFlight)).getText().toString());

        // A row showing Iberia's logo is used again for Vueling, which has none.
        LinearLayout parent = new LinearLayout(app);
        // The parent becomes the content of a started activity, so the row bound into it sits in a
        // live view hierarchy while the logo loads.
        Robolectric.buildActivity(Activity.class).setup().get().setContentView(parent);
        RecyclerView.ViewHolder holder = adapter.createViewHolder(parent, adapter.getItemViewType(0));
        parent.addView(holder.itemView);
        adapter.bindViewHolder(holder, 0);
        ImageView logo = holder.itemView.findViewById(R.id.logoAirline);
        // The drawable before loading is kept so the test can tell when the downloaded logo has
        // replaced it.
        Drawable placeholder = logo.getDrawable();
        idleUntil(() -> logo.getDrawable() != placeholder);
        Drawable iberiaLogo = logo.getDrawable();
        adapter.bindViewHolder(holder, 1);
        // Rebinding the same holder to a flight with no logo must replace the drawable. Otherwise
        // the recycled row would go on showing the previous carrier's logo.
        assertNotSame(iberiaLogo, logo.getDrawable());
    }

    /**
     * Gives the adapter the application context and counts each showHideList call in shown[0].
     */
    private FilterableHelper helper(int[] shown) {
        return new FilterableHelper() {
            @Override
            public Context getContext() {
                return app;
            }

            @Override
            public void showHideList() {
                shown[0]++;
            }
        };
    }

    /**
     * Creates a holder under a detached FrameLayout and binds it at the given position, enough to
     * read the row's texts.
     */
    private RecyclerView.ViewHolder bound(FlightAdapterRV adapter, int position) {
        RecyclerView.ViewHolder holder = adapter.createViewHolder(new FrameLayout(app), adapter.getItemViewType(position));
        adapter.bindViewHolder(holder, position);
        return holder;
    }

    /**
     * Offsets are hours from UTC, written into the JSON as doubles (1 becomes 1.0). Codeshare
     * starts false, and the airport codes and city names are fixed, so only carrier, number, times
     * and offsets vary between flights.
     */
    private static FlightModel flight(String carrier, String number, String departureDate, double departureOffset, String arrivalDate, double arrivalOffset) {
        return GSonHelper.ClassFromString("{\"carrier\":\"" + carrier + "\",\"numberFlight\":\"" + number
                + "\",\"codeshare\":false,\"departure\":\"AAA\",\"arrival\":\"BBB\",\"departureDate\":\"" + departureDate + "\",\"arrivalDate\":\"" + arrivalDate
                + "\",\"departureModel\":{\"city\":\"A\",\"utcOffsetHours\":" + departureOffset
                + "},\"arrivalModel\":{\"city\":\"B\",\"utcOffsetHours\":" + arrivalOffset + "}}", FlightModel.class);
    }

    /**
     * Parses the date as a JSON string, so it goes through the same date format the app uses for
     * flight times.
     */
    private static Date date(String iso) {
        return GSonHelper.ClassFromString("\"" + iso + "\"", Date.class);
    }
}
