/*
 * Drives the COVID-19 travel-rules screen under Robolectric against the stub server: opening it
 * from the home tile, the country fallback, switching country, and reaching travel insurance from
 * the banner and from home. Each test builds the activity from the intent the previous screen
 * started, then waits through the inherited idleUntil until the airline grid's adapter count
 * reaches the value expected for one country. In these stub data Spain has 2 airlines, Italy 3 and
 * France 1, so that count tells which country's detail has loaded. The second test changes the
 * stub server's covid data in place between its two launches.
 */
package welvidex.safebag.com.welvidex.fragment.covid;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.safebag.welvidex.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import welvidex.safebag.com.welvidex.StubServerTest;
import welvidex.safebag.com.welvidex.activity.GenericActivity;
import welvidex.safebag.com.welvidex.activity.MainActivity;
import welvidex.safebag.com.welvidex.activity.ServiceActivity;
import welvidex.safebag.com.welvidex.api.GSonHelper;
import welvidex.safebag.com.welvidex.fragment.covid.model.Covid19Country;
import welvidex.safebag.com.welvidex.fragment.travel_insurance.TravelInsuranceMainFragment;
import welvidex.safebag.com.welvidex.models.UserModel;
import welvidex.stub.UserRoutes;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h800dp-xhdpi")
public class CovidFragmentTest extends StubServerTest {

    @Test
    public void homeLinkOpensTheNationalityCountryWithItsDetailAndLinks() throws Exception {
        signIn("token-active");
        Intent route;
        // Closing the controller at the end of the block ends the home activity's lifecycle, so
        // only the captured intent carries over to the next screen.
        try (ActivityController<MainActivity> home = Robolectric.buildActivity(MainActivity.class).setup()) {
            // The tile is tapped only once the user model has arrived, so the started intent
            // already carries the user's country.
            idleUntil(() -> app.getUserModel() != null);
            home.get().findViewById(R.id.tv_covid_update).performClick();
            route = shadowOf(home.get()).getNextStartedActivity();
        }
        assertEquals(GenericActivity.class.getName(), route.getComponent().getClassName());
        // The home screen passes a lower-case country code; the detail screen resolves it to the
        // country shown below.
        assertEquals("es", route.getStringExtra("country"));

        try (ActivityController<GenericActivity> controller = Robolectric.buildActivity(GenericActivity.class, route).setup()) {
            GenericActivity activity = controller.get();
            // Two grid entries means Spain's detail has been bound, so the text views below hold
            // Spain's data rather than placeholders.
            idleUntil(() -> gridCount(activity) == 2);
            assertEquals("Spain", text(activity, R.id.tv_country_selected_name));
            assertEquals("Covid-19: travel rules", text(activity, R.id.serviceTitle));
            assertEquals("Airline rules for Spain", text(activity, R.id.airline_title));
            // empty subtitles take no space
            assertEquals(View.GONE, activity.findViewById(R.id.official_subtitle).getVisibility());
            assertEquals(View.VISIBLE, activity.findViewById(R.id.guideline_subtitle).getVisibility());
            LinearLayout guidelines = activity.findViewById(R.id.guideline_list_container);
            // Spain's data has two guideline rows; the second one is tapped next.
            assertEquals(2, guidelines.getChildCount());

            guidelines.getChildAt(1).performClick();
            // A guideline row starts an activity whose data is that guideline's address.
            assertEquals("https://health.example/es/regions", shadowOf(activity).getNextStartedActivity().getDataString());
            GridView grid = activity.findViewById(R.id.airline_logo_container);
            // The view comes from the adapter for position 1, so the click reaches the second
            // airline even if the grid has not laid out its children; the started intent is that
            // airline's page.
            grid.performItemClick(grid.getAdapter().getView(1, null, grid), 1, 1);
            Intent airline = shadowOf(activity).getNextStartedActivity();
            assertEquals(Intent.ACTION_VIEW, airline.getAction());
            assertEquals("https://airline.example/vy/covid/es", airline.getDataString());

            // The close button hides the banner with GONE, so it takes no space.
            activity.findViewById(R.id.closeBannerCovid).performClick();
            assertEquals(View.GONE, activity.findViewById(R.id.bannerCovidFree).getVisibility());
        }
    }

    @Test
    public void unknownNationalityFallsBackToItalyThenToTheFirstCountry() throws Exception {
        // "DE" is not among the stub countries, so the screen falls back and shows Italy, which
        // the grid count of 3 confirms.
        try (ActivityController<GenericActivity> controller = Robolectric.buildActivity(GenericActivity.class, covidRoute("DE")).setup()) {
            idleUntil(() -> gridCount(controller.get()) == 3);
            assertEquals("Italy", text(controller.get(), R.id.tv_country_selected_name));
        }

        // Italy is removed from the stub's country list in place, so the next launch cannot fall
        // back to it.
        JsonArray countries = server.state().data("covid").getAsJsonObject().getAsJsonArray("countries");
        for (JsonElement country : countries) {
            if (country.getAsJsonObject().get("countryCode").getAsString().equals("it")) {
                // The loop breaks right after the removal; advancing the JsonArray iterator after
                // changing its list would throw ConcurrentModificationException.
                countries.remove(country);
                break;
            }
        }
        try (ActivityController<GenericActivity> controller = Robolectric.buildActivity(GenericActivity.class, covidRoute("de")).setup()) {
            // With no Italy, the fallback is the first country in the list, which is Spain with 2
            // airlines.
            idleUntil(() -> gridCount(controller.get()) == 2);
            assertEquals("Spain", text(controller.get(), R.id.tv_country_selected_name));
        }
    }

