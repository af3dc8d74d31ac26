/*
 * Shows the flights gathered in the activity-scoped SearchFlightVM, lets the user add another
 * through PickerNewFlight, and sends the collected service to the server. The flight rows are
 * redrawn from the view model's LiveData each time it changes. Activation first checks for a short
 * connection and may ask for confirmation. On success the user model is stored, the flights are
 * cleared, the connection type is reset and a ServiceActivity host shows its service screen;
 * otherwise a SosTravelActivity host shows a modal. Back removes the last flight when the view
 * model allows it, then passes the press on.
 */
package welvidex.safebag.com.welvidex.fragment.search_flight;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.activity.OnBackPressedCallback;
import androidx.lifecycle.ViewModelProvider;

import com.safebag.welvidex.R;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import welvidex.safebag.com.welvidex.activity.ServiceActivity;
import welvidex.safebag.com.welvidex.activity.SosTravelActivity;
import welvidex.safebag.com.welvidex.api.Enums;
import welvidex.safebag.com.welvidex.api.typeresponse.UserModelResponse;
import welvidex.safebag.com.welvidex.api_retrofit.ApiProvider;
import welvidex.safebag.com.welvidex.fragment.ConfirmDialogFragment;
import welvidex.safebag.com.welvidex.fragment.SosTravelFragment;
import welvidex.safebag.com.welvidex.fragment.search_flight.viewmodels.SearchFlightVM;
import welvidex.safebag.com.welvidex.helper.DateHelper;
import welvidex.safebag.com.welvidex.models.ActivateServiceModel;
import welvidex.safebag.com.welvidex.models.FlightModel;
import welvidex.safebag.com.welvidex.utils.ApplicationWelviDex;
import welvidex.safebag.com.welvidex.viewholders.ViewHolderProgressOverlay;

/**
 * Last step of the flight search: the flights chosen so far, another flight to add, and the
 * activation of the service with them. Back drops the last flight chosen.
 */
public class ActivateServiceFragment extends SosTravelFragment {

    /**
     * Application singleton: it receives the user model after activation and supplies the page
     * title.
     */
    private final ApplicationWelviDex app = ApplicationWelviDex.getInstance();
    private SearchFlightVM searchFlightVM;

