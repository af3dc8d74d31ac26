/*
 * Drives the airport screen end to end under Robolectric, with StubServerTest's server answering
 * every request. openAirport signs in, builds the home activity, waits for the airport list, taps
 * the airport button and picks a code in the list, then builds a ServiceActivity from the intent
 * that pick started; reopen builds one from any intent and waits for its services list and
 * forecast container. Tests assert on texts, drawable resources, child counts and the app's
 * observables, and several set the selected or compared airport straight on ApplicationWelviDex to
 * check that the open screen redraws from its observers alone. Expected values follow the server's
 * seeded data.
 */
package welvidex.safebag.com.welvidex.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Switch;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.RecyclerView;

import com.safebag.welvidex.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

import welvidex.safebag.com.welvidex.StubServerTest;
import welvidex.safebag.com.welvidex.adapter.ServiceAirportAdapter;
import welvidex.safebag.com.welvidex.api.GSonHelper;
import welvidex.safebag.com.welvidex.api_retrofit.ApiProvider;
import welvidex.safebag.com.welvidex.customwidget.TransparentView;
import welvidex.safebag.com.welvidex.models.AirportModel;
import welvidex.safebag.com.welvidex.models.AirportWeatherModel;
import welvidex.safebag.com.welvidex.utils.SimpleItemTouchHelperCallback;

