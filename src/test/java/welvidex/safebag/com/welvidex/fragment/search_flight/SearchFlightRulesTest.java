package welvidex.safebag.com.welvidex.fragment.search_flight;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;
import android.text.Spanned;
import android.text.style.TextAppearanceSpan;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.safebag.welvidex.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

import welvidex.safebag.com.welvidex.StubServerTest;
import welvidex.safebag.com.welvidex.api.Enums;
import welvidex.safebag.com.welvidex.api.GSonHelper;
import welvidex.safebag.com.welvidex.fragment.search_flight.viewmodels.SearchFlightVM;
import welvidex.safebag.com.welvidex.models.FlightModel;
import welvidex.safebag.com.welvidex.utils.FilterableHelper;

/**
 * The rules the flight search rests on: SearchFlightVM's URL filling, ranges, date comparison and
 * connection risk, and FlightAdapterRV's filter. 2030-01-07 is a Monday.
 */
@RunWith(RobolectricTestRunner.class)
public class SearchFlightRulesTest extends StubServerTest {

    @Test
    public void searchFillsTheUrlAndKeepsTheSelectedHourOn() throws Exception {
        SearchFlightVM vm = new SearchFlightVM();
        vm.setRequestType(Enums.FlightStatsScheduled.AIRPORT);
        FlightModel toSearch = new FlightModel();
        toSearch.setDeparture("MAD");
        toSearch.setDepartureDate(date("2030-01-07T07:20:00"));
        vm.getFlightToSearch().setValue(toSearch);
        boolean[] done = {false};
        vm.search(server.baseUrl() + "schedules/from/{departureAirportCode}/departing/{year}/{month}/{day}/{hourOfDay}".replace("{departureAirportCode}", "MAD"),
                new SearchFlightVM.OnRequestCallback() {
                    @Override
                    public void onSuccess() {
                        done[0] = true;
                    }

                    @Override
                    public void onFailed(Object generic) {
                        throw new AssertionError(generic);
                    }
                });
        idleUntil(() -> done[0]);

        // The stub answered 07:00-07:59 of that Monday; the 07:15 flight and its codeshare left
        // before the selected 07:20.
        List<FlightModel> flights = vm.getAvailableFlights().getValue();
        assertEquals(1, flights.size());
        assertEquals("VY 1003", flights.get(0).UIFlightNumber());
        assertEquals(date("2030-01-07T07:40:00"), flights.get(0).getDepartureDate());
        assertSame(flights, vm.checkFlightsForDate(date("2030-01-07T07:00:00")));
        assertTrue(vm.checkFlightsForDate(date("2030-01-07T08:00:00")).isEmpty());
    }

    @Test
    public void datesCompareByDayOrByHourAsTheSearchIs() {
        SearchFlightVM vm = new SearchFlightVM();
        vm.setRequestType(Enums.FlightStatsScheduled.CARRIER);
        assertTrue(vm.equalsByDateFormat(date("2030-01-07T07:15:00"), date("2030-01-07T23:59:00")));
        assertFalse(vm.equalsByDateFormat(date("2030-01-07T07:15:00"), date("2030-01-08T07:15:00")));
        assertFalse(vm.equalsByDateFormat(null, date("2030-01-07T07:15:00")));

        // From an airport without an arrival, the search goes by hour.
        vm.setRequestType(Enums.FlightStatsScheduled.AIRPORT);
        assertTrue(vm.equalsByDateFormat(date("2030-01-07T07:15:00"), date("2030-01-07T07:59:00")));
        assertFalse(vm.equalsByDateFormat(date("2030-01-07T07:15:00"), date("2030-01-07T08:05:00")));
    }

