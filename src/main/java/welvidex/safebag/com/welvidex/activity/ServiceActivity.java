package welvidex.safebag.com.welvidex.activity;

import android.os.Bundle;

import androidx.fragment.app.Fragment;

import com.safebag.welvidex.R;

import welvidex.safebag.com.welvidex.logs.Logger;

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
