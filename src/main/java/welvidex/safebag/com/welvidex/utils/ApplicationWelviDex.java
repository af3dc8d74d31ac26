/*
 * Keeps the app's process-wide state on the Application object, which the rest of the app reaches
 * statically through getInstance once onCreate has run. Public final observables carry shared
 * values, and the setters of the user and the lists fire them so that observing screens redraw. A
 * private SharedPreferences file named "welvidex" persists the user as JSON, the security token,
 * favourites, tutorial flags and per-service airport preferences, and onCreate restores the saved
 * user from it. Writes use apply, so they reach disk later but later reads see them at once.
 */
package welvidex.safebag.com.welvidex.utils;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;

import com.google.gson.JsonElement;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import welvidex.safebag.com.welvidex.api.Enums;
import welvidex.safebag.com.welvidex.api.GSonHelper;
import welvidex.safebag.com.welvidex.fragment.service_flight.flight_view.CurrentFlightTrackingServiceModelObservable;
import welvidex.safebag.com.welvidex.models.AirlineModel;
import welvidex.safebag.com.welvidex.models.AirportModel;
import welvidex.safebag.com.welvidex.models.AirportsPreferencesModel;
import welvidex.safebag.com.welvidex.models.CountryModel;
import welvidex.safebag.com.welvidex.models.UserModel;
import welvidex.safebag.com.welvidex.observables.AirlinesObservable;
import welvidex.safebag.com.welvidex.observables.AirportsObservable;
import welvidex.safebag.com.welvidex.observables.DarkModeObservable;
import welvidex.safebag.com.welvidex.observables.DualAirportObservable;
import welvidex.safebag.com.welvidex.observables.SelectedAirportObservable;
import welvidex.safebag.com.welvidex.observables.UserModelObservable;

/**
 * App-wide state: the user, the airport/airline/country lists, the observables screens refresh
 * from, and the preferences.
 */
public class ApplicationWelviDex extends Application {

    /**
     * Set in onCreate; getInstance returns null until the Application has been created.
     */
    private static ApplicationWelviDex instance;

    public final SelectedAirportObservable selectedAirportObservable = new SelectedAirportObservable();
    public final DualAirportObservable dualAirportObservable = new DualAirportObservable();
    public final AirportsObservable airportsObservable = new AirportsObservable();
    public final AirlinesObservable airlinesObservable = new AirlinesObservable();
    public final DarkModeObservable darkMode = new DarkModeObservable();
    public final UserModelObservable userModel = new UserModelObservable();
    public final CurrentFlightTrackingServiceModelObservable currentTrackingServiceModel = new CurrentFlightTrackingServiceModelObservable();

    private SharedPreferences preferences;

    private List<AirportModel> airports;
    private List<AirlineModel> airlines;
    private List<CountryModel> countries;

    private String servicePageTitle;

    public static ApplicationWelviDex getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        // Must come before the user restore below, which reads from it; every other method here
        // also assumes onCreate has already set it.
        preferences = getSharedPreferences("welvidex", MODE_PRIVATE);

