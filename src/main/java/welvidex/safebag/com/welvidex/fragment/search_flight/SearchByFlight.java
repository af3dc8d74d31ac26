/*
 * Collects an airline, chosen from the app's airline list in a GenericListFragment on the
 * activity's back stack, and a typed flight number. Each keystroke and each pick runs
 * updateButton. That enables the host's button only when flightToSearch builds a flight, which
 * needs both an airline and a non-blank trimmed number. The host then reads flightToSearch and
 * composeUrl; composeUrl expects an airline to be set.
 */
package welvidex.safebag.com.welvidex.fragment.search_flight;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.safebag.welvidex.R;

import java.util.ArrayList;

import welvidex.safebag.com.welvidex.api_retrofit.ApiProvider;
import welvidex.safebag.com.welvidex.fragment.SosTravelFragment;
import welvidex.safebag.com.welvidex.list.GenericListFragment;
import welvidex.safebag.com.welvidex.models.AirlineModel;
import welvidex.safebag.com.welvidex.models.FlightModel;
import welvidex.safebag.com.welvidex.utils.ApplicationWelviDex;

/**
 * Search by flight number: the airline (picked from the app's airlines) and the number.
 */
public class SearchByFlight extends SosTravelFragment {

    /**
     * Set by newInstance or, after re-creation, taken from the parent SearchFlightFragment;
     * updateButton needs it set.
     */
    ButtonEnableHelper buttonEnableHelper;

    private final ApplicationWelviDex app = ApplicationWelviDex.getInstance();

    /**
     * Null until picked. The choice stays on this instance when its view is re-created.
     */
    private AirlineModel airline;

    private TextView tvAirline;
    private EditText etFlightNumber;

    public static SearchByFlight newInstance(ButtonEnableHelper buttonEnableHelper) {
        SearchByFlight fragment = new SearchByFlight();
        fragment.buttonEnableHelper = buttonEnableHelper;
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // A fragment the system re-creates is not built by newInstance: the search screen hands it on.
        if (buttonEnableHelper == null && getParentFragment() instanceof SearchFlightFragment)
            buttonEnableHelper = ((SearchFlightFragment) getParentFragment()).buttonEnableHelper;
        return inflater.inflate(R.layout.fragment_search_by_flight, container, false);
    }

    @Override
    public void uiBinding(View view) {
        tvAirline = view.findViewById(R.id.airline);
        etFlightNumber = view.findViewById(R.id.flightNumber);
    }

    @Override
    public void uiEventListener() {
        tvAirline.setOnClickListener(v -> {
            // Nothing to pick until the airlines are loaded.
            if (app.getAirlines() == null)
                return;
            final FragmentActivity activity = requireActivity();
            // The picker gets a copy of the list. Its callback pops the picker, then stores the
            // airline and redraws.
            GenericListFragment fragment = GenericListFragment.newInstance(new ArrayList<>(app.getAirlines()), getString(R.string.searchFlightAirline), item -> {
                activity.getSupportFragmentManager().popBackStack();
                airline = (AirlineModel) item;
                updateUI();
            });
            // Added over the container so this screen stays beneath. commitAllowingStateLoss
            // avoids an exception if the state is already saved.
            activity.getSupportFragmentManager().beginTransaction().addToBackStack(null).add(R.id.container, fragment).commitAllowingStateLoss();
        });

        etFlightNumber.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Runs on every edit, so clearing the number disables the button at once.
                updateButton();
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
    }

    @Override
    public void updateUI() {
        // With no airline, the label keeps whatever the layout shows.
        if (airline != null)
            tvAirline.setText(airline.getFs() + " - " + airline.getName());
        updateButton();
    }

    @Override
    public void registerObserver() {
    }

    @Override
    public void removeFromObserver() {
    }

    private void updateButton() {
        if (flightToSearch() != null)
            buttonEnableHelper.enableButton();
        else
            buttonEnableHelper.disableButton();
    }

    private String flightNumber() {
        // Guards calls made before uiBinding. Trimming makes a number of only spaces count as
        // empty; for example, "  123 " becomes "123".
        return etFlightNumber == null ? "" : etFlightNumber.getText().toString().trim();
    }

    /**
     * The flight to look for, or null while the airline or the number is missing.
     */
    public FlightModel flightToSearch() {
        if (airline == null || flightNumber().isEmpty())
            return null;
        FlightModel flight = new FlightModel();
        flight.setCarrier(airline.getFs());
        flight.setCarrierModel(airline);
        flight.setNumberFlight(flightNumber());
        return flight;
    }

    /**
     * The schedule URL of this flight; SearchFlightVM fills in the date.
     */
    public String composeUrl() {
        // Example: airline code C and number 123 give base +
        // "schedules/flight/C/123/departing/{year}/{month}/{day}".
        return (ApiProvider.getBaseUrl() + "schedules/flight/{carrier}/{flightnumber}/departing/{year}/{month}/{day}")
                .replace("{carrier}", airline.getFs())
                .replace("{flightnumber}", flightNumber());
    }
}
