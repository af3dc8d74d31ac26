/*
 * Each test opens a flight service through openService, which signs in, waits for the home screen
 * to load airports, airlines and the user, taps a service button and builds ServiceActivity from
 * the intent home starts. The screens then replace one another in R.id.container, and top reads
 * whichever fragment is there. searchFlight, pick and choose drive the search, list-picker and
 * result screens in that order. RecyclerViews are given an explicit measure and layout before rows
 * are read, since row lookups only see laid-out view holders. The searched day is three days ahead
 * in UTC, fixed per test instance.
 */
package welvidex.safebag.com.welvidex.fragment.search_flight;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.text.Spanned;
import android.text.style.TextAppearanceSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.tabs.TabLayout;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.prolificinteractive.materialcalendarview.CalendarDay;
import com.prolificinteractive.materialcalendarview.MaterialCalendarView;
import com.safebag.welvidex.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.lang.reflect.Method;
import java.time.Duration;
import java.time.LocalDate;
import java.time.ZoneOffset;
import java.time.ZonedDateTime;
import java.util.TimeZone;

import welvidex.safebag.com.welvidex.StubServerTest;
import welvidex.safebag.com.welvidex.fragment.service_flight.complete_travel.CompleteTravelFragment;
import welvidex.safebag.com.welvidex.activity.MainActivity;
import welvidex.safebag.com.welvidex.activity.ServiceActivity;
import welvidex.safebag.com.welvidex.fragment.ConfirmDialogFragment;
import welvidex.safebag.com.welvidex.fragment.search_flight.viewmodels.SearchFlightVM;
import welvidex.safebag.com.welvidex.models.GenericModel;

