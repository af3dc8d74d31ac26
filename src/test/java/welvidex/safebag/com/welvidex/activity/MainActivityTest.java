/*
 * Robolectric tests that drive MainActivity, the home screen, against the server and helpers
 * inherited from StubServerTest (app, server, signIn, idleUntil). Each test builds the activity
 * through an ActivityController, polls the main looper with idleUntil until the asynchronous loads
 * settle, then taps views and reads the intents the shadow activity recorded. Where the target
 * screen matters, the test builds the next activity from that recorded intent. The tests cover the
 * loaded home data and airport distances, where each home button leads, the first-run tutorial,
 * and the side menu. screenshot renders a laid-out view tree to a PNG file.
 */
package welvidex.safebag.com.welvidex.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.Switch;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.viewpager.widget.ViewPager;

import com.google.gson.JsonParser;
import com.safebag.welvidex.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;

import welvidex.safebag.com.welvidex.fragment.covid.CovidFragment;
import welvidex.safebag.com.welvidex.fragment.service_flight.complete_travel.CompleteTravelFragment;
import welvidex.safebag.com.welvidex.StubServerTest;
import welvidex.safebag.com.welvidex.list.GenericListFragment;
import welvidex.safebag.com.welvidex.models.AirportModel;

/**
 * NATIVE graphics lets Canvas and Bitmap produce real pixels for screenshot, and the fixed 400x800
 * dp xhdpi qualifiers keep the layout, and so the image, the same from run to run.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w400dp-h800dp-xhdpi")
public class MainActivityTest extends StubServerTest {

    /**
     * The permission and the last known location are put in place before the activity is built, so
     * anything the home reads from LocationManager while it loads already sees them.
     */
    @Test
    public void homeLoadsItsData() throws Exception {
        // A device near Madrid that has granted the location: the airports get their distances.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        // Set for GPS_PROVIDER only, so getLastKnownLocation returns it for that provider and
        // nothing for the others.
        Location madrid = new Location(LocationManager.GPS_PROVIDER);
        madrid.setLatitude(40.4168);
        madrid.setLongitude(-3.7038);
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).setLastKnownLocation(LocationManager.GPS_PROVIDER, madrid);

        // Closing the controller at the end of the block destroys the activity, so nothing from it
        // carries over to the next test.
        try (ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup()) {
            MainActivity activity = controller.get();
            // Only these two progress bars are waited on. The airport and lost-luggage bars are
            // checked right after, so they must already be INVISIBLE (not GONE) by the time the
            // other two are hidden.
            idleUntil(() -> activity.findViewById(R.id.progressHeathTravelInsurance).getVisibility() != View.VISIBLE
                    && activity.findViewById(R.id.progressFlightInfo).getVisibility() != View.VISIBLE);
            assertEquals(View.INVISIBLE, activity.findViewById(R.id.progressAirport).getVisibility());
            assertEquals(View.INVISIBLE, activity.findViewById(R.id.progressLF).getVisibility());
            // Every loaded airport is checked. The delta of 1 accepts MAD at 12 to 14, and each
            // other airport must be over 100, with its code used as the failure message.
            for (AirportModel airport : app.getAirports()) {
                if (airport.getFs().equals("MAD"))
                    assertEquals(13, airport.getDistance(), 1);
                else
                    assertTrue(airport.getFs(), airport.getDistance() > 100);
            }
            screenshot(activity.getWindow().getDecorView(), "home.png");
        }
    }

    /**
     * Service 52 is added to the seeded user before signIn, so the home lists three flight rows:
     * two from service 51 and one from 52.
     */
    @Test
    public void homeButtonsOpenTheirScreens() throws Exception {
        // token-travel's service 51 (IB 3166 + BA 117) and a newer one of the same type.
        server.state().find("users", "securityToken", "token-travel").getAsJsonArray("activeServices").add(new JsonParser().parse(
                "{idService: 52, serviceType: 'FLIGHT_INFO', flights: [{carrier: 'AF', numberFlight: '1000', departure: 'CDG',"
                        + " arrival: 'JFK', carrierModel: {fs: 'AF'}}]}"));
        // The session has to exist before the activity is built, because the home loads the user's
        // services during setup.
        signIn("token-travel");
        // granted, so the home's delayed location request starts no permission screen among the taps
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        try (ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup()) {
            MainActivity activity = controller.get();
            idleUntil(() -> activity.findViewById(R.id.progressFlightInfo).getVisibility() != View.VISIBLE);

            // The older service's second flight, tapped, opens that service on its travel screen.
            ViewGroup flights = activity.findViewById(R.id.ll_home_flights);
            // Row 1 being BA 117 shows that the older service's flights come first, in their own
            // order.
            assertEquals(3, flights.getChildCount());
            assertEquals("BA 117", ((TextView) flights.getChildAt(1).findViewById(R.id.flightNumber)).getText().toString());
            flights.getChildAt(1).performClick();
            // getNextStartedActivity removes the intent it returns. Each later read therefore sees
            // only what the following tap started.
            Intent service = shadowOf(activity).getNextStartedActivity();
            try (ActivityController<ServiceActivity> travel = Robolectric.buildActivity(ServiceActivity.class, service).setup()) {
                assertTrue(travel.get().getSupportFragmentManager().findFragmentById(R.id.container) instanceof CompleteTravelFragment);
                // The opened service is read from the static observable that
                // CompleteTravelFragment shares, not from the intent.
                assertEquals(51, (int) CompleteTravelFragment.completeTrackingServiceModelObservable.getCurrentTrackingServiceModel().getIdService());
            }

            // Each tap is followed by exactly one read of the started intents. If a read were
            // skipped, the next assertion would see the earlier tap's intent.
            activity.findViewById(R.id.bt_flight_info).performClick();
            assertService(activity, "FLIGHT_INFO");
            activity.findViewById(R.id.bt_lost_luggage).performClick();
            assertService(activity, "WELVIDEX");

            activity.findViewById(R.id.bt_insurance).performClick();
            // Only the route extra is checked for insurance; the target class is not.
            assertEquals("INSURANCE", shadowOf(activity).getNextStartedActivity().getStringExtra("route"));

            // The covid link takes the country the first flight arrives in.
            activity.findViewById(R.id.tv_covid_update).performClick();
            Intent covid = shadowOf(activity).getNextStartedActivity();
            assertEquals(GenericActivity.class.getName(), covid.getComponent().getClassName());
            assertEquals("COVID_19_SERVICE", covid.getStringExtra("route"));
            assertEquals("gb", covid.getStringExtra("country"));
            // Building GenericActivity from the recorded intent shows that the COVID_19_SERVICE
            // route alone makes it show CovidFragment.
            try (ActivityController<GenericActivity> generic = Robolectric.buildActivity(GenericActivity.class, covid).setup()) {
                assertTrue(generic.get().getSupportFragmentManager().findFragmentById(R.id.container) instanceof CovidFragment);
            }

            // The airport picker: picking one selects it and opens the airport service.
            activity.findViewById(R.id.bt_airport).performClick();
            // Idling runs the pending fragment transaction, so the list fragment is in the
            // container before it is looked up.
            shadowOf(Looper.getMainLooper()).idle();
            assertTrue(activity.getSupportFragmentManager().findFragmentById(R.id.container) instanceof GenericListFragment);
            ListView list = activity.findViewById(R.id.genericList);
            // The item is taken before the click so assertSame can prove that the very same object
            // becomes the selected airport.
            Object picked = list.getAdapter().getItem(2);
            // With a null view and id 0 this only fires the list's OnItemClickListener for
            // position 2.
            list.performItemClick(null, 2, 0);
            shadowOf(Looper.getMainLooper()).idle();
            assertSame(picked, app.selectedAirportObservable.getSelectedAirport());
            assertService(activity, "AIRPORT");
            // After a pick, the list fragment is gone from the container.
            assertFalse(activity.getSupportFragmentManager().findFragmentById(R.id.container) instanceof GenericListFragment);
        }
    }

    /**
     * Consumes the next started intent and checks that it opens ServiceActivity with that
     * serviceType extra.
     */
    private static void assertService(MainActivity activity, String serviceType) {
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(ServiceActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals(serviceType, intent.getStringExtra("serviceType"));
    }

    @Test
    public void firstRunWalksTheTutorial() throws Exception {
        // Without showStartTutorial in the "welvidex" preferences, the home treats the start as a
        // first run and starts OnBoardingActivity during setup.
        app.getSharedPreferences("welvidex", 0).edit().remove("showStartTutorial").commit();
        try (ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup()) {
            Intent intent = shadowOf(controller.get()).getNextStartedActivity();
            assertEquals(OnBoardingActivity.class.getName(), intent.getComponent().getClassName());

            OnBoardingActivity tutorial = Robolectric.buildActivity(OnBoardingActivity.class, intent).setup().get();
            ViewPager pager = tutorial.findViewById(R.id.slideViewPager);
            ((Switch) tutorial.findViewById(R.id.dontShowSwitch)).setChecked(true);
            // The pager starts at 0. The first two taps move it to pages 1 and 2 without
            // finishing, and only the third tap finishes.
            for (int page = 1; page <= 2; page++) {
                tutorial.findViewById(R.id.nextButton).performClick();
                assertEquals(page, pager.getCurrentItem());
                assertFalse(tutorial.isFinishing());
            }
            tutorial.findViewById(R.id.nextButton).performClick();
            assertTrue(tutorial.isFinishing());
            // After the last tap, showStartTutorial reads "0" and tutorial_ID_GENERAL is false, so
            // neither tutorial comes back.
            assertEquals("0", app.getJsonFromPreferences("showStartTutorial"));
            assertFalse(app.getSharedPreferences("welvidex", 0).getBoolean("tutorial_ID_GENERAL", true));
        }
    }

    @Test
    public void menuShowsTheUserAndClosesTheApp() throws Exception {
        signIn("token-active");
        try (ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup()) {
            MainActivity activity = controller.get();
            // The menu shows the user's name, so the test waits for the user model before opening
            // the menu.
            idleUntil(() -> app.getUserModel() != null);
            activity.findViewById(R.id.toolbarMenu).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            // The menu is a DialogFragment added under the tag "menu". requireDialog below throws
            // if its dialog was never created.
            DialogFragment menu = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("menu");
            assertNotNull(menu);
            assertEquals("Ana", ((TextView) menu.requireDialog().findViewById(R.id.menuUserName)).getText().toString());
            menu.requireDialog().findViewById(R.id.menuCloseApp).performClick();
            assertTrue(activity.isFinishing());
        }
    }

    /**
     * The bitmap takes the root's laid-out size, so this must run after layout. With a width or
     * height of 0, createBitmap throws.
     */
    static void screenshot(View root, String name) throws Exception {
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        // The path is relative to the working directory, and mkdirs creates target/screenshots on
        // first use. PNG is lossless, so the quality value 100 has no effect.
        File out = new File("target/screenshots", name);
        out.getParentFile().mkdirs();
        try (OutputStream os = new FileOutputStream(out)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, os);
        }
    }
}
