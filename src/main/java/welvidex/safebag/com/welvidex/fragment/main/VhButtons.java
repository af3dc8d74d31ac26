package welvidex.safebag.com.welvidex.fragment.main;

import android.view.View;

import androidx.fragment.app.FragmentActivity;

import com.safebag.welvidex.R;

import java.util.ArrayList;

import welvidex.safebag.com.welvidex.api.Enums;
import welvidex.safebag.com.welvidex.list.GenericListFragment;
import welvidex.safebag.com.welvidex.models.AirportModel;
import welvidex.safebag.com.welvidex.utils.ApplicationWelviDex;

/**
 * The four service buttons of the home screen, each beside its progress indicator.
 */
public class VhButtons {

    private final ApplicationWelviDex app = ApplicationWelviDex.getInstance();

    public VhButtons(View root, MainPresenter presenter) {
        root.findViewById(R.id.bt_flight_info).setOnClickListener(v -> presenter.goToService(Enums.ServiceType.FLIGHT_INFO, false));

        root.findViewById(R.id.bt_airport).setOnClickListener(v -> {
            // Until the airports are loaded (progressAirport shown) there is nothing to pick.
            if (app.getAirports() == null)
                return;
            // The fragment's views are inflated with the host activity as context.
            final FragmentActivity activity = (FragmentActivity) root.getContext();
            // Picking an airport closes the picker, selects the airport and opens its service.
            GenericListFragment fragment = GenericListFragment.newInstance(new ArrayList<>(app.getAirports()), activity.getString(R.string.selectAirport), item -> {
                activity.getSupportFragmentManager().popBackStack();
                app.selectedAirportObservable.setSelectedAirport((AirportModel) item);
                presenter.goToService(Enums.ServiceType.AIRPORT, false);
            });
            activity.getSupportFragmentManager().beginTransaction().addToBackStack(null).add(R.id.container, fragment).commitAllowingStateLoss();
        });

        root.findViewById(R.id.bt_lost_luggage).setOnClickListener(v -> presenter.goToService(Enums.ServiceType.WELVIDEX, false));

        root.findViewById(R.id.bt_insurance).setOnClickListener(v -> presenter.drTravel());
    }
}
