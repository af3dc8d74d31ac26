/*
 * Shows the departure airport of the open flight's digital concierge and, as tiles, the services
 * the API returns for that airport. The view reads the flight from the shared observable, writes
 * the airport name at once, then starts loadServices. The asynchronous answer fills the tile row
 * through showServices. Each tile hands its service and the departure airport to the hosting
 * SosTravelActivity.
 */
package welvidex.safebag.com.welvidex.fragment.service_flight.flight_view;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.safebag.welvidex.R;

import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import welvidex.safebag.com.welvidex.activity.SosTravelActivity;
import welvidex.safebag.com.welvidex.api.typeresponse.ServiceAirportListResponse;
import welvidex.safebag.com.welvidex.api_retrofit.ApiProvider;
import welvidex.safebag.com.welvidex.helper.GraphicHelper;
import welvidex.safebag.com.welvidex.models.FlightModel;
import welvidex.safebag.com.welvidex.models.ServiceAirportModel;
import welvidex.safebag.com.welvidex.utils.ApplicationWelviDex;

/**
 * In the digital concierge: the services of the open flight's departure airport (the ones for
 * travellers waiting airside) as tiles; a tile opens its service.
 */
public class UtilsServiceFragment extends Fragment {

    private final ApplicationWelviDex app = ApplicationWelviDex.getInstance();
    private LinearLayout llServices;
    private FlightModel flightModel;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_utils_service, container, false);
        llServices = view.findViewById(R.id.ll_utils_services);
        // The flight is kept in a field because the tile click listeners need its departure
        // airport after the view is built.
        flightModel = CurrentFlightFragment.currentFlightTrackingServiceModelObservable.getCurrentTrackingServiceModel()
                .getUserActionOnTrackingServiceModel().getFlightModelDigitalConciergeOpen();
        ((TextView) view.findViewById(R.id.tv_utils_airport)).setText(flightModel.getDepartureModel().getName());
        loadServices();
        return view;
    }

    private void loadServices() {
        // The request sends the user's favourite language and the flight's departure. Retrofit on
        // Android delivers the callback on the main thread, so the callback can touch views
        // directly.
        ApiProvider.getApi().airportServiceConnection(app.getUserModel().getFavouriteLanguage(), flightModel.getDeparture())
                .enqueue(new Callback<ServiceAirportListResponse>() {
                    @Override
                    public void onResponse(Call<ServiceAirportListResponse> call, Response<ServiceAirportListResponse> response) {
                        // The answer can arrive after the fragment has left its activity; without
                        // the isAdded check, getLayoutInflater and requireActivity in showServices
                        // would throw. A missing body or an unsuccessful answer leaves the row
                        // empty.
                        if (isAdded() && response.body() != null && response.body().getSuccess()) {
                            showServices(response.body().getResponse());
                        }
                    }

                    @Override
                    public void onFailure(Call<ServiceAirportListResponse> call, Throwable t) {
                    }
                });
    }

    private void showServices(List<ServiceAirportModel> services) {
        // Clearing first keeps a second call from adding the tiles twice.
        llServices.removeAllViews();
        for (ServiceAirportModel service : services) {
            View tile = getLayoutInflater().inflate(R.layout.item_service_square, llServices, false);
            GraphicHelper.loadImageFromUrl(service.getServiceIconUrl(), tile.findViewById(R.id.iv_service_icon));
            ((TextView) tile.findViewById(R.id.tv_service_name)).setText(service.getSmartDescription());
            // The host activity must be a SosTravelActivity, or the cast throws when a tile is
            // tapped.
            tile.setOnClickListener(v -> ((SosTravelActivity) requireActivity()).goToServiceAirport(service, flightModel.getDepartureModel()));
            llServices.addView(tile);
        }
    }
}
