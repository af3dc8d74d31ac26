/*
 * Draws one card per flight of the tracked travel and lets the user open a single not-yet-landed
 * flight into an expanded "digital concierge" view. localTrackingServiceModel holds both the
 * flights and the id of the open flight. updateDigitalConcierge changes that id, publishes the
 * model to the application-wide holder and to the static observable, then calls updateUI, which
 * rebuilds every card from scratch. Cards for connecting legs also show a connection panel, whose
 * airport services are fetched asynchronously. The static observable is recreated in each
 * onCreateView, so other code reading it sees the instance from the latest view.
 */
package welvidex.safebag.com.welvidex.fragment.service_flight.flight_view;

import android.content.Intent;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.fragment.app.Fragment;

import com.safebag.welvidex.R;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import welvidex.safebag.com.welvidex.activity.ServiceActivity;
import welvidex.safebag.com.welvidex.activity.SosTravelActivity;
import welvidex.safebag.com.welvidex.activity.airline.AirlineActivity;
import welvidex.safebag.com.welvidex.api.typeresponse.ServiceAirportListResponse;
import welvidex.safebag.com.welvidex.api.typeresponse.UserModelResponse;
import welvidex.safebag.com.welvidex.api_retrofit.ApiProvider;
import welvidex.safebag.com.welvidex.customwidget.CutLayout;
import welvidex.safebag.com.welvidex.fragment.MessageDialogFragment;
import welvidex.safebag.com.welvidex.fragment.SosTravelFragment;
import welvidex.safebag.com.welvidex.fragment.banners.BannersFragment;
import welvidex.safebag.com.welvidex.fragment.covid.CovidFragment;
import welvidex.safebag.com.welvidex.fragment.note.NoteFragment;
import welvidex.safebag.com.welvidex.fragment.share_flight.DlgShareFlight;
import welvidex.safebag.com.welvidex.fragment.tickets.BoardingPassFragment;
import welvidex.safebag.com.welvidex.helper.GraphicHelper;
import welvidex.safebag.com.welvidex.logs.Logger;
import welvidex.safebag.com.welvidex.models.AirportModel;
import welvidex.safebag.com.welvidex.models.FlightModel;
import welvidex.safebag.com.welvidex.models.ServiceAirportModel;
import welvidex.safebag.com.welvidex.models.TrackingServiceModel;
import welvidex.safebag.com.welvidex.utils.ApplicationWelviDex;
import welvidex.safebag.com.welvidex.utils.Utils;

/**
 * Its registerObserver and removeFromObserver are empty; screen changes come from
 * updateDigitalConcierge or an external call to updateUI.
 */
public class CurrentFlightFragment extends SosTravelFragment {

    private Button btShareTravelInfo;
    private LinearLayout llFlightsContainer;
    private final ApplicationWelviDex app = ApplicationWelviDex.getInstance();
    /**
     * Static and shared, so it holds whatever model the most recent onCreateView or
     * updateDigitalConcierge put into it.
     */
    public static CurrentFlightTrackingServiceModelObservable currentFlightTrackingServiceModelObservable;

    private CutLayout clLeftDiagonal;
    private CardView cvBackground;
    private TextView tvTitleCovid;

    private ImageView ivInfoCovid19;

    private TextView tvFlightStatus, tvFlightNumber;
    private ImageView ivAirlineLogo;

    private CardView covid19Service;

    private View settings;
    private View myBags;
    private FrameLayout banners;


    /**
     * Handed to every connection view holder, so a tapped connection service is forwarded to the
     * hosting SosTravelActivity; in any other activity the tap does nothing.
     */
    public ServiceAirportPresenter serviceAirportPresenter = new ServiceAirportPresenter() {
        @Override
        public void goToServiceAirport(ServiceAirportModel serviceAirportModel, AirportModel airportModel) {
            if (getActivity() instanceof SosTravelActivity) {
                ((SosTravelActivity) getActivity()).goToServiceAirport(serviceAirportModel, airportModel);
            }
        }
    };

