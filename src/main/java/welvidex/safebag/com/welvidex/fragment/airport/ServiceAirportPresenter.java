package welvidex.safebag.com.welvidex.fragment.airport;

import androidx.fragment.app.Fragment;

/**
 * The activity hosting the airport screens: it shows a further screen over them.
 */
public interface ServiceAirportPresenter {
    void addFragment(Fragment fragment);
}