    @Test
    public void pickingAnotherCountryReloadsTheDetail() throws Exception {
        try (ActivityController<GenericActivity> controller = Robolectric.buildActivity(GenericActivity.class, covidRoute("it")).setup()) {
            GenericActivity activity = controller.get();
            idleUntil(() -> gridCount(activity) == 3);
            // Italy has a single guideline row; the test later checks that France's detail
            // replaces it.
            assertEquals(1, ((LinearLayout) activity.findViewById(R.id.guideline_list_container)).getChildCount());

            // Tapping the selected-country row opens a list picker; idling the main looper lets it
            // appear before it is read.
            activity.findViewById(R.id.ll_country_selected).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            ListView picker = activity.findViewById(R.id.genericList);
            // The picker lists every country in the stub data: three here.
            assertEquals(3, picker.getAdapter().getCount());
            int france = 0;
            // France's position is found through Covid19Country equality instead of being assumed
            // from the list order.
            while (!new Covid19Country("fr", "fr").equals(picker.getAdapter().getItem(france)))
                france++;
            // The picker handles the click by position, so no item view is passed.
            picker.performItemClick(null, france, france);

            // A grid of 1 means France's detail has replaced Italy's.
            idleUntil(() -> gridCount(activity) == 1);
            assertEquals("France", text(activity, R.id.tv_country_selected_name));
            assertEquals("Official sources: France", text(activity, R.id.official_title));
            // the rows of the previous country are replaced
            assertEquals(0, ((LinearLayout) activity.findViewById(R.id.guideline_list_container)).getChildCount());
            // Choosing a country also removes the picker from the screen.
            assertNull(activity.findViewById(R.id.genericList));
        }
    }

    @Test
    public void travelTileOpensCovidWhoseBannerOpensInsuranceAndItsOffer() throws Exception {
        // token-travel's flight IB 3166 lands in gb, which has no covid page: Italy's is shown.
        signIn("token-travel");
        // The user model is set from the app's form of the stub user's record, so the flight
        // service screen has this user's flights without going through home.
        app.setUserModel(GSonHelper.ClassFromString(UserRoutes.forApp(server.state().find("users", "securityToken", "token-travel")).toString(), UserModel.class));
        Intent service = new Intent(app, ServiceActivity.class).putExtra("serviceType", "FLIGHT_INFO");
        try (ActivityController<ServiceActivity> controller = Robolectric.buildActivity(ServiceActivity.class, service).setup()) {
            ServiceActivity activity = controller.get();
            activity.findViewById(R.id.covidService).performClick();
            // A grid count of 3 is Italy's detail, the fallback for a country with no page.
            idleUntil(() -> gridCount(activity) == 3);
            // The fragment's argument keeps the flight's arrival country; the fallback changes
            // only what is displayed.
            assertEquals("gb", activity.getSupportFragmentManager().findFragmentById(R.id.container).requireArguments().getString("country"));

            activity.findViewById(R.id.bannerCovidFree).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            // The banner replaces the COVID fragment in the same container with the insurance
            // fragment.
            assertTrue(activity.getSupportFragmentManager().findFragmentById(R.id.container) instanceof TravelInsuranceMainFragment);

            activity.findViewById(R.id.bt_insurance_offer).performClick();
            Intent offer = shadowOf(activity).getNextStartedActivity();
            assertEquals(Intent.ACTION_VIEW, offer.getAction());
            // The offer button opens the link held in the drTravelLink string resource.
            assertEquals(activity.getString(R.string.drTravelLink), offer.getDataString());
        }
    }

    @Test
    public void homeInsuranceButtonOpensTheInsuranceScreen() throws Exception {
        signIn("token-active");
        Intent route;
        try (ActivityController<MainActivity> home = Robolectric.buildActivity(MainActivity.class).setup()) {
            idleUntil(() -> app.getUserModel() != null);
            // The home insurance button starts an activity instead of replacing a fragment; that
            // intent is replayed below.
            home.get().findViewById(R.id.bt_insurance).performClick();
            route = shadowOf(home.get()).getNextStartedActivity();
        }
        try (ActivityController<GenericActivity> controller = Robolectric.buildActivity(GenericActivity.class, route).setup()) {
            // The rebuilt activity hosts the insurance fragment at once, with no server wait.
            assertTrue(controller.get().getSupportFragmentManager().findFragmentById(R.id.container) instanceof TravelInsuranceMainFragment);
        }
    }

    private Intent covidRoute(String country) {
        // The same two extras, route and country, select the COVID screen and its country when
        // GenericActivity is started directly.
        return new Intent(app, GenericActivity.class).putExtra("route", "COVID_19_SERVICE").putExtra("country", country);
    }

    private static int gridCount(Activity activity) {
        GridView grid = activity.findViewById(R.id.airline_logo_container);
        // Returns -1 while the grid is not yet inflated, so idleUntil keeps waiting instead of
        // failing on null; no expected count is -1.
        return grid == null ? -1 : grid.getAdapter().getCount();
    }

    private static String text(Activity activity, int id) {
        // Reads a TextView's text by id; an id that is absent or not a TextView throws.
        return ((TextView) activity.findViewById(id)).getText().toString();
    }
}