    /**
     * Starts as an empty model. Both observables are given this same instance, and updateUI reads
     * flights and the open concierge flight from it.
     */
    public TrackingServiceModel localTrackingServiceModel = new TrackingServiceModel();

    @Override
    public void uiBinding(View currentView) {
        btShareTravelInfo = currentView.findViewById(R.id.bt_share_travel_info);
        covid19Service = currentView.findViewById(R.id.covidService);
        llFlightsContainer = currentView.findViewById(R.id.ll_flights_container);
        tvTitleCovid = currentView.findViewById(R.id.tv_title_covid);
        ivInfoCovid19 = currentView.findViewById(R.id.iv_show_covid);

        myBags = currentView.findViewById(R.id.fl_my_bags);
        banners = currentView.findViewById(R.id.fl_banners);
        settings = currentView.findViewById(R.id.fl_my_settings);

        // The banners child fragment is added only when a travel id is known.
        if (localTrackingServiceModel != null && localTrackingServiceModel.getTravel() != null) {
            getChildFragmentManager().beginTransaction().replace(R.id.fl_banners, BannersFragment
                    .newInstance(localTrackingServiceModel.getTravel().getIdTravel())).commitAllowingStateLoss();
        }
    }

    private void updateDigitalConcierge(FlightModel currentFlightModel) {
        // Passing null closes the concierge; passing a flight opens it for that flight, and any
        // other open flight closes.
        localTrackingServiceModel.getUserActionOnTrackingServiceModel().setFlightModelDigitalConciergeOpen(currentFlightModel);

        if (currentFlightModel == null) {
            // Closing the concierge also clears the taxi flag kept on the same user-action object.
            localTrackingServiceModel.getUserActionOnTrackingServiceModel().setShowTaxi(false);
        }

        // Both holders get the same model instance, so readers of either one see the new open
        // flight.
        app.currentTrackingServiceModel.setCurrentTrackingServiceModel(localTrackingServiceModel);
        currentFlightTrackingServiceModelObservable.setCurrentTrackingServiceModel(localTrackingServiceModel);

        updateUI();
    }

    @Override
    public void uiEventListener() {
        btShareTravelInfo.setOnClickListener(v -> {
            Logger.logEvent("service_share_eta");
            // Null flight id means the share applies to no single flight; sendEta turns it into
            // -1.
            sendEta(null);
        });

        covid19Service.setOnClickListener(v -> {
            Logger.logEvent("covid_form_service");

            // The COVID form is keyed on the country of the active flight's arrival airport.
            FlightModel activeFlight = localTrackingServiceModel.findActiveFlight();
            String countryCode = activeFlight.getArrivalModel().getCountryCode();

            if (getActivity() instanceof ServiceActivity) {
                ((ServiceActivity) getActivity()).goToFragment(CovidFragment.newInstance(countryCode));
            }
        });
    }