    private TextView pageTitle;
    private LinearLayout llFlights;
    private Button addFlight;
    private Button activate;
    private ViewHolderProgressOverlay progress;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_activate_service, container, false);
        // Scoped to the activity, so this screen shares the flights with the search screens that
        // picked them.
        searchFlightVM = new ViewModelProvider(requireActivity()).get(SearchFlightVM.class);
        // The flights have changed since an earlier summary: warn again about a short connection.
        searchFlightVM.setCanOpenConnectionRisk(true);
        return v;
    }

    @Override
    public void uiBinding(View view) {
        pageTitle = view.findViewById(R.id.pageTitle);
        llFlights = view.findViewById(R.id.llFlights);
        addFlight = view.findViewById(R.id.addFlight);
        activate = view.findViewById(R.id.activate);
        progress = new ViewHolderProgressOverlay(view.findViewById(R.id.progress_overlay));
    }

    @Override
    public void uiEventListener() {
        addFlight.setOnClickListener(v -> new PickerNewFlight().show(getParentFragmentManager(), "pickerNewFlight"));

        activate.setOnClickListener(v -> {
            // When there is a risk, the confirming button leads to the same activateService call
            // as the no-risk branch; declining only closes the dialog.
            if (searchFlightVM.checkConnectionRisk()) {
                ConfirmDialogFragment dialog = new ConfirmDialogFragment();
                dialog.sTitleDialog = getString(R.string.connectionRiskTitle);
                dialog.sMessageDialog = getString(R.string.connectionRiskMessage);
                dialog.setNoticeDialogListener(new ConfirmDialogFragment.NoticeDialogListener() {
                    @Override
                    public void onDialogPositiveClick(ConfirmDialogFragment confirmDialog) {
                        confirmDialog.dismiss();
                        activateService();
                    }

                    @Override
                    public void onDialogNegativeClick(ConfirmDialogFragment confirmDialog) {
                        confirmDialog.dismiss();
                    }
                });
                dialog.show(getParentFragmentManager(), "connectionRisk");
            } else {
                activateService();
            }
        });

        // The flight was added when it was chosen in the list this screen covers.
        requireActivity().getOnBackPressedDispatcher().addCallback(getViewLifecycleOwner(), new OnBackPressedCallback(true) {
            @Override
            public void handleOnBackPressed() {
                if (searchFlightVM.isCanDeleteFlightOnBack())
                    searchFlightVM.deleteLastFlight();
                // Disabled before re-dispatching. Otherwise onBackPressed would reach this
                // callback again and loop, deleting another flight on each pass.
                setEnabled(false);
                requireActivity().onBackPressed();
            }
        });
    }

    @Override
    public void updateUI() {
        pageTitle.setText(app.getServicePageTitle());
    }

    @Override
    public void registerObserver() {
        // Every emission rebuilds all rows, so the old ones are removed first to keep them from
        // stacking up. An empty flight list leaves the container empty.
        searchFlightVM.getServiceToActivate().observe(getViewLifecycleOwner(), service -> {
            llFlights.removeAllViews();
            for (FlightModel flight : service.getFlights()) {
                // Inflated against the container so its layout params apply, but not attached;
                // addView attaches it.
                View row = getLayoutInflater().inflate(R.layout.item_activate_flight, llFlights, false);
                ((TextView) row.findViewById(R.id.numberFlight)).setText(flight.UIFlightNumber());
                ((TextView) row.findViewById(R.id.route)).setText(getString(R.string.activateServiceRoute,
                        flight.getDeparture(), flight.getDepartureModel().getCity(), flight.getArrival(), flight.getArrivalModel().getCity()));
                ((TextView) row.findViewById(R.id.dates)).setText(getString(R.string.activateServiceDates,
                        DateHelper.GUIDate(flight.getDepartureDate(), getContext()), DateHelper.GUIDate(flight.getArrivalDate(), getContext())));
                llFlights.addView(row);
            }
        });
    }

    @Override
    public void removeFromObserver() {
    }

    private void activateService() {
        // This is the same object the view model holds, so setting the service type here and
        // clearing the flights below change the shared model.
        ActivateServiceModel service = searchFlightVM.getServiceToActivate().getValue();
        // Taken from the launching Intent's "serviceType" extra; a missing extra gives null.
        service.setServiceType(requireActivity().getIntent().getStringExtra("serviceType"));
        progress.show();
        // Disabled while the call runs so repeated taps do not send the service twice; both
        // callbacks enable it again.
        activate.setEnabled(false);
        ApiProvider.getApi().activateService(service).enqueue(new Callback<UserModelResponse>() {
            @Override
            public void onResponse(Call<UserModelResponse> call, Response<UserModelResponse> response) {
                progress.hide();
                activate.setEnabled(true);
                // Retrofit gives a null body for a non-2xx reply. A null body and a false success
                // flag both lead to the error modal.
                if (response.body() != null && response.body().getSuccess()) {
                    app.setUserModel(response.body().getResponse());
                    // These flights are now the service's: a later search starts anew.
                    service.getFlights().clear();
                    // Reset together with the cleared flights, so the next search does not carry
                    // on from this travel.
                    searchFlightVM.setConnectionType(Enums.ConnectionType.NEW_FLIGHT);
                    // getActivity() is null once the fragment is detached, and instanceof on null
                    // is false, so a reply that arrives after the user has left shows nothing.
                    if (getActivity() instanceof ServiceActivity)
                        ((ServiceActivity) getActivity()).showServiceScreen();
                } else if (getActivity() instanceof SosTravelActivity) {
                    ((SosTravelActivity) getActivity()).modalScreen(response, true, null);
                }
            }

            @Override
            public void onFailure(Call<UserModelResponse> call, Throwable t) {
                progress.hide();
                activate.setEnabled(true);
                // Network and parsing failures land here. The throwable's message is shown as is
                // and may be null.
                if (getActivity() instanceof SosTravelActivity)
                    ((SosTravelActivity) getActivity()).modalScreen(t.getMessage(), true, null);
            }
        });
    }
}
