package welvidex.safebag.com.welvidex.activity;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.safebag.welvidex.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import welvidex.safebag.com.welvidex.api.Enums;
import welvidex.safebag.com.welvidex.api.typeresponse.AirportModelResponse;
import welvidex.safebag.com.welvidex.api_retrofit.ApiProvider;
import welvidex.safebag.com.welvidex.fragment.InfoLayoutFragment;
import welvidex.safebag.com.welvidex.fragment.airport.AirportHeaderFragment;
import welvidex.safebag.com.welvidex.fragment.airport.AirportServicesFragment;
import welvidex.safebag.com.welvidex.fragment.airport.AirportWeatherFragment;
import welvidex.safebag.com.welvidex.fragment.airport.ServiceAirportPresenter;
import welvidex.safebag.com.welvidex.logs.Logger;
import welvidex.safebag.com.welvidex.models.AirportModel;
import welvidex.safebag.com.welvidex.models.AirportsPreferencesModel;
import welvidex.safebag.com.welvidex.models.InfoLayoutModel;
import welvidex.safebag.com.welvidex.models.ServiceAirportModel;
import welvidex.safebag.com.welvidex.utils.ApplicationWelviDex;

/**
 * Hosts the screens of one service. Extras: "serviceType" (an Enums.ServiceType name),
 * "autoMatching" and "airport" (fs code). Each service's first screen is added by its own issue;
 * until then the container stays empty.
 * AIRPORT: the selected airport's header, weather and services, loaded from the API, with a help
 * icon; the screens it opens are shown over them in the container.
 */
public class ServiceActivity extends GenericActivity implements ServiceAirportPresenter {

    private final ApplicationWelviDex app = ApplicationWelviDex.getInstance();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Logger.setServiceLogText(getIntent().getStringExtra("serviceType"));

        if (Enums.ServiceType.AIRPORT.name().equals(getIntent().getStringExtra("serviceType"))) {
            // The airport screen's containers are views of the container, so they exist again when
            // the activity is re-created with its fragments.
            LayoutInflater.from(this).inflate(R.layout.airport_service, (ViewGroup) findViewById(R.id.container), true);
            findViewById(R.id.airportHelp).setOnClickListener(v -> showInfoLayout());
            if (savedInstanceState == null) {
                loadAirport(app.selectedAirportObservable.getSelectedAirport().getFs());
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

    // airport

    /**
     * The airport of the list has only its basics: its detail replaces it as the selected airport
     * before the screens that read it are added.
     */
    private void loadAirport(String fs) {
        ApiProvider.getApi().airportDetail(fs).enqueue(new Callback<AirportModelResponse>() {
            @Override
            public void onResponse(Call<AirportModelResponse> call, Response<AirportModelResponse> response) {
                if (response.body() != null && response.body().getSuccess()) {
                    showAirport(response.body().getResponse());
                } else {
                    modalScreen(response, true, null);
                }
            }

            @Override
            public void onFailure(Call<AirportModelResponse> call, Throwable t) {
                modalScreen(t.getMessage(), true, null);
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