    @Override
    public void updateUI() {
        // Provisional visibility; it is decided again after the loop once it is known whether a
        // concierge card was drawn.
        btShareTravelInfo.setVisibility(localTrackingServiceModel.getFlights().size() == 1 ? View.GONE : View.VISIBLE);
        llFlightsContainer.removeAllViews();

        boolean customerServiceWasOpenAlready = false;

        // Each flight takes one of three paths. Not landed and equal to the open concierge id, it
        // gets the concierge layout. Landed, or with no concierge open, it gets the normal card.
        // Otherwise it is not drawn. For example, with legs A landed, B open and C not landed, A
        // gets a normal card, B the concierge and C nothing.
        for (int i = 0; i < localTrackingServiceModel.getFlights().size(); i++) {
            final FlightModel flightModel = localTrackingServiceModel.getFlights().get(i);


            // Flights are matched by getIdFlight with equals, not by object identity, so a rebuilt
            // FlightModel for the same flight still matches.
            if (!flightModel.isLanded() && localTrackingServiceModel.getUserActionOnTrackingServiceModel().getFlightModelDigitalConciergeOpen() != null && flightModel.getIdFlight().equals(localTrackingServiceModel.getUserActionOnTrackingServiceModel().getFlightModelDigitalConciergeOpen().getIdFlight()))
                {

                View currentView = LayoutInflater.from(getContext()).inflate(R.layout.flight_digital_concierge, null);

                LinearLayout flightInfoContainer = currentView.findViewById(R.id.ll_flight_info_container);

                VhFlightDigitalConcierge vhFlightDigitalConcierge = new VhFlightDigitalConcierge(
                        LayoutInflater.from(getContext()).inflate(R.layout.digital_concierge_data, null)
                );

                vhFlightDigitalConcierge.setData(flightModel);

                vhFlightDigitalConcierge.itemView.setOnClickListener(v -> {
                    // Tapping the concierge details closes it, just like the close button.
                    updateDigitalConcierge(null);
                });

                flightCardListeners(currentView, flightModel);

                // These child fragments fill containers in the concierge layout, and they are
                // replaced on every rebuild.
                getChildFragmentManager().beginTransaction()
                        .replace(R.id.f_utils_service, new UtilsServiceFragment())
                        .replace(R.id.f_airplane_info, new AirplaneModelFragment())
                        .commitAllowingStateLoss();

                cvBackground = currentView.findViewById(R.id.backgroundTab);
                cvBackground.setCardBackgroundColor(flightModel.getBackgroundColorStatus(getContext()));

                tvFlightNumber = currentView.findViewById(R.id.flightNumber);
                tvFlightNumber.setText(flightModel.UIFlightNumber());

                tvFlightStatus = currentView.findViewById(R.id.flightStatusText);
                tvFlightStatus.setText(flightModel.GUIFlightStatus(getContext()));

                clLeftDiagonal = currentView.findViewById(R.id.leftDiagonal);

                ivAirlineLogo = currentView.findViewById(R.id.logoAirline);

                // The COVID title and icon belong to the fragment rather than to the card, so
                // every card drawn sets their colours again.
                if (app.darkMode.getDarkMode()) {
                    tvTitleCovid.setTextColor(getResources().getColor(R.color.gray1));
                    ivInfoCovid19.setColorFilter(getResources().getColor(R.color.gray1), PorterDuff.Mode.SRC_IN);
                    clLeftDiagonal.setColor(R.color.gray5);

                    GraphicHelper.loadStoreImageFromUrl(flightModel.getCarrierModel() == null ? null : flightModel.getCarrierModel().getAirlineLogoDarkUrl(), ivAirlineLogo);
                } else {
                    tvTitleCovid.setTextColor(getResources().getColor(R.color.black));
                    ivInfoCovid19.setColorFilter(getResources().getColor(R.color.black), PorterDuff.Mode.SRC_IN);
                    clLeftDiagonal.setColor(R.color.white);

                    GraphicHelper.loadStoreImageFromUrl(flightModel.getCarrierModel() == null ? null : flightModel.getCarrierModel().getAirlineLogoUrl(), ivAirlineLogo);
                }

                // The concierge takes over the screen, so the bags, settings and banners sections
                // are hidden. Each normal card shows them again, so the setting made by the last
                // card built in the loop is the one that stays.
                myBags.setVisibility(View.GONE);
                settings.setVisibility(View.GONE);
                banners.setVisibility(View.GONE);


                Button btClose = currentView.findViewById(R.id.b_close_dc);
                btClose.setOnClickListener(n -> updateDigitalConcierge(null));

                // Used after the loop to hide the share-travel button while a concierge is shown.
                customerServiceWasOpenAlready = true;

                flightInfoContainer.addView(vhFlightDigitalConcierge.itemView);

                llFlightsContainer.addView(currentView);

            } else if (flightModel.isLanded() || localTrackingServiceModel.getUserActionOnTrackingServiceModel().getFlightModelDigitalConciergeOpen() == null) {

                View currentView = LayoutInflater.from(getContext()).inflate(R.layout.flight_flight_info, null);
                LinearLayout flightInfoContainer = currentView.findViewById(R.id.ll_flight_info_container);

                LinearLayout flightCard = currentView.findViewById(R.id.flight_card);
                View flightLandedShortView = currentView.findViewById(R.id.flight_landed_short_view);


                myBags.setVisibility(View.VISIBLE);
                settings.setVisibility(View.VISIBLE);
                banners.setVisibility(View.VISIBLE);


                VhFlight vhFlight = new VhFlight(LayoutInflater.from(getContext()).inflate(R.layout.flight_detail, null));
                vhFlight.setData(flightModel);

                // Tapping a flight that has not landed opens its concierge. Tapping a landed
                // flight folds it back to the short view.
                vhFlight.itemView.setOnClickListener(v -> {
                    if (!flightModel.isLanded()) {
                        updateDigitalConcierge(flightModel);
                    } else {
                        flightLandedShortView.setVisibility(View.VISIBLE);
                        flightCard.setVisibility(View.GONE);
                    }
                });

                // A connection panel is added only between this leg and the next one, and only
                // when this leg is marked as a connection (getConnectionFlight() == 1) and the
                // next leg has not landed. The last leg never gets one.
                if (i < localTrackingServiceModel.getFlights().size() - 1) {
                    FlightModel nextFlight = localTrackingServiceModel.getFlights().get(i + 1);
                    if (flightModel.getConnectionFlight() == 1 && !nextFlight.isLanded()) {
                        // A null result from Utils means no panel is shown and no service request
                        // is made.
                        FlightConnectionModel flightConnectionModel = Utils.getFlightConnectionModel(flightModel, nextFlight, getContext());
                        if (flightConnectionModel != null) {
                            VhFlightConnection vhFlightConnection = new VhFlightConnection(LayoutInflater.from(getContext()).inflate(R.layout.flight_connection_view, null), serviceAirportPresenter);
                            // The panel is shown at once; its service list is filled in later by
                            // makeConnectionServiceRequest.
                            vhFlightConnection.setData(flightConnectionModel, true);
                            makeConnectionServiceRequest(flightConnectionModel, vhFlightConnection);
                            LinearLayout llConnectionTimeContainer = currentView.findViewById(R.id.ll_connection_time_container);
                            // Cleared so that only one connection panel ends up in this card.
                            llConnectionTimeContainer.removeAllViews();
                            llConnectionTimeContainer.addView(vhFlightConnection.itemView);
                        }
                    }
                }

                cvBackground = currentView.findViewById(R.id.backgroundTab);
                cvBackground.setCardBackgroundColor(flightModel.getBackgroundColorStatus(getContext()));

                tvFlightNumber = currentView.findViewById(R.id.flightNumber);
                tvFlightNumber.setText(flightModel.UIFlightNumber());

                tvFlightStatus = currentView.findViewById(R.id.flightStatusText);
                tvFlightStatus.setText(flightModel.GUIFlightStatus(getContext()));

                clLeftDiagonal = currentView.findViewById(R.id.leftDiagonal);

                ivAirlineLogo = currentView.findViewById(R.id.logoAirline);

                if (app.darkMode.getDarkMode()) {
                    tvTitleCovid.setTextColor(getResources().getColor(R.color.gray1));
                    ivInfoCovid19.setColorFilter(getResources().getColor(R.color.gray1), PorterDuff.Mode.SRC_IN);
                    clLeftDiagonal.setColor(R.color.gray5);

                    GraphicHelper.loadStoreImageFromUrl(flightModel.getCarrierModel() == null ? null : flightModel.getCarrierModel().getAirlineLogoDarkUrl(), ivAirlineLogo);
                } else {
                    tvTitleCovid.setTextColor(getResources().getColor(R.color.black));
                    ivInfoCovid19.setColorFilter(getResources().getColor(R.color.black), PorterDuff.Mode.SRC_IN);
                    clLeftDiagonal.setColor(R.color.white);

                    GraphicHelper.loadStoreImageFromUrl(flightModel.getCarrierModel() == null ? null : flightModel.getCarrierModel().getAirlineLogoUrl(), ivAirlineLogo);
                }


                flightInfoContainer.addView(vhFlight.itemView);

                flightCardListeners(currentView, flightModel);

                View barView = LayoutInflater.from(getContext()).inflate(R.layout.flight_note_boarding_tickets_bar, null);

                flightBlueBarListeners(barView, flightModel);

                flightInfoContainer.addView(barView);

                // Landed flights start folded into the short view, showing the logo, the two
                // cities and the status; tapping it unfolds the full card.
                if (flightModel.isLanded()) {

                    //short version
                    ImageView ivLogoShortView = currentView.findViewById(R.id.iv_logo_airline_short);
                    TextView tvDepartureCityShortView = currentView.findViewById(R.id.tv_departure_city_short);
                    TextView tvArrivalCityShortView = currentView.findViewById(R.id.tv_arrival_city_short);
                    TextView tvFlightStatus = currentView.findViewById(R.id.tv_flight_status);

                    // With no carrier model the logo URL is null, whatever the dark-mode setting.
                    String logo = flightModel.getCarrierModel() == null ? null : app.darkMode.getDarkMode()
                            ? flightModel.getCarrierModel().getAirlineLogoDarkUrl()
                            : flightModel.getCarrierModel().getAirlineLogoUrl();
                    GraphicHelper.loadImageFromUrl(logo, ivLogoShortView);
                    tvDepartureCityShortView.setText(flightModel.getDepartureModel().getCity());
                    tvArrivalCityShortView.setText(flightModel.getArrivalModel().getCity());
                    tvFlightStatus.setText(flightModel.GUIFlightStatus(getContext()));

                    flightLandedShortView.setVisibility(View.VISIBLE);
                    flightCard.setVisibility(View.GONE);

                    flightLandedShortView.setOnClickListener(v -> {
                        flightCard.setVisibility(View.VISIBLE);
                        flightLandedShortView.setVisibility(View.GONE);
                    });
                }

                llFlightsContainer.addView(currentView);

            }
        }
        // One flight, or a concierge on screen, hides the button. For example, two flights with
        // none open show it; two flights with one open hide it.
        if (localTrackingServiceModel.getFlights().size() > 1) {
            btShareTravelInfo.setVisibility(customerServiceWasOpenAlready ? View.GONE : View.VISIBLE);
        } else {
            btShareTravelInfo.setVisibility(View.GONE);
        }
    }

