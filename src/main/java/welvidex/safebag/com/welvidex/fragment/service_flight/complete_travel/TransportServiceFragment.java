/*
 * Shows the transport services available at the arrival airport of the travel's final flight, as a
 * row of tappable tiles. When the view is created, onCreateView reads the last flight from
 * CompleteTravelFragment's static observable. onViewCreated then starts one asynchronous request
 * keyed on that flight's arrival. A successful response stores the service list and calls
 * updateUI, which rebuilds the tiles. A tapped tile opens the service in ServiceActivity.
 */
package welvidex.safebag.com.welvidex.fragment.service_flight.complete_travel;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.core.content.res.ResourcesCompat;

import com.safebag.welvidex.R;

import java.util.List;
import java.util.Observable;
import java.util.Observer;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import welvidex.safebag.com.welvidex.activity.ServiceActivity;
import welvidex.safebag.com.welvidex.api.typeresponse.ServiceAirportListResponse;
import welvidex.safebag.com.welvidex.api_retrofit.ApiProvider;
import welvidex.safebag.com.welvidex.fragment.SosTravelFragment;
import welvidex.safebag.com.welvidex.helper.GraphicHelper;
import welvidex.safebag.com.welvidex.models.FlightModel;
import welvidex.safebag.com.welvidex.models.ServiceAirportModel;
import welvidex.safebag.com.welvidex.utils.ApplicationWelviDex;

/**
 * Observer, registerObserver and removeFromObserver are all empty, so the tiles change only
 * through the single request made when the view is created.
 */
public class TransportServiceFragment extends SosTravelFragment implements Observer {
    private ProgressBar progressBar;
    private LinearLayout llServiceContainer;
    private ApplicationWelviDex app = ApplicationWelviDex.getInstance();
    private LinearLayout llTransportServiceContainer;
    /**
     * Null until the first successful response; updateUI treats null the same as an empty list.
     */
    private List<ServiceAirportModel> serviceAirportModels;
    /**
     * Final leg of the tracked travel. Its arrival code keys the request, and its arrival model is
     * passed on when a tile is tapped.
     */
    private FlightModel lastFlight;

    @Override
    public void updateUI() {
        // Runs from the network callback, which can arrive after the fragment's view is gone
        // (detached, or replaced on the back stack). getView and getLayoutInflater need the view.
        if (getView() == null)
            return;
        llServiceContainer.setVisibility(View.VISIBLE);
        // Cleared first so that each call rebuilds the tiles instead of appending a second copy.
        llTransportServiceContainer.removeAllViews();

        if (serviceAirportModels != null && !serviceAirportModels.isEmpty()) {
            getView().setVisibility(View.VISIBLE);
            for (final ServiceAirportModel serviceAirportModel : serviceAirportModels) {
                View view = getLayoutInflater().inflate(R.layout.item_service_square, llTransportServiceContainer, false);
                ImageView ivServiceIcon = view.findViewById(R.id.iv_service_icon);
                TextView tvServiceName = view.findViewById(R.id.tv_service_name);
                GraphicHelper.loadImageFromUrl(serviceAirportModel.getServiceIconUrl(), ivServiceIcon);
                tvServiceName.setText(serviceAirportModel.getSmartDescription());
                // The click reads lastFlight when the tap happens, not when the tile is built.
                view.setOnClickListener(v -> {
                    if (getActivity() instanceof ServiceActivity) {
                        ((ServiceActivity) getActivity()).goToServiceAirport(serviceAirportModel, lastFlight.getArrivalModel());
                    }
                });
                llTransportServiceContainer.addView(view);
            }
        } else {
            // Hides the whole fragment view, not only the tile row, so an empty result takes no
            // space on screen.
            getView().setVisibility(View.GONE);
        }
    }

    @Override
    public void uiEventListener() {
    }

    @Override
    public void uiBinding(View view) {
        llTransportServiceContainer = view.findViewById(R.id.ll_transport_service_container);
        progressBar = view.findViewById(R.id.pb_transport_services);
        progressBar.setIndeterminateDrawable(ResourcesCompat.getDrawable(getResources(), R.drawable.progress, null));
        llServiceContainer = view.findViewById(R.id.ll_service_container);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Without the observable or a current model, lastFlight stays null and
        // makeUtilsServiceRequest returns without calling the server.
        if (CompleteTravelFragment.completeTrackingServiceModelObservable != null && CompleteTravelFragment.completeTrackingServiceModelObservable.getCurrentTrackingServiceModel() != null) {
            List<FlightModel> flights = CompleteTravelFragment.completeTrackingServiceModelObservable.getCurrentTrackingServiceModel().getFlights();
            // Takes the last element, so with three legs it reads index 2.
            lastFlight = flights.get(flights.size() - 1);
        }
        return inflater.inflate(R.layout.fragment_transport_service, null);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Runs after super.onViewCreated because the request uses progressBar and
        // llServiceContainer, which must already be bound.
        makeUtilsServiceRequest();
    }

    private void makeUtilsServiceRequest() {
        // No flight means no arrival airport to ask about, so the spinner and container keep their
        // layout defaults.
        if (lastFlight == null)
            return;
        // The spinner shows and the container hides until a response arrives; updateUI shows the
        // container again.
        progressBar.setVisibility(View.VISIBLE);
        llServiceContainer.setVisibility(View.GONE);
        Call<ServiceAirportListResponse> serviceDestinationListResponseCall =
                ApiProvider.getApi().airportServiceDiscoverTransport(app.getUserModel().getFavouriteLanguage(), lastFlight.getArrival());
        serviceDestinationListResponseCall.enqueue(new Callback<ServiceAirportListResponse>() {
            @Override
            public void onResponse(Call<ServiceAirportListResponse> call, Response<ServiceAirportListResponse> response) {
                // A null body or success false leaves the list and the tiles as they were; only
                // the spinner is hidden.
                if (response.body() != null) {
                    if (response.body().getSuccess()) {
                        serviceAirportModels = response.body().getResponse();
                        updateUI();
                    }
                }
                progressBar.setVisibility(View.GONE);
            }

            @Override
            public void onFailure(Call<ServiceAirportListResponse> call, Throwable t) {
                progressBar.setVisibility(View.GONE);
            }
        });

    }

    @Override
    public void update(Observable o, Object arg) {

    }

    @Override
    public void registerObserver() {
    }

    @Override
    public void removeFromObserver() {
    }
}
