/*
 * Collects a departure airport and an optional arrival airport, each chosen from the app's airport
 * list in a GenericListFragment pushed onto the activity's back stack. Every change runs updateUI,
 * which redraws the fields and tells the ButtonEnableHelper whether flightToSearch yields a
 * flight, that is, whether a departure is set. When the shared SearchFlightVM reports a
 * connection, the fields are filled from the travel's flights. The host reads flightToSearch and
 * composeUrl to run the search; composeUrl expects a departure to be set.
 */
package welvidex.safebag.com.welvidex.fragment.search_flight;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.ViewModelProvider;

import com.safebag.welvidex.R;

import java.util.ArrayList;

import welvidex.safebag.com.welvidex.api.Enums;
import welvidex.safebag.com.welvidex.api_retrofit.ApiProvider;
import welvidex.safebag.com.welvidex.fragment.SosTravelFragment;
import welvidex.safebag.com.welvidex.fragment.search_flight.viewmodels.SearchFlightVM;
import welvidex.safebag.com.welvidex.list.GenericListFragment;
import welvidex.safebag.com.welvidex.models.AirportModel;
import welvidex.safebag.com.welvidex.models.FlightModel;
import welvidex.safebag.com.welvidex.utils.ApplicationWelviDex;
import welvidex.safebag.com.welvidex.utils.OnItemSelectedListener;

/**
 * Search by airports: the departure airport and, optionally, the arrival airport (a route). For a
 * connection or a return the departure is the last flight's arrival; a return goes back to the
 * first flight's departure.
 */
public class SearchByAirports extends SosTravelFragment {

    /**
     * Set by newInstance or, after re-creation, taken from the parent SearchFlightFragment;
     * updateUI needs it set.
     */
    ButtonEnableHelper buttonEnableHelper;

    private final ApplicationWelviDex app = ApplicationWelviDex.getInstance();
    private SearchFlightVM searchFlightVM;

    /**
     * Null until picked or filled from the flights. onCreateView fills them only while departure
     * is null, so a re-created view keeps the user's choices.
     */
    private AirportModel departure;
    private AirportModel arrival;

    private TextView tvDeparture;
    private TextView tvArrival;
    private View clearArrival;

    public static SearchByAirports newInstance(ButtonEnableHelper buttonEnableHelper) {
        SearchByAirports fragment = new SearchByAirports();
        fragment.buttonEnableHelper = buttonEnableHelper;
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // A fragment the system re-creates is not built by newInstance: the search screen hands it on.
        if (buttonEnableHelper == null && getParentFragment() instanceof SearchFlightFragment)
            buttonEnableHelper = ((SearchFlightFragment) getParentFragment()).buttonEnableHelper;
        View v = inflater.inflate(R.layout.fragment_search_by_airports, container, false);
        searchFlightVM = new ViewModelProvider(requireActivity()).get(SearchFlightVM.class);
        if (departure == null && searchFlightVM.isConnection()) {
            FlightModel lastFlight = searchFlightVM.getLastFlight();
            departure = lastFlight.getArrivalModel();
            // Example: for flights A→B followed by a return, the departure becomes B, the last
            // flight's arrival, and the arrival becomes A, the first flight's departure.
            if (searchFlightVM.getConnectionType() == Enums.ConnectionType.RETURN_FLIGHT)
                arrival = searchFlightVM.getServiceToActivate().getValue().getFlights().get(0).getDepartureModel();
        }
        return v;
    }

    @Override
    public void uiBinding(View view) {
        tvDeparture = view.findViewById(R.id.departureAirport);
        tvArrival = view.findViewById(R.id.arrivalAirport);
        clearArrival = view.findViewById(R.id.clearArrival);
    }

    @Override
    public void uiEventListener() {
        tvDeparture.setOnClickListener(v -> pickAirport(R.string.searchFlightDeparture, item -> departure = (AirportModel) item));
        tvArrival.setOnClickListener(v -> pickAirport(R.string.searchFlightArrival, item -> arrival = (AirportModel) item));
        clearArrival.setOnClickListener(v -> {
            arrival = null;
            updateUI();
        });
    }

    @Override
    public void updateUI() {
        // Null text clears the field.
        tvDeparture.setText(departure != null ? airportText(departure) : null);
        tvArrival.setText(arrival != null ? airportText(arrival) : null);
        // The clear control is shown only while there is an arrival to clear.
        clearArrival.setVisibility(arrival != null ? View.VISIBLE : View.GONE);
        if (flightToSearch() != null)
            buttonEnableHelper.enableButton();
        else
            buttonEnableHelper.disableButton();
    }

    @Override
    public void registerObserver() {
    }

    @Override
    public void removeFromObserver() {
    }

    private static String airportText(AirportModel airport) {
        return airport.getFs() + " - " + airport.getCity();
    }

    // The list picker over the app's airports; the choice is stored by onPicked.
    private void pickAirport(int title, OnItemSelectedListener onPicked) {
        // Nothing opens until the airports are loaded.
        if (app.getAirports() == null)
            return;
        final FragmentActivity activity = requireActivity();
        // The picker gets a copy of the list, not the app's own list.
        GenericListFragment fragment = GenericListFragment.newInstance(new ArrayList<>(app.getAirports()), getString(title), item -> {
            // Pops the picker first, returning to this screen, then stores the choice and redraws.
            activity.getSupportFragmentManager().popBackStack();
            onPicked.onItemSelected(item);
            updateUI();
        });
        // Added, not replaced, so this screen stays beneath the picker. commitAllowingStateLoss
        // lets the tap go through even after the state has been saved.
        activity.getSupportFragmentManager().beginTransaction().addToBackStack(null).add(R.id.container, fragment).commitAllowingStateLoss();
    }

    /**
     * The flight to look for, or null while no departure airport is chosen.
     */
    public FlightModel flightToSearch() {
        if (departure == null)
            return null;
        FlightModel flight = new FlightModel();
        flight.setDeparture(departure.getFs());
        flight.setDepartureModel(departure);
        // Without an arrival the flight has only a departure, which composeUrl turns into a
        // departures-by-hour search.
        if (arrival != null) {
            flight.setArrival(arrival.getFs());
            flight.setArrivalModel(arrival);
        }
        return flight;
    }

    /**
     * The schedule URL of the departures by hour, or of the route by day; SearchFlightVM fills in
     * the date.
     */
    public String composeUrl() {
        // Example: departure code X with no arrival gives base +
        // "schedules/from/X/departing/{year}/{month}/{day}/{hourOfDay}", with the date
        // placeholders left in place.
        if (arrival == null)
            return (ApiProvider.getBaseUrl() + "schedules/from/{departureAirportCode}/departing/{year}/{month}/{day}/{hourOfDay}")
                    .replace("{departureAirportCode}", departure.getFs());
        return (ApiProvider.getBaseUrl() + "schedules/from/{departureAirportCode}/to/{arrivalAirportCode}/departing/{year}/{month}/{day}")
                .replace("{departureAirportCode}", departure.getFs())
                .replace("{arrivalAirportCode}", arrival.getFs());
    }
}