    private void makeConnectionServiceRequest(FlightConnectionModel flightConnectionModel, VhFlightConnection vhFlightConnection) {
        // The connection airport's fs code keys the request for its services.
        if (flightConnectionModel != null) {
            Call<ServiceAirportListResponse> serviceDestinationListResponseCall =
                    ApiProvider.getApi().airportServiceConnection(app.getUserModel().getFavouriteLanguage(), flightConnectionModel.getAirport().getFs());
            serviceDestinationListResponseCall.enqueue(new Callback<ServiceAirportListResponse>() {
                @Override
                public void onResponse(Call<ServiceAirportListResponse> call, Response<ServiceAirportListResponse> response) {
                    // A missing body or success false is handled like a network failure: the
                    // holder gets null.
                    if (response.body() == null || !response.body().getSuccess()) {
                        vhFlightConnection.updateServiceData(null);
                        return;
                    }
                    // The list is stored on the connection model as well, so the model carries the
                    // services the holder was given.
                    flightConnectionModel.setListOfServices(response.body().getResponse());
                    vhFlightConnection.updateServiceData(flightConnectionModel.getListOfServices());
                }

                @Override
                public void onFailure(Call<ServiceAirportListResponse> call, Throwable t) {
                    vhFlightConnection.updateServiceData(null);
                }
            });
        }
    }

