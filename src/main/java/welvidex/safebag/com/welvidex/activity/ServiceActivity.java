package welvidex.safebag.com.welvidex.activity;

import android.os.Bundle;
import android.view.LayoutInflater;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.safebag.welvidex.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

import welvidex.safebag.com.welvidex.api.Enums;
import welvidex.safebag.com.welvidex.api.typeresponse.AirportModelResponse;
import welvidex.safebag.com.welvidex.api_retrofit.ApiProvider;
import welvidex.safebag.com.welvidex.fragment.InfoLayoutFragment;
import welvidex.safebag.com.welvidex.fragment.airport.AirportHeaderFragment;
import welvidex.safebag.com.welvidex.fragment.airport.AirportServicesFragment;
import welvidex.safebag.com.welvidex.fragment.airport.AirportWeatherFragment;
import welvidex.safebag.com.welvidex.fragment.airport.ServiceAirportPresenter;
import welvidex.safebag.com.welvidex.fragment.search_flight.PickerNewFlightPresenter;
import welvidex.safebag.com.welvidex.fragment.search_flight.SearchFlightFragment;
import welvidex.safebag.com.welvidex.fragment.service_flight.complete_travel.CompleteTravelFragment;
import welvidex.safebag.com.welvidex.logs.Logger;
import welvidex.safebag.com.welvidex.models.AirportModel;
import welvidex.safebag.com.welvidex.models.AirportsPreferencesModel;
import welvidex.safebag.com.welvidex.models.InfoLayoutModel;
import welvidex.safebag.com.welvidex.models.ServiceAirportModel;
import welvidex.safebag.com.welvidex.models.TrackingServiceModel;
import welvidex.safebag.com.welvidex.models.UserModel;
import welvidex.safebag.com.welvidex.utils.ApplicationWelviDex;

/**
 * Hosts the screens of one service. Extras: "serviceType" (an Enums.ServiceType name),
 * "autoMatching", "idService".
 * FLIGHT_INFO, WELVIDEX: the user's active service of that type (the one with idService, when
 * given) on its travel screen, else (or with autoMatching) the flight search.
 * AIRPORT: the selected airport's header, weather and services, loaded from the API, with a help
 * icon; the screens it opens are shown over them in the container.
 */
public class ServiceActivity extends GenericActivity implements ServiceAirportPresenter, PickerNewFlightPresenter {

    private final ApplicationWelviDex app = ApplicationWelviDex.getInstance();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Logger.setServiceLogText(getIntent().getStringExtra("serviceType"));

