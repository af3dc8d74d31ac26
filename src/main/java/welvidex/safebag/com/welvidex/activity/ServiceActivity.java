package welvidex.safebag.com.welvidex.activity;

import android.os.Bundle;

import androidx.fragment.app.Fragment;

import com.safebag.welvidex.R;

import welvidex.safebag.com.welvidex.api.Enums;
import welvidex.safebag.com.welvidex.fragment.service_flight.complete_travel.CompleteTravelFragment;
import welvidex.safebag.com.welvidex.logs.Logger;
import welvidex.safebag.com.welvidex.models.TrackingServiceModel;
import welvidex.safebag.com.welvidex.models.UserModel;
import welvidex.safebag.com.welvidex.utils.ApplicationWelviDex;

/**
 * Hosts the screens of one service. Extras: "serviceType" (an Enums.ServiceType name),
 * "autoMatching" and "airport" (fs code). Each service's first screen is added by its own issue;
 * until then the container stays empty.
 */
public class ServiceActivity extends GenericActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Logger.setServiceLogText(getIntent().getStringExtra("serviceType"));

        String serviceType = getIntent().getStringExtra("serviceType");
        if (savedInstanceState == null && (Enums.ServiceType.FLIGHT_INFO.name().equals(serviceType)
                || Enums.ServiceType.WELVIDEX.name().equals(serviceType))) {
            showServiceScreen();
        }
    }

    /**
     * A flight service: the user's active service of that type opens on its travel screen, unless
     * autoMatching asks for a new search.
     */
    private void showServiceScreen() {
        String serviceType = getIntent().getStringExtra("serviceType");
        boolean autoMatching = getIntent().getBooleanExtra("autoMatching", false);
        UserModel user = ApplicationWelviDex.getInstance().getUser_2();
        if (!autoMatching && user != null && user.getActiveServices() != null) {
            for (TrackingServiceModel service : user.getActiveServices()) {
                if (serviceType.equals(service.getServiceType())) {
                    getSupportFragmentManager().beginTransaction()
                            .replace(R.id.container, CompleteTravelFragment.newInstance(service))
                            .commit();
                    return;
                }
            }
        }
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