/**
 * The flight services' search as the user drives it from the home screen, against the stub's
 * timetable (stubs/data/flights.json, times local to each airport).
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h800dp")
public class FlightSearchTest extends StubServerTest {

    // Far enough ahead for the whole day to be listed.
    private final LocalDate day = LocalDate.now(ZoneOffset.UTC).plusDays(3);

    /**
     * Searches one flight number on the chosen day, then filters the results by the text typed in
     * the search field.
     */
    @Test
    public void searchByFlightNumberListsTheDayAndFilters() throws Exception {
        ServiceActivity activity = openService(R.id.bt_flight_info);
        searchFlight(activity, "IB", "3166");

        // The flight and its codeshare listing, the codeshare as a compact row.
        RecyclerView list = activity.findViewById(R.id.rvFlightList);
        // Forces a layout so view holders exist for positions 0 and 1.
        layout(list);
        // Two results: the flight itself and its codeshare listing.
        assertEquals(2, list.getAdapter().getItemCount());
        assertEquals("IB 3166", text(row(list, 0), R.id.numberFlight));
        assertEquals("BA 7061", text(row(list, 1), R.id.numberFlight));
        // The compact codeshare row has no departure airport view at all, so findViewById returns
        // null.
        assertNull(row(list, 1).findViewById(R.id.departureAirport));

        ((EditText) activity.findViewById(R.id.search)).setText("7061");
        // Typing in the search field filters the list; the wait ends when only the codeshare
        // matches.
        idleUntil(() -> list.getAdapter().getItemCount() == 1);
        layout(list);
        TextView number = row(list, 0).findViewById(R.id.numberFlight);
        // The match is highlighted with one TextAppearanceSpan over the typed text.
        TextAppearanceSpan[] spans = ((Spanned) number.getText()).getSpans(0, number.length(), TextAppearanceSpan.class);
        assertEquals(1, spans.length);
        // In "BA 7061" the typed "7061" begins at index 3 (B=0, A=1, space=2), so the span starts
        // there.
        assertEquals(3, ((Spanned) number.getText()).getSpanStart(spans[0]));
        // When it is the only match, the codeshare is drawn as a full row with its departure
        // airport.
        assertEquals("MAD", text(row(list, 0), R.id.departureAirport));

        // Cleared, the codeshare is a compact row again.
        ((EditText) activity.findViewById(R.id.search)).setText("");
        // Clearing the filter brings back both results.
        idleUntil(() -> list.getAdapter().getItemCount() == 2);
        layout(list);
        assertNull(row(list, 1).findViewById(R.id.departureAirport));
    }

    @Test
    public void aDaySearchWestOfUtcListsThatDay() throws Exception {
        // The device zone is set to Bogota, UTC-5, to check that the searched day stays the same
        // calendar day west of UTC.
        TimeZone deviceZone = TimeZone.getDefault();
        TimeZone.setDefault(TimeZone.getTimeZone("America/Bogota"));
        try {
            ServiceActivity activity = openService(R.id.bt_flight_info);
            searchFlight(activity, "IB", "3166");
            assertEquals(2, count(activity.findViewById(R.id.rvFlightList)));
        } finally {
            TimeZone.setDefault(deviceZone);
        }
    }

    @Test
    public void searchFromAnAirportListsAnHourAndMovesAlongTheStrip() throws Exception {
        ServiceActivity activity = openService(R.id.bt_flight_info);
        ((TabLayout) activity.findViewById(R.id.searchTabLayout)).getTabAt(1).select();
        // Tab 1 is the search by airport; idling lets its fields appear before the departure field
        // is tapped.
        idle();
        activity.findViewById(R.id.departureAirport).performClick();
        pick(activity, "MAD");
        activity.findViewById(R.id.find).performClick();
        idleUntil(() -> top(activity) instanceof FlightSelectionFragment);

        // This hour at Madrid (UTC+1) comes first on the strip; what is listed leaves in it.
        String hour = String.format("%02d:", ZonedDateTime.now(ZoneOffset.ofHours(1)).getHour());
        LinearLayout strip = activity.findViewById(R.id.llDatePanel);
        assertEquals(hour + "00", ((Button) strip.getChildAt(0).findViewById(R.id.dateButton)).getText().toString());
        RecyclerView list = activity.findViewById(R.id.rvFlightList);
        layout(list);
        for (int i = 0; i < count(list); i++) {
            // Only full rows have a departure date; compact codeshare rows are skipped.
            if (row(list, i).findViewById(R.id.departureDate) != null)
                assertTrue(text(row(list, i), R.id.departureDate).contains(" " + hour));
        }
        // The empty view is shown exactly when the list has no rows.
        assertEquals(count(list) == 0, activity.findViewById(R.id.notFoundView).getVisibility() == View.VISIBLE);

        // The 07:00 button is found by its label because its position on the strip depends on the
        // current hour.
        int seven = 0;
        while (!((Button) strip.getChildAt(seven).findViewById(R.id.dateButton)).getText().toString().equals("07:00"))
            seven++;
        strip.getChildAt(seven).findViewById(R.id.dateButton).performClick();
        // At 07:00 three flights leave; the first and last are checked by number.
        idleUntil(() -> count(list) == 3);
        layout(list);
        assertEquals("IB 3166", text(row(list, 0), R.id.numberFlight));
        assertEquals("VY 1003", text(row(list, 2), R.id.numberFlight));

        // The button right after 07:00 lists a single flight.
        strip.getChildAt(seven + 1).findViewById(R.id.dateButton).performClick();
        idleUntil(() -> count(list) == 1);
        layout(list);
        assertEquals("AF 1001", text(row(list, 0), R.id.numberFlight));
    }

    @Test
    public void aShortConnectionWarnsAndTheServiceIsActivated() throws Exception {
        ServiceActivity activity = openService(R.id.bt_flight_info);
        searchFlight(activity, "IB", "3166");
        // Choosing the first result opens the activation summary for that flight.
        choose(activity, 0);

        activity.findViewById(R.id.addFlight).performClick();
        idle();
        // The add-flight picker offers a connection from the chosen flight's arrival airport.
        Fragment picker = activity.getSupportFragmentManager().findFragmentByTag("pickerNewFlight");
        assertEquals("Connection departing from LHR", text(picker.getView(), R.id.tvConnectionFlight));
        picker.getView().findViewById(R.id.tvConnectionFlight).performClick();
        // The wait also needs the find button, so the search form is fully shown and not only
        // attached.
        idleUntil(() -> activity.findViewById(R.id.find) != null && top(activity) instanceof SearchFlightFragment);
        // The connection search starts with the departure airport already filled in from the first
        // flight's arrival.
        assertEquals("LHR - London", text(top(activity).getView(), R.id.departureAirport));
        top(activity).getView().findViewById(R.id.find).performClick();
        idleUntil(() -> top(activity) instanceof FlightSelectionFragment);
        // BA 304 leaves 20 minutes after IB 3166 lands
        RecyclerView list = top(activity).getView().findViewById(R.id.rvFlightList);
        layout(list);
        assertEquals("BA 304", text(row(list, 0), R.id.numberFlight));
        // Choosing the connection adds a second flight to the service being built.
        choose(activity, 0);
        // Back drops the flight just chosen; it is chosen again.
        SearchFlightVM searchFlightVM = new ViewModelProvider(activity).get(SearchFlightVM.class);
        assertEquals(2, searchFlightVM.getServiceToActivate().getValue().getFlights().size());
        // Going back from the summary removes the last flight chosen, leaving one.
        activity.onBackPressed();
        idleUntil(() -> top(activity) instanceof FlightSelectionFragment);
        assertEquals(1, searchFlightVM.getServiceToActivate().getValue().getFlights().size());
        // past the list's guard against double taps
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        choose(activity, 0);

        // Activating a short connection first shows the connection-risk dialog; nothing is stored
        // on the server yet.
        top(activity).getView().findViewById(R.id.activate).performClick();
        idle();
        ConfirmDialogFragment warning = (ConfirmDialogFragment) activity.getSupportFragmentManager().findFragmentByTag("connectionRisk");
        assertEquals(activity.getString(R.string.connectionRiskTitle), warning.sTitleDialog);
        JsonArray services = server.state().find("users", "securityToken", "token-active").getAsJsonArray("activeServices");
        assertEquals(0, services.size());

        warning.getDialog().findViewById(R.id.positive_button).performClick();
        // Confirming the dialog stores the service; the list is re-read from the live server state
        // until it holds one entry.
        idleUntil(() -> services.size() == 1);
        JsonObject service = services.get(0).getAsJsonObject();
        assertEquals("FLIGHT_INFO", service.get("serviceType").getAsString());
        JsonArray flights = service.getAsJsonArray("flights");
        // Flights keep the order they were chosen, and the first carries the connection flag.
        assertEquals("3166", flights.get(0).getAsJsonObject().get("numberFlight").getAsString());
        assertEquals("304", flights.get(1).getAsJsonObject().get("numberFlight").getAsString());
        assertEquals(1, flights.get(0).getAsJsonObject().get("connectionFlight").getAsInt());

        // The app has the new service, and the search is gone for the service's travel screen.
        idleUntil(() -> activity.getSupportFragmentManager().getBackStackEntryCount() == 0);
        assertEquals(1, app.getUserModel().getActiveServices().size());
        assertTrue(top(activity) instanceof CompleteTravelFragment);
    }

    @Test
    public void anotherTravelTypeIsActivatedFromTheBottomSheet() throws Exception {
        // The lost luggage service opens the same search screen.
        ServiceActivity activity = openService(R.id.bt_lost_luggage);
        TabLayout tabs = activity.findViewById(R.id.searchTabLayout);
        // Tab 2 opens a bottom sheet of other travel types instead of a search form.
        tabs.getTabAt(2).select();
        idle();
        Fragment sheet = activity.getSupportFragmentManager().findFragmentByTag("bottomSheetOtherType");
        ((ViewGroup) sheet.getView().findViewById(R.id.llTravelTypes)).getChildAt(0).performClick();

        JsonArray services = server.state().find("users", "securityToken", "token-active").getAsJsonArray("activeServices");
        // Both conditions are awaited: the service is stored and the sheet has been dismissed.
        idleUntil(() -> services.size() == 1 && !sheet.isAdded());
        JsonObject service = services.get(0).getAsJsonObject();
        assertEquals("WELVIDEX", service.get("serviceType").getAsString());
        // The first row of the sheet activates a train travel with no flights, as asserted here.
        assertEquals("TRAIN", service.getAsJsonObject("travel").get("travelType").getAsString());
        assertEquals(0, service.getAsJsonArray("flights").size());
        // Dismissed without error: the search goes back to its flight tab.
        assertEquals(0, tabs.getSelectedTabPosition());
    }

    // Home, then the service button: the activity the home screen starts.
    private ServiceActivity openService(int button) throws Exception {
        // The shared user token-active is signed in for every test that uses this helper.
        signIn("token-active");
        // The home activity is kept alive here, with no controller closing it, because its started
        // intent is read below.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The service screen needs airports, airlines and the user, so all three must be loaded
        // before the button is tapped.
        idleUntil(() -> app.getAirports() != null && app.getAirlines() != null && app.getUserModel() != null);
        main.findViewById(button).performClick();
        Intent intent = shadowOf(main).getNextStartedActivity();
        ServiceActivity activity = Robolectric.buildActivity(ServiceActivity.class, intent).setup().get();
        // One idle lets the service's first fragment attach to the container before the caller
        // reads its views.
        idle();
        return activity;
    }

    private void searchFlight(ServiceActivity activity, String airline, String number) throws Exception {
        // The airline field opens a list picker; pick selects the row whose code matches.
        activity.findViewById(R.id.airline).performClick();
        pick(activity, airline);
        ((EditText) activity.findViewById(R.id.flightNumber)).setText(number);
        // onDateClicked is not public, so reflection makes it accessible to select a date as a tap
        // would.
        Method click = MaterialCalendarView.class.getDeclaredMethod("onDateClicked", CalendarDay.class, boolean.class);
        click.setAccessible(true);
        // The month is passed as getMonthValue() - 1 because CalendarDay.from counts months from
        // zero here: March is passed as 2.
        click.invoke(activity.findViewById(R.id.datePicker), CalendarDay.from(day.getYear(), day.getMonthValue() - 1, day.getDayOfMonth()), true);
        activity.findViewById(R.id.find).performClick();
        // The search succeeds once the result list replaces the form.
        idleUntil(() -> top(activity) instanceof FlightSelectionFragment);
    }

    // A row of the list picker on top, by its code.
    private static void pick(ServiceActivity activity, String code) {
        // Idling first lets the picker appear; the second idle applies the selection.
        idle();
        ListView list = activity.findViewById(R.id.genericList);
        // Every row whose code matches is clicked; if none matches, nothing is selected.
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (((GenericModel) list.getAdapter().getItem(i)).getTitleRight().equals(code))
                list.performItemClick(null, i, i);
        }
        idle();
    }

    // A flight of the list on top, which opens the activation summary over it.
    private static void choose(ServiceActivity activity, int position) throws Exception {
        RecyclerView list = top(activity).getView().findViewById(R.id.rvFlightList);
        // A row can be looked up only after layout, so the list is measured and laid out first.
        layout(list);
        row(list, position).performClick();
        // The row click is done once the activation summary is on top.
        idleUntil(() -> top(activity) instanceof ActivateServiceFragment);
    }

    private static Fragment top(ServiceActivity activity) {
        return activity.getSupportFragmentManager().findFragmentById(R.id.container);
    }

    private static void layout(View view) {
        // 400 px wide and 3000 px tall, exact, so every row of these short lists gets a view
        // holder.
        view.measure(View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(3000, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 400, 3000);
    }

    // The list has no adapter until a search finds something.
    private static int count(RecyclerView list) {
        // Returns 0 before the first result is shown, so idleUntil can poll it without a null
        // check.
        return list.getAdapter() == null ? 0 : list.getAdapter().getItemCount();
    }

    private static View row(RecyclerView list, int position) {
        // Throws if that position has no view holder, which is why callers call layout first.
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    private static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    private static void idle() {
        // Runs every task due on the main looper without moving its clock forward.
        shadowOf(Looper.getMainLooper()).idle();
    }
}