    @Test
    public void connectionRiskIsBelowThirtyMinutesOnOneClockAndWarnsOnce() {
        SearchFlightVM vm = new SearchFlightVM();
        shadowOf(Looper.getMainLooper()).idle();
        List<FlightModel> flights = vm.getServiceToActivate().getValue().getFlights();
        flights.add(flight("IB", "3166", "2030-01-07T07:15:00", 1, "2030-01-07T08:35:00", 0));
        flights.add(flight("BA", "304", "2030-01-07T08:55:00", 0, "2030-01-07T11:10:00", 1));
        assertTrue(vm.checkConnectionRisk());
        assertFalse(vm.checkConnectionRisk());

        // Lands 09:00 at UTC+1 (08:00 UTC), leaves 08:45 at UTC+0: 45 minutes.
        vm.setCanOpenConnectionRisk(true);
        flights.clear();
        flights.add(flight("AF", "1000", "2030-01-07T07:10:00", 1, "2030-01-07T09:00:00", 1));
        flights.add(flight("BA", "460", "2030-01-07T08:45:00", 0, "2030-01-07T12:10:00", 1));
        assertFalse(vm.checkConnectionRisk());
    }

    @Test
    public void adapterFilterNarrowsShowsMatchesInFullAndRestoresInDepartureOrder() throws Exception {
        FlightModel vueling = flight("VY", "1003", "2030-01-07T07:40:00", 1, "2030-01-07T08:55:00", 1);
        FlightModel iberia = flight("IB", "3166", "2030-01-07T07:15:00", 1, "2030-01-07T08:35:00", 0);
        FlightModel codeshare = flight("BA", "7061", "2030-01-07T07:15:00", 1, "2030-01-07T08:35:00", 0);
        codeshare.setCodeshare(true);
        int[] shown = {0};
        FlightAdapterRV adapter = new FlightAdapterRV(new ArrayList<>(Arrays.asList(vueling, iberia, codeshare)), new FilterableHelper() {
            @Override
            public Context getContext() {
                return app;
            }

            @Override
            public void showHideList() {
                shown[0]++;
            }
        }, item -> { });

        adapter.getFilter().filter("7061");
        idleUntil(() -> shown[0] == 1);
        assertEquals(1, adapter.getItemCount());
        assertFalse(codeshare.getCodeshare());
        TextView number = bound(adapter, 0).itemView.findViewById(R.id.numberFlight);
        assertEquals("BA 7061", number.getText().toString());
        assertEquals(1, ((Spanned) number.getText()).getSpans(0, number.length(), TextAppearanceSpan.class).length);

        adapter.getFilter().filter("");
        idleUntil(() -> shown[0] == 2);
        assertEquals(3, adapter.getItemCount());
        assertEquals("VY 1003", ((TextView) bound(adapter, 2).itemView.findViewById(R.id.numberFlight)).getText().toString());
        assertEquals(0, ((Spanned) ((TextView) bound(adapter, 2).itemView.findViewById(R.id.numberFlight)).getText())
                .getSpans(0, 7, TextAppearanceSpan.class).length);
    }

    private RecyclerView.ViewHolder bound(FlightAdapterRV adapter, int position) {
        RecyclerView.ViewHolder holder = adapter.createViewHolder(new FrameLayout(app), adapter.getItemViewType(position));
        adapter.bindViewHolder(holder, position);
        return holder;
    }

    private static FlightModel flight(String carrier, String number, String departureDate, double departureOffset, String arrivalDate, double arrivalOffset) {
        return GSonHelper.ClassFromString("{\"carrier\":\"" + carrier + "\",\"numberFlight\":\"" + number
                + "\",\"codeshare\":false,\"departure\":\"AAA\",\"arrival\":\"BBB\",\"departureDate\":\"" + departureDate + "\",\"arrivalDate\":\"" + arrivalDate
                + "\",\"departureModel\":{\"city\":\"A\",\"utcOffsetHours\":" + departureOffset
                + "},\"arrivalModel\":{\"city\":\"B\",\"utcOffsetHours\":" + arrivalOffset + "}}", FlightModel.class);
    }

    private static Date date(String iso) {
        return GSonHelper.ClassFromString("\"" + iso + "\"", Date.class);
    }
}
