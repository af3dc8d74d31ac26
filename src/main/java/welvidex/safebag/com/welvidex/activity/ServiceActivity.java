package welvidex.safebag.com.welvidex.activity;

import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.safebag.welvidex.R;

import welvidex.safebag.com.welvidex.api.Enums;
import welvidex.safebag.com.welvidex.fragment.search_flight.PickerNewFlightPresenter;
import welvidex.safebag.com.welvidex.fragment.search_flight.SearchFlightFragment;
import welvidex.safebag.com.welvidex.logs.Logger;
import welvidex.safebag.com.welvidex.models.TrackingServiceModel;
import welvidex.safebag.com.welvidex.models.UserModel;
import welvidex.safebag.com.welvidex.utils.ApplicationWelviDex;

/**
 * Hosts the screens of one service. Extras: "serviceType" (an Enums.ServiceType name),
 * "autoMatching" and "airport" (fs code). Each service's first screen is added by its own issue;
 * until then the container stays empty.
 */
public class ServiceActivity extends GenericActivity implements PickerNewFlightPresenter {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Logger.setServiceLogText(getIntent().getStringExtra("serviceType"));
        if (savedInstanceState == null)
            showServiceScreen();
    }

    /**
     * Shows the screen the service starts on, in place of everything shown so far (after an
     * activation, the new service's screen).
     */
    public void showServiceScreen() {
        String serviceType = getIntent().getStringExtra("serviceType");
        // autoMatching asks once for a new flight search, even beside an active service.
        boolean autoMatching = getIntent().getBooleanExtra("autoMatching", false);
        getIntent().removeExtra("autoMatching");
        Fragment screen = null;
        if (isFlightService(serviceType) && (autoMatching || findActiveService(serviceType) == null)) {
            ApplicationWelviDex.getInstance().setServicePageTitle(getString(Enums.ServiceType.FLIGHT_INFO.name().equals(serviceType) ? R.string.homeFlightInfo : R.string.homeLostLuggage));
            screen = new SearchFlightFragment();
        }
        showOnly(screen);
    }

    private static boolean isFlightService(String serviceType) {
        return Enums.ServiceType.FLIGHT_INFO.name().equals(serviceType) || Enums.ServiceType.WELVIDEX.name().equals(serviceType);
    }

    // Clears the back stack and leaves only this screen (or nothing) in the container.
    private void showOnly(Fragment screen) {
        FragmentManager fragmentManager = getSupportFragmentManager();
        fragmentManager.popBackStackImmediate(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
        Fragment current = fragmentManager.findFragmentById(R.id.container);
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        if (screen != null)
            transaction.replace(R.id.container, screen);
        else if (current != null)
            transaction.remove(current);
        transaction.commit();
    }

    /**
     * The user's newest active service of this type, or null.
     */
    public TrackingServiceModel findActiveService(String serviceType) {
        UserModel user = ApplicationWelviDex.getInstance().getUser_2();
        TrackingServiceModel found = null;
        if (user != null && user.getActiveServices() != null) {
            for (TrackingServiceModel service : user.getActiveServices()) {
                if (serviceType.equals(service.getServiceType()))
                    found = service;
            }
        }
        return found;
    }

    /**
     * Opens the flight search again, for the flight PickerNewFlight has set up.
     */
    @Override
    public void viewSearchFragment() {
        goToFragment(new SearchFlightFragment());
    }

    public void goToFragment(Fragment fragment) {
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.container, fragment)
                .addToBackStack(null)
                .commit();
    }

    public void addFragment(Fragment fragment) {
        getSupportFragmentManager().beginTransaction()
                .add(R.id.container, fragment)
                .addToBackStack(null)
                .commit();
    }
}