/**
 * The airport screen as the user reaches it: home, airport button, picker, ServiceActivity.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w400dp-h800dp-xhdpi")
public class AirportServiceTest extends StubServerTest {

    /** Picks the airport on the home screen and opens the ServiceActivity it starts. */
    private ServiceActivity openAirport(String fs) throws Exception {
        // Must come before the activity is built, so the requests it sends carry this token and
        // the server answers as that user.
        signIn("token-active");
        Intent intent;
        // Closing the controller at the end of the block tears down the home activity; only the
        // captured intent is carried over to the ServiceActivity.
        try (ActivityController<MainActivity> home = Robolectric.buildActivity(MainActivity.class).setup()) {
            MainActivity main = home.get();
            // Airports arrive through a Retrofit callback on the main looper, so the button is
            // pressed only once the list has been set.
            idleUntil(() -> app.getAirports() != null);
            main.findViewById(R.id.bt_airport).performClick();
            // The picker list is added to the view tree asynchronously, so its id can only be
            // found once it is shown.
            idleUntil(() -> main.findViewById(R.id.genericList) != null);
            ListView picker = main.findViewById(R.id.genericList);
            // Scans every row and clicks the one whose code matches; with no match nothing is
            // clicked and no started intent is left to reopen.
            for (int i = 0; i < picker.getCount(); i++) {
                if (((AirportModel) picker.getItemAtPosition(i)).getFs().equals(fs))
                    picker.performItemClick(null, i, i);
            }
            // Takes the intent the pick started, without launching anything.
            intent = shadowOf(main).getNextStartedActivity();
        }
        return reopen(intent);
    }

    private ServiceActivity reopen(Intent intent) throws Exception {
        ServiceActivity activity = Robolectric.buildActivity(ServiceActivity.class, intent).setup().get();
        // Both views are waited for because every test reads the services list or the forecast
        // cards right after opening.
        idleUntil(() -> activity.findViewById(R.id.airportServices) != null && activity.findViewById(R.id.meteoList) != null);
        return activity;
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    private static String text(ServiceActivity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static RecyclerView services(ServiceActivity activity) {
        return activity.findViewById(R.id.airportServices);
    }

    /**
     * Scrolls first because a RecyclerView binds only rows near the visible area, and
     * findViewHolderForAdapterPosition returns null for a position that is not bound.
     */
    private static View serviceRow(ServiceActivity activity, int position) throws Exception {
        RecyclerView list = services(activity);
        list.scrollToPosition(position);
        idleUntil(() -> list.findViewHolderForAdapterPosition(position) != null);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    @Test
    public void pickingAnAirportShowsItsHeader() throws Exception {
        ServiceActivity activity = openAirport("MAD");
        assertEquals("Adolfo Suárez Madrid-Barajas Airport", text(activity, R.id.airportName));
        assertEquals("Madrid, Spain", text(activity, R.id.cityCountry));
        // An offset of +1 prints with a two-digit fraction, as "GMT +1.00".
        assertEquals("GMT +1.00", text(activity, R.id.gmt));
        assertEquals("21 °C", text(activity, R.id.temperature));
        // The pick also sets the shared selected-airport observable, which the screen and other
        // observers read.
        assertEquals("MAD", app.selectedAirportObservable.getSelectedAirport().getFs());
    }

    /** Madrid's forecast covers each humidity band edge; its currency is the user's, so USD is shown. */
    @Test
    public void forecastCardsCurrencyLineAndCalculator() throws Exception {
        ServiceActivity activity = openAirport("MAD");
        LinearLayout cards = activity.findViewById(R.id.meteoList);
        assertEquals(5, cards.getChildCount());
        assertEquals("12°C", text(cards.getChildAt(0), R.id.minTemperature));
        assertEquals("25°C", text(cards.getChildAt(0), R.id.maxTemperature));
        // Card 2 has humidity 16.7 in the seeded list and shows "16%", so the displayed value
        // drops the fraction instead of rounding it.
        assertEquals("16%", text(cards.getChildAt(2), R.id.humidity));
        // humidity 0, 16.6, 16.7, 66.7, 100
        int[] bands = {R.drawable.humidity0, R.drawable.humidity1, R.drawable.humidity2, R.drawable.humidity5, R.drawable.humidity6};
        // Cards follow the humidity list above; 16.6 and 16.7 mapping to different icons pins a
        // band edge between them, so any change in the comparison shows here.
        for (int i = 0; i < bands.length; i++) {
            ImageView icon = cards.getChildAt(i).findViewById(R.id.humidityIcon);
            // getCreatedFromResId tells which drawable resource the image view was given.
            assertEquals("card " + i, bands[i], shadowOf(icon.getDrawable()).getCreatedFromResId());
        }
        assertEquals(R.drawable.weather_10d, shadowOf(((ImageView) cards.getChildAt(4).findViewById(R.id.meteoIcon)).getDrawable()).getCreatedFromResId());

        StringBuilder line = new StringBuilder();
        ViewGroup currency = activity.findViewById(R.id.ll_currency);
        // The rate line is split over several TextViews, so their texts are joined in order before
        // comparing.
        for (int i = 0; i < currency.getChildCount(); i++)
            line.append(((TextView) currency.getChildAt(i)).getText());
        assertEquals("1,00 EUR = 1,08 USD", line.toString());
        assertEquals("Compare the local time with another airport", text(activity, R.id.jetlag_info));

        // The calculator opens as a dialog fragment tagged "exchangeCalculator", added
        // asynchronously, hence the wait.
        activity.findViewById(R.id.currencyContainer).performClick();
        idleUntil(() -> activity.getSupportFragmentManager().findFragmentByTag("exchangeCalculator") != null);
        View calculator = ((DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("exchangeCalculator")).requireView();
        assertEquals("EUR", text(calculator, R.id.exchangeFromCurrency));
        ((EditText) calculator.findViewById(R.id.exchangeAmount)).setText("20");
        // 20 EUR at the rate 1.08 gives 21.60 USD, shown as soon as the amount text changes, with
        // no button press.
        assertEquals("21.60 USD", text(calculator, R.id.exchangeResult));
    }

    /** The GMT line compares with an airport picked in the list. */
    @Test
    public void timeComparedWithAPickedAirport() throws Exception {
        ServiceActivity activity = openAirport("LHR");
        // Tapping the time-difference line opens the same airport picker used on the home screen.
        activity.findViewById(R.id.jetlag_info).performClick();
        idleUntil(() -> activity.findViewById(R.id.genericList) != null);
        ListView picker = activity.findViewById(R.id.genericList);
        for (int i = 0; i < picker.getCount(); i++) {
            if (((AirportModel) picker.getItemAtPosition(i)).getFs().equals("JFK"))
                picker.performItemClick(null, i, i);
        }
        // Asserting only after the list is gone means the pick has been handled before the jetlag
        // text is read.
        idleUntil(() -> activity.findViewById(R.id.genericList) == null);
        assertEquals("5 h ahead of New York", text(activity, R.id.jetlag_info));
    }

    /** Another airport selected, or compared, while the screen is shown: every part follows it. */
    @Test
    public void selectingAnotherAirportRedrawsTheScreen() throws Exception {
        ServiceActivity activity = openAirport("MAD");
        // The LHR detail is fetched synchronously with execute and set straight on the observable,
        // so the screen has to redraw through its observer, with no new activity or tap.
        app.selectedAirportObservable.setSelectedAirport(ApiProvider.getApi().airportDetail("LHR").execute().body().getResponse());
        assertEquals("London Heathrow Airport", text(activity, R.id.airportName));
        // Heathrow's data gives three forecast cards, GBP as the currency and two services, the
        // second being Free Wi-Fi.
        assertEquals(3, ((LinearLayout) activity.findViewById(R.id.meteoList)).getChildCount());
        assertEquals(" GBP", text(activity, R.id.lastValueCurrency));
        assertEquals(2, services(activity).getAdapter().getItemCount());
        assertEquals("Free Wi-Fi", text(serviceRow(activity, 1), R.id.serviceName));
        // Comparing through the dual-airport observable, instead of the picker, checks that the
        // jetlag line follows that observable too.
        for (AirportModel airport : app.getAirports()) {
            if (airport.getFs().equals("JFK"))
                app.dualAirportObservable.setDualAirport(airport);
        }
        assertEquals("5 h ahead of New York", text(activity, R.id.jetlag_info));
    }

    /** Opened in the afternoon (15:xx on the device's clock), a forecast of this morning is still listed. */
    @Test
    public void morningForecastOfTodayListedInTheAfternoon() throws Exception {
        TimeZone deviceZone = TimeZone.getDefault();
        // Offset that puts the device's local hour at 15 now: UTC 10 gives +5, UTC 20 gives -5,
        // and UTC 0 gives 15, which is above 14 and wraps to -9 so local time is 15 on the
        // previous day.
        int offset = 15 - Calendar.getInstance(TimeZone.getTimeZone("UTC")).get(Calendar.HOUR_OF_DAY);
        // The format gives names such as "GMT+05:00" for +5 and "GMT-09:00" for -9; this JVM-wide
        // default is what the app sees as the device zone.
        TimeZone.setDefault(TimeZone.getTimeZone(String.format("GMT%+03d:00", offset > 14 ? offset - 24 : offset)));
        try {
            ServiceActivity activity = openAirport("MAD");
            // Today at 09 local time, minutes and seconds kept from now, about six hours before
            // the current local time.
            Calendar morning = Calendar.getInstance();
            morning.set(Calendar.HOUR_OF_DAY, 9);
            SimpleDateFormat utc = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.US);
            utc.setTimeZone(TimeZone.getTimeZone("UTC"));
            AirportModel mad = app.selectedAirportObservable.getSelectedAirport();
            // Inserted at index 0 so it is the earliest entry of the forecast list.
            mad.getWeatherForecast().add(0, GSonHelper.ClassFromString("{\"date\":\"" + utc.format(morning.getTime())
                    + "\",\"icon\":\"01d\",\"min\":10,\"max\":20,\"percetageHumidity\":50}", AirportWeatherModel.class));
            // Setting the same object again still notifies, because the observable marks itself
            // changed on every set.
            app.selectedAirportObservable.setSelectedAirport(mad);
            // Five cards from the data plus the morning one: a forecast from earlier today is
            // still listed.
            assertEquals(6, ((LinearLayout) activity.findViewById(R.id.meteoList)).getChildCount());
        } finally {
            // The default zone is shared by the whole JVM, so it is restored even when the test
            // fails, keeping later tests on the device's own zone.
            TimeZone.setDefault(deviceZone);
        }
    }

    /** With no airport selected, a tap on the currency box opens nothing. */
    @Test
    public void currencyTapWithNoAirportSelected() throws Exception {
        ServiceActivity activity = openAirport("MAD");
        // Clears the selection while the screen stays open, so the click below runs with no
        // airport.
        app.selectedAirportObservable.setSelectedAirport(null);
        activity.findViewById(R.id.currencyContainer).performClick();
        // Runs pending main-looper work, so a calculator posted by the click would already have
        // been added before the check.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertNull(activity.getSupportFragmentManager().findFragmentByTag("exchangeCalculator"));
    }

    @Test
    public void editModeOrderSurvivesReopening() throws Exception {
        ServiceActivity activity = openAirport("MAD");
        assertEquals(6, services(activity).getAdapter().getItemCount());
        // Switches the list into edit mode, where rows show their show switch and can be
        // reordered.
        activity.findViewById(R.id.manageService).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        RecyclerView list = services(activity);
        ServiceAirportAdapter adapter = (ServiceAirportAdapter) list.getAdapter();
        // drag Shops below Restaurants, hide Free Wi-Fi
        new SimpleItemTouchHelperCallback(adapter).onMove(list, list.findViewHolderForAdapterPosition(0), list.findViewHolderForAdapterPosition(1));
        Switch show = serviceRow(activity, 4).findViewById(R.id.serviceShow);
        // Position 4 still holds Free Wi-Fi after the swap, since only rows 0 and 1 changed.
        assertEquals("Free Wi-Fi", text(serviceRow(activity, 4), R.id.serviceName));
        show.performClick();
        activity.findViewById(R.id.saveService).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        // Saving drops the hidden service from the list: six services become five.
        assertEquals(5, services(activity).getAdapter().getItemCount());

        // Reopening with the same intent builds a new activity, so the order and visibility
        // checked below can only come from what the save persisted.
        Intent intent = activity.getIntent();
        activity.finish();
        ServiceActivity reopened = reopen(intent);
        assertEquals(5, services(reopened).getAdapter().getItemCount());
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < 5; i++)
            titles.add(text(serviceRow(reopened, i), R.id.serviceName));
        assertEquals(List.of("Restaurants", "Shops", "Fast Track", "VIP Lounge", "Luggage wrapping"), titles);
    }

    @Test
    public void searchFindsAStoreUnderItsServiceAndOpensIt() throws Exception {
        ServiceActivity activity = openAirport("MAD");
        ((EditText) activity.findViewById(R.id.searchbarText)).setText("Duty");
        RecyclerView results = services(activity);
        // The search for "Duty" lists a service header, then each matching store under it, giving
        // two rows here.
        assertEquals(2, results.getAdapter().getItemCount());
        assertEquals("Shops", text(serviceRow(activity, 0), R.id.searchServiceTitle));
        View store = serviceRow(activity, 1);
        assertEquals("World Duty Free", text(store, R.id.searchStoreName));
        // Tapping a store row opens that store's detail screen, which is then awaited.
        store.performClick();
        idleUntil(() -> activity.findViewById(R.id.storeDetailName) != null);
        assertEquals("World Duty Free", text(activity, R.id.storeDetailName));
        assertEquals("Terminal T4", text(activity, R.id.storeDetailTerminal));
        assertEquals("Duty free, Perfume", text(activity, R.id.storeDetailCategories));
    }

    /**
     * Opens a selector's option sheet and clicks the option whose text matches; the sheet must
     * close on that click, so an option that is not found leaves it showing and fails the check.
     */
    private static void chooseInSheet(ServiceActivity activity, int selector, String option) {
        activity.findViewById(selector).performClick();
        Dialog sheet = ShadowDialog.getLatestDialog();
        ViewGroup options = sheet.findViewById(R.id.optionContainer);
        for (int i = 0; i < options.getChildCount(); i++) {
            if (((TextView) options.getChildAt(i)).getText().toString().equals(option))
                options.getChildAt(i).performClick();
        }
        assertFalse(sheet.isShowing());
    }

    @Test
    public void storeListFiltersByTerminalLocationAndCategory() throws Exception {
        ServiceActivity activity = openAirport("MAD");
        // Row 0 is Shops, which opens the store list of that service.
        serviceRow(activity, 0).performClick();
        idleUntil(() -> activity.findViewById(R.id.storeContainer) != null);
        ListView stores = activity.findViewById(R.id.storeContainer);
        assertEquals(5, stores.getCount());

        chooseInSheet(activity, R.id.terminalSelected, "T4");
        assertEquals(2, stores.getCount());
        // Filters combine: T4 alone leaves two stores and none of them is before security, so the
        // list hides and the empty-state view shows.
        chooseInSheet(activity, R.id.whereSelected, "Before security");
        assertEquals(View.GONE, stores.getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.notFoundView).getVisibility());

        // Resetting the terminal to all and switching to after security leaves three stores.
        chooseInSheet(activity, R.id.terminalSelected, "All terminals");
        chooseInSheet(activity, R.id.whereSelected, "After security");
        assertEquals(3, stores.getCount());
        RecyclerView categories = activity.findViewById(R.id.selectedCategory);
        // Picking the category at position 1 narrows the three stores to one.
        categories.findViewHolderForAdapterPosition(1).itemView.performClick();
        assertEquals(1, stores.getCount());
        // The row is built through the adapter's getView, so the check reads its bound text
        // without depending on what the ListView has laid out.
        assertEquals("Electro Express", text(stores.getAdapter().getView(0, null, stores), R.id.storeName));
    }

    @Test
    public void singleEntryWithoutAvailabilityOrPrice() throws Exception {
        ServiceActivity activity = openAirport("MAD");
        // Row 4 is Free Wi-Fi, a service with one entry, which opens its detail screen straight
        // away instead of a list.
        serviceRow(activity, 4).performClick();
        idleUntil(() -> activity.findViewById(R.id.serviceAvailability) != null);
        assertEquals("Free Wi-Fi", text(activity, R.id.serviceTitle));
        assertEquals("n/a", text(activity, R.id.serviceAvailability));
        assertEquals(View.GONE, activity.findViewById(R.id.priceRow).getVisibility());
        activity.findViewById(R.id.moreInfo).performClick();
        // The more-info button launches an ACTION_VIEW intent whose data is the service's link.
        assertEquals("https://example.com/mad/wifi", shadowOf(activity).getNextStartedActivity().getDataString());
    }

    @Test
    public void helpOverlayListsItsLabelsAndClosesOnTap() throws Exception {
        ServiceActivity activity = openAirport("MAD");
        activity.findViewById(R.id.airportHelp).performClick();
        idleUntil(() -> activity.findViewById(R.id.rl_info_container) != null);
        ViewGroup overlay = activity.findViewById(R.id.rl_info_container);
        List<String> labels = new ArrayList<>();
        // Child 0 is the TransparentView that closes the overlay, so labels are read from child 1
        // onward.
        for (int i = 1; i < overlay.getChildCount(); i++)
            labels.add(((TextView) overlay.getChildAt(i)).getText().toString());
        assertEquals(List.of("Temperature", "Local time", "Forecast", "Exchange rate", "Time difference", "Search", "Arrange"), labels);
        ((TransparentView) overlay.getChildAt(0)).performClick();
        idleUntil(() -> activity.findViewById(R.id.rl_info_container) == null);
    }
}