        if (savedInstanceState == null && isFlightService(getIntent().getStringExtra("serviceType")))
            showServiceScreen();
        if (Enums.ServiceType.AIRPORT.name().equals(getIntent().getStringExtra("serviceType"))) {
            // The airport screen's containers are views of the container, so they exist again when
            // the activity is re-created with its fragments.
            LayoutInflater.from(this).inflate(R.layout.airport_service, findViewById(R.id.container), true);
            findViewById(R.id.airportHelp).setOnClickListener(v -> showInfoLayout());
            if (savedInstanceState == null) {
                loadAirport(app.selectedAirportObservable.getSelectedAirport().getFs());
            }
        }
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
        TrackingServiceModel activeService = findActiveService(serviceType);
        // The service tapped on the home opens once; after an activation the newest one does.
        getIntent().removeExtra("idService");
        Fragment screen = null;
        if (isFlightService(serviceType) && (autoMatching || activeService == null)) {
            ApplicationWelviDex.getInstance().setServicePageTitle(getString(Enums.ServiceType.FLIGHT_INFO.name().equals(serviceType) ? R.string.homeFlightInfo : R.string.homeLostLuggage));
            screen = new SearchFlightFragment();
        } else if (isFlightService(serviceType)) {
            screen = CompleteTravelFragment.newInstance(activeService);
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
     * The user's active flight service of this type with the "idService" extra's id, without the
     * extra the newest one; or null.
     */
    public TrackingServiceModel findActiveService(String serviceType) {
        UserModel user = ApplicationWelviDex.getInstance().getUserModel();
        Integer idService = getIntent().hasExtra("idService") ? getIntent().getIntExtra("idService", 0) : null;
        TrackingServiceModel found = null;
        if (user != null && user.getActiveServices() != null) {
            for (TrackingServiceModel service : user.getActiveServices()) {
                // a service of another travel type has no flights to show
                if (serviceType.equals(service.getServiceType()) && service.getFlights() != null && !service.getFlights().isEmpty()
                        && (idService == null || idService.equals(service.getIdService())))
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

    // airport

    /**
     * The airport of the list has only its basics: its detail replaces it as the selected airport
     * before the screens that read it are added.
     */
    private void loadAirport(String fs) {
        ApiProvider.getApi().airportDetail(fs).enqueue(new LoadCallback<AirportModelResponse>() {
            @Override
            void onLoaded(AirportModelResponse body) {
                showAirport(body.getResponse());
            }
        });
    }

    private void showAirport(AirportModel airport) {
        applyAirportsPreferences(airport.getServices());
        app.selectedAirportObservable.setSelectedAirport(airport);
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.airportHeaderContainer, new AirportHeaderFragment())
                .replace(R.id.airportWeatherContainer, new AirportWeatherFragment())
                .replace(R.id.airportServicesContainer, new AirportServicesFragment())
                .commitAllowingStateLoss();
    }

    /**
     * The order and visibility the user saved (AirportServicesFragment's edit mode), by service id.
     * Services without a saved place follow, in the server's order.
     */
    private void applyAirportsPreferences(List<ServiceAirportModel> services) {
        Map<Integer, AirportsPreferencesModel> preferences = app.getAirportsPreferences();
        for (ServiceAirportModel service : services) {
            AirportsPreferencesModel preference = preferences.get(service.getIdService());
            if (preference != null) {
                service.setUserPreferencesOrderInAirportList(preference.getPreferencesOrder());
                service.setUserPreferencesShowInAirportList(preference.getPreferencesShow());
            }
        }
        Collections.sort(services, Comparator.comparing(ServiceAirportModel::getUserPreferencesOrderInAirportList,
                Comparator.nullsLast(Comparator.naturalOrder())));
    }

    /**
     * The help overlay covers the whole content, toolbar included: InfoLayoutFragment places its
     * frames from the screen position of each view.
     */
    private void showInfoLayout() {
        getSupportFragmentManager().beginTransaction()
                .add(android.R.id.content, new InfoLayoutFragment())
                .addToBackStack(null)
                .commit();
    }

    /**
     * The views of the airport screen the help overlay frames, each with its label.
     */
    public List<InfoLayoutModel> getListInfoLayoutModel() {
        List<InfoLayoutModel> list = new ArrayList<>();
        list.add(new InfoLayoutModel(findViewById(R.id.temperature), getString(R.string.infoTemperature), Enums.InfoPadding.SMALL_PADDING, Enums.InfoPosition.BOTTOM));
        list.add(new InfoLayoutModel(findViewById(R.id.hour), getString(R.string.infoLocalTime), Enums.InfoPadding.SMALL_PADDING, Enums.InfoPosition.BOTTOM));
        list.add(new InfoLayoutModel(findViewById(R.id.meteoList), getString(R.string.infoForecast), Enums.InfoPadding.INSET, Enums.InfoPosition.BOTTOM));
        list.add(new InfoLayoutModel(findViewById(R.id.currencyContainer), getString(R.string.infoCurrency), Enums.InfoPadding.LARGE_PADDING, Enums.InfoPosition.BOTTOM));
        list.add(new InfoLayoutModel(findViewById(R.id.jetlag_info), getString(R.string.infoTimeDifference), Enums.InfoPadding.SMALL_PADDING, Enums.InfoPosition.TOP));
        list.add(new InfoLayoutModel(findViewById(R.id.search_bar), getString(R.string.infoSearch), Enums.InfoPadding.LEFT_LARGE_PADDING, Enums.InfoPosition.BOTTOM));
        list.add(new InfoLayoutModel(findViewById(R.id.manageService), getString(R.string.infoEditServices), Enums.InfoPadding.SMALL_PADDING, Enums.InfoPosition.LEFT));
        return list;
    }
}