    /**
     * Wires the share, boarding-pass and note actions of one flight's bar. The last two open only
     * when the host is ServiceActivity.
     */
    private void flightBlueBarListeners(View barView, final FlightModel flightModel) {

        barView.findViewById(R.id.rl_share_flight).setOnClickListener(v -> {
            sendEta(flightModel.getIdFlight());
        });

        barView.findViewById(R.id.tv_boarding_pass).setOnClickListener(v -> {
            if (getActivity() instanceof ServiceActivity) {
                ((ServiceActivity) getActivity()).goToFragment(BoardingPassFragment.newInstance(flightModel));
            }
        });

        barView.findViewById(R.id.rl_note_flight).setOnClickListener(v -> {
            if (getActivity() instanceof ServiceActivity) {
                ((ServiceActivity) getActivity()).goToFragment(NoteFragment.newInstance(flightModel));
            }
        });
    }

    private void flightCardListeners(View flightView, final FlightModel flightModel) {
        // The logo opens the airline screen. It uses the full carrier model when there is one, and
        // the raw carrier value otherwise.
        View logoButton = flightView.findViewById(R.id.logoAirline);

        logoButton.setOnClickListener(v -> {
            // The fragment may already be detached when the tap arrives, and then there is no
            // context to build the intent.
            if (getContext() == null) {
                return;
            }
            Intent intent;
            if (flightModel.getCarrierModel() != null) {
                intent = AirlineActivity.makeIntent(getContext(), flightModel.getCarrierModel());
            } else {
                intent = AirlineActivity.makeIntent(getContext(), flightModel.getCarrier());
            }
            startActivity(intent);
        });

        // Set after the listener because setOnClickListener makes a view clickable. The logo
        // reacts only when the carrier model has extra information.
        if (flightModel.getCarrierModel() == null || flightModel.getCarrierModel().getExtraInformation() == null) {
            logoButton.setClickable(false);
        } else {
            logoButton.setClickable(true);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Keeps this fragment instance, and so localTrackingServiceModel, when the activity is
        // recreated; the view is inflated again.
        setRetainInstance(true);
        // A fresh observable is made for each view, seeded with the retained local model.
        currentFlightTrackingServiceModelObservable = new CurrentFlightTrackingServiceModelObservable();
        currentFlightTrackingServiceModelObservable.setCurrentTrackingServiceModel(localTrackingServiceModel);

        Log.i("CurrentFlightFragment", "onCreateView");

        return inflater.inflate(R.layout.current_flight_fragment, container, false);
    }

    @Override
    public void registerObserver() {
    }

    @Override
    public void removeFromObserver() {
    }

    private void messageDialog(String msg) {
        // Skips the dialog when the fragment is detached or the message is null or empty.
        if (!isAdded())
            return;
        if (msg == null || msg.isEmpty())
            return;

        MessageDialogFragment messageDialogFragment = new MessageDialogFragment();
        Bundle bundle = new Bundle();
        bundle.putString("sTitleDialog", null);
        bundle.putString("sMessageDialog", msg);
        messageDialogFragment.setArguments(bundle);
        messageDialogFragment.show(getChildFragmentManager(), "");
    }

    public void updateProfile() {
        // Sends the app's current user model. On success it shows the server's message and stores
        // the user model the server returns in place of the local one.
        Call<UserModelResponse> userModelResponseCal = ApiProvider.getApi().updateProfile(app.getUserModel());
        userModelResponseCal.enqueue(new Callback<UserModelResponse>() {
            @Override
            public void onResponse(Call<UserModelResponse> call, Response<UserModelResponse> response) {
                if (response.body() != null) {
                    if (response.body().getSuccess()) {
                        messageDialog(response.body().getMessage());
                        app.setUserModel(response.body().getResponse());
                    }
                }
            }

            @Override
            public void onFailure(Call<UserModelResponse> call, Throwable t) {
            }
        });
    }

    /**
     * currentFlightId null is sent as -1. The travel id comes from the application-wide tracking
     * model, not from localTrackingServiceModel.
     */
    public void sendEta(Integer currentFlightId) {
        // Without a fragment manager there is nothing to show the dialog on, so the call does
        // nothing.
        if (getFragmentManager() != null) {
            DlgShareFlight dialog = new DlgShareFlight();
            Bundle arguments = new Bundle();
            arguments.putInt("currentIdTravel",
                    app.currentTrackingServiceModel.getCurrentTrackingServiceModel().getTravel().getIdTravel());
            arguments.putInt("currentIdFlight", currentFlightId != null ? currentFlightId : -1);
            dialog.setArguments(arguments);
            dialog.show(getFragmentManager(), DlgShareFlight.class.getName());
        }
    }

    @Override
    public void onAttachFragment(Fragment childFragment) {
        super.onAttachFragment(childFragment);
    }
}
