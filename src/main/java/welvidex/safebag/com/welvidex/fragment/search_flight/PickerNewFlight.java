/*
 * Offers three ways to add a flight (new flight, connection or return) plus cancel. Each choice
 * writes its ConnectionType into the activity-scoped SearchFlightVM, asks the host activity to
 * show the search screen, logs an event and dismisses this picker. updateUI labels the connection
 * option with the last flight's arrival. uiBinding must run before updateUI and uiEventListener,
 * because both use the bound views.
 */
package welvidex.safebag.com.welvidex.fragment.search_flight;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.lifecycle.ViewModelProvider;

import com.safebag.welvidex.R;

import welvidex.safebag.com.welvidex.api.Enums;
import welvidex.safebag.com.welvidex.fragment.SosTravelFragment;
import welvidex.safebag.com.welvidex.fragment.search_flight.viewmodels.SearchFlightVM;
import welvidex.safebag.com.welvidex.logs.Logger;
import welvidex.safebag.com.welvidex.models.FlightModel;
import welvidex.safebag.com.welvidex.utils.ApplicationWelviDex;

public class PickerNewFlight extends SosTravelFragment {
    private TextView tvNewFlight, tvConnectionFlight, tvReturnFlight, cancel;
    private ApplicationWelviDex app = ApplicationWelviDex.getInstance();
    SearchFlightVM searchFlightVM;

    /**
     * Forwards only when the host activity implements PickerNewFlightPresenter. Otherwise the
     * choice is still stored and logged, but no search screen opens.
     */
    private final PickerNewFlightPresenter presenter = () -> {
        if (getActivity() instanceof PickerNewFlightPresenter)
            ((PickerNewFlightPresenter) getActivity()).viewSearchFragment();
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        View v = inflater.inflate(R.layout.fragment_new_flight_pick, container, false);
        // This is the same activity-scoped view model that FlightSelectionFragment uses, so the
        // connection type set here is shared with the other fragments of that activity.
        searchFlightVM = new ViewModelProvider(requireActivity()).get(SearchFlightVM.class);
        return v;
    }
    @Override
    public void updateUI() {
        // With no previous flight, the connection label keeps its layout text; with one, the
        // format string receives the last flight's arrival.
        FlightModel flight = searchFlightVM.getLastFlight();
        if (flight != null){
            String textConnection = String.format(getString(R.string.connection_departing_from), flight.getArrival());
            tvConnectionFlight.setText(textConnection);
        }
    }

    @Override
    public void uiEventListener() {
        // The connection type is stored before viewSearchFragment is called, so it is already set
        // when the search screen opens.
        tvConnectionFlight.setOnClickListener(view -> {
            searchFlightVM.setConnectionType(Enums.ConnectionType.CONNECTION_FROM);
            presenter.viewSearchFragment();
            Logger.logEvent(Logger.getServiceLogText() + "_Add_Connection_Flight");
            dismiss();
        });
        tvReturnFlight.setOnClickListener(view -> {
            searchFlightVM.setConnectionType(Enums.ConnectionType.RETURN_FLIGHT);
            presenter.viewSearchFragment();
            Logger.logEvent(Logger.getServiceLogText() + "_Add_Return_Flight");
            dismiss();
        });
        tvNewFlight.setOnClickListener(view -> {
            searchFlightVM.setConnectionType(Enums.ConnectionType.NEW_FLIGHT);
            presenter.viewSearchFragment();
            Logger.logEvent(Logger.getServiceLogText() + "_Add_New_Flight");
            dismiss();
        });
        // Cancel only logs and dismisses, leaving the connection type unchanged.
        cancel.setOnClickListener(view -> {
            Logger.logEvent(Logger.getServiceLogText() + "_Add_Flight_Cancel");
            dismiss();
        });
    }

    @Override
    public void uiBinding(View view) {
        tvConnectionFlight = view.findViewById(R.id.tvConnectionFlight);
        tvReturnFlight = view.findViewById(R.id.tvReturnFlight);
        tvNewFlight = view.findViewById(R.id.tvNewFlight);
        cancel = view.findViewById(R.id.cancel);
    }
    @Override
    public void registerObserver() { }

    @Override
    public void removeFromObserver() {

    }
}