        // The user of the last run is shown until the server sends it again.
        String user = preferences.getString("user", null);
        // Null on a first run; then no observer is notified and getUserModel keeps returning null
        // until setUserModel is called.
        if (user != null) {
            userModel.setUserModel(GSonHelper.ClassFromString(user, UserModel.class));
        }
    }

    /**
     * The URL goes to whatever activity handles ACTION_VIEW; startActivity throws
     * ActivityNotFoundException when no activity does.
     */
    public static void openWebUrl(String url, Context context) {
        context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
    }

    // user

    public UserModel getUserModel() {
        return userModel.getUserModel();
    }

    /**
     * Persists before notifying, so an observer that calls getSecurityToken already sees the new
     * token; user must be non-null, since its token is read here.
     */
    public void setUserModel(UserModel user) {
        preferences.edit()
                .putString("user", GSonHelper.getJsonString(user))
                .putString("securityToken", user.getSecurityToken())
                .apply();
        userModel.setUserModel(user);
    }

    /**
     * Read from preferences rather than from the in-memory user, so a token written straight into
     * the "welvidex" file is the one returned.
     */
    public String getSecurityToken() {
        return preferences.getString("securityToken", null);
    }

    // lists

    public List<AirportModel> getAirports() {
        return airports;
    }

    /**
     * The list is stored by reference and observers read it back through getAirports after the
     * change notice.
     */
    public void setAirports(List<AirportModel> airports) {
        this.airports = airports;
        airportsObservable.notifyChange();
    }

    public List<AirlineModel> getAirlines() {
        return airlines;
    }

    public void setAirlines(List<AirlineModel> airlines) {
        this.airlines = airlines;
        airlinesObservable.notifyChange();
    }

    public List<CountryModel> getCountries() {
        return countries;
    }

    // The home screen re-evaluates all its indicators, countries included, on an airports change.
    public void setCountries(List<CountryModel> countries) {
        this.countries = countries;
        airportsObservable.notifyChange();
    }

    public String getServicePageTitle() {
        return servicePageTitle;
    }

    public void setServicePageTitle(String servicePageTitle) {
        this.servicePageTitle = servicePageTitle;
    }

    // preferences

    public void saveInPreferences(String key, String value) {
        // Stores a string under any key the caller chooses, such as the showStartTutorial flag set
        // by the tests.
        preferences.edit().putString(key, value).apply();
    }

    public String getJsonFromPreferences(String key) {
        return preferences.getString(key, null);
    }

    public void saveTutorialPreferences(Enums.TutorialId idTutorial, boolean show) {
        // Keyed by the enum constant's name, for example "tutorial_" followed by that name, so
        // renaming a constant leaves its stored flag behind.
        preferences.edit().putBoolean("tutorial_" + idTutorial.name(), show).apply();
    }

    public boolean readUserAirportPreferences(String fs) {
        // An airport code never saved reads as not favourite.
        return preferences.getBoolean("favouriteAirport_" + fs, false);
    }

    public void saveUserAirportPreferences(String fs, boolean favourite) {
        preferences.edit().putBoolean("favouriteAirport_" + fs, favourite).apply();
    }

    public boolean readUserAirlinePreferences(String fs) {
        return preferences.getBoolean("favouriteAirline_" + fs, false);
    }

    public void saveUserAirlinePreferences(String fs, boolean favourite) {
        preferences.edit().putBoolean("favouriteAirline_" + fs, favourite).apply();
    }

    /**
     * Order and visibility of the airport services, by service id.
     */
    public void saveAirportsPreferences(Map<Integer, AirportsPreferencesModel> airportsPreferences) {
        // Saved one airport at a time: the other airports' services keep theirs.
        Map<Integer, AirportsPreferencesModel> all = getAirportsPreferences();
        // Entries passed in replace stored ones with the same service id, and ids not passed keep
        // their stored value: stored {1,2} plus passed {2,3} saves {1,2,3} with the new 2.
        all.putAll(airportsPreferences);
        // The map is written as one JSON object whose keys are the service ids.
        preferences.edit().putString("airportsPreferences", GSonHelper.getJsonString(all)).apply();
    }

    public Map<Integer, AirportsPreferencesModel> getAirportsPreferences() {
        Map<Integer, AirportsPreferencesModel> airportsPreferences = new HashMap<>();
        // With no stored value the method returns an empty mutable map, which the putAll in
        // saveAirportsPreferences relies on.
        String json = preferences.getString("airportsPreferences", null);
        if (json != null) {
            // JSON object keys are strings: each is turned back into the service id.
            for (Map.Entry<String, JsonElement> entry : GSonHelper.parser(json).getAsJsonObject().entrySet()) {
                // A stored key "3" becomes service id 3; Integer.valueOf throws
                // NumberFormatException on a key that is not a decimal integer.
                airportsPreferences.put(Integer.valueOf(entry.getKey()),
                        GSonHelper.ClassFromString(entry.getValue().toString(), AirportsPreferencesModel.class));
            }
        }
        return airportsPreferences;
    }
}
