/*
 * Drives the home screen: it inflates the layout, binds the progress indicators, the COVID link,
 * the button and flight view holders and the toolbar, and refreshes them when app-wide observables
 * change. After creation it waits 500 ms, then either asks MainActivity for the last location or
 * requests fine-location permission with code 780, which onRequestPermissionsResult matches to
 * retry. update sends user-model changes to updateUI and airport or airline changes to
 * updateUIProgressView. updateUI first runs checkActionForUser, which can open the onboarding,
 * privacy, activation or password-change screens. Navigation goes through presenter, which
 * forwards each call to the host activity only when that activity implements MainPresenter.
 */
package welvidex.safebag.com.welvidex.fragment.main;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.safebag.welvidex.R;

import java.util.Observable;
import java.util.Observer;

import welvidex.safebag.com.welvidex.activity.MainActivity;
import welvidex.safebag.com.welvidex.activity.OnBoardingActivity;
import welvidex.safebag.com.welvidex.api.Enums;
import welvidex.safebag.com.welvidex.fragment.SosTravelFragment;
import welvidex.safebag.com.welvidex.fragment.login.ActLogin;
import welvidex.safebag.com.welvidex.fragment.login.LoginAction;
import welvidex.safebag.com.welvidex.fragment.routers.BundledRoutable;
import welvidex.safebag.com.welvidex.fragment.routers.Routable;
import welvidex.safebag.com.welvidex.fragment.routers.RouterFragments;
import welvidex.safebag.com.welvidex.helper.GraphicHelper;
import welvidex.safebag.com.welvidex.helper.PermissionHelperNew;
import welvidex.safebag.com.welvidex.helper.ToolbarHelper;
import welvidex.safebag.com.welvidex.models.FlightModel;
import welvidex.safebag.com.welvidex.models.TrackingServiceModel;
import welvidex.safebag.com.welvidex.utils.ApplicationWelviDex;
import welvidex.safebag.com.welvidex.utils.DebounceClickListener;

public class MainFragment extends SosTravelFragment implements Observer {

    /**
     * Request code passed to startActivityForResult when the onboarding tutorial is launched from
     * checkActionForUser.
     */
    private static final int SHOWING_TUTORIAL = 9002;

    private final ApplicationWelviDex app = ApplicationWelviDex.getInstance();

    // top progress

    private View progressFI;
    private View progressAPT;
    private View progressLF;
    private View progressHTI;
    private TextView tvCovidUpdate;

    /**
     * Every method forwards to the host activity only when it implements MainPresenter; otherwise
     * the call is dropped, so a detached fragment or a different host does not cause a
     * ClassCastException here.
     */
    private final MainPresenter presenter = new MainPresenter() {

        @Override
        public void goToService(Enums.ServiceType serviceType, boolean autoMatching) {
            if (getActivity() instanceof MainPresenter) {
                ((MainPresenter) getActivity()).goToService(serviceType, autoMatching);
            }
        }

        @Override
        public void route(Routable routable) {
            if (getActivity() instanceof MainPresenter) {
                ((MainPresenter) getActivity()).route(routable);
            }
        }

        @Override
        public void tryTakeProfilePicture() {
            if (getActivity() instanceof MainPresenter) {
                ((MainPresenter) getActivity()).tryTakeProfilePicture();
            }
        }

        @Override
        public void showMenu() {
            if (getActivity() instanceof MainPresenter) {
                ((MainPresenter) getActivity()).showMenu();
            }
        }

        @Override
        public void showPrivacy() {
            if (getActivity() instanceof MainPresenter) {
                ((MainPresenter) getActivity()).showPrivacy();
            }
        }

        @Override
        public void drTravel() {
            if (getActivity() instanceof MainPresenter) {
                ((MainPresenter) getActivity()).drTravel();
            }
        }
    };

    private ViewFlipper lostLuggageFlipper;

    private VhButtons vhButtons;
    private VhFlights vhFlights;
    private VhToolbar vhToolbar;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_main, container, false);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The Handler posts on the current thread's Looper, which is the main thread in onCreate;
        // the null check is needed because the fragment may have been detached during the 500 ms
        // delay.
        new Handler().postDelayed(() -> {
            if (getActivity() != null) {
                if (PermissionHelperNew.LOCATION_FINE.isGranted(getActivity())) {
                    ((MainActivity)getActivity()).requestLastLocation();
                } else {
                    // Code 780 must match the value checked in onRequestPermissionsResult, or the
                    // location request after granting never happens.
                    PermissionHelperNew.LOCATION_FINE.requestPermission(this, 780);
                }
            }
        }, 500);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (getActivity() != null) {
            // Only the code used in onCreate is handled, and the grant state is re-read from the
            // helper rather than taken from grantResults.
            if (requestCode == 780) {
                if (PermissionHelperNew.LOCATION_FINE.isGranted(getActivity())) {
                    ((MainActivity) getActivity()).requestLastLocation();
                }
            }
        }
    }

    @Override
    public void removeFromObserver() {
        // Must remove exactly the four observables added in registerObserver, so that none of them
        // keeps notifying or holding this fragment.
        app.airportsObservable.deleteObserver(this);
        app.airlinesObservable.deleteObserver(this);
        app.darkMode.deleteObserver(this);
        app.userModel.deleteObserver(this);
    }

    @Override
    public void registerObserver() {
        app.airportsObservable.addObserver(this);
        app.airlinesObservable.addObserver(this);
        app.darkMode.addObserver(this);
        app.userModel.addObserver(this);
    }

    @Override
    public void update(Observable observable, Object arg) {

        // Each branch has its own try/catch, so an exception in one refresh is only printed and
        // neither stops the other checks nor escapes into the observable's notify call.
        if (observable == app.userModel) {
            try {
                updateUI();
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }

        if (observable == app.airportsObservable) {
            try {
                updateUIProgressView();
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }

        if (observable == app.airlinesObservable) {
            try {
                updateUIProgressView();
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }

    @Override
    public void uiEventListener() {
        // event listener
        tvCovidUpdate.setOnClickListener(new DebounceClickListener(view -> {
            final BundledRoutable routable = new BundledRoutable(RouterFragments.COVID_19_SERVICE);
            // Country choice: the arrival country of the first flight of the first active service
            // if both exist; otherwise the user's country, or "it" when that is null; with no user
            // at all the route carries no country extra. The first active service is cast to
            // TrackingServiceModel and its first flight to FlightModel.
            if (app.getUserModel() != null && app.getUserModel().getActiveServices() != null && !app.getUserModel().getActiveServices().isEmpty()
                    && ((TrackingServiceModel) app.getUserModel().getActiveServices().get(0)).getFlights() != null
                    && !((TrackingServiceModel) app.getUserModel().getActiveServices().get(0)).getFlights().isEmpty()) {
                routable.addExtra("country", ((FlightModel) ((TrackingServiceModel) app.getUserModel().getActiveServices().get(0)).getFlights().get(0)).getArrivalModel().getCountryCode());
            } else if (app.getUserModel() != null) {
                if (app.getUserModel().getCountry() != null) {
                    routable.addExtra("country", app.getUserModel().getCountry());
                } else {
                    routable.addExtra("country", "it");
                }
            }
            presenter.route(routable);
        }));
    }

    /**
     * All four indicators are shown first and then hidden per loaded list. Example: airports
     * loaded, airlines empty, countries loaded leaves progressFI and progressLF visible and hides
     * progressAPT and progressHTI.
     */
    private void updateUIProgressView() {
        progressFI.setVisibility(View.VISIBLE);
        progressAPT.setVisibility(View.VISIBLE);
        progressLF.setVisibility(View.VISIBLE);
        progressHTI.setVisibility(View.VISIBLE);
        // Flight info and LF indicators need both airlines and airports; the airport indicator
        // needs airports alone.
        if (app.getAirlines() != null && !app.getAirlines().isEmpty() && app.getAirports() != null && !app.getAirports().isEmpty()) {
            progressFI.setVisibility(View.INVISIBLE);
            progressLF.setVisibility(View.INVISIBLE);
        }
        if (app.getAirports() != null && !app.getAirports().isEmpty()) {
            progressAPT.setVisibility(View.INVISIBLE);
        }
        if (app.getCountries() != null && !app.getCountries().isEmpty()) {
            progressHTI.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public void uiBinding(View view) {
        // binding progress
        progressFI = view.findViewById(R.id.progressFlightInfo);
        progressAPT = view.findViewById(R.id.progressAirport);
        progressLF = view.findViewById(R.id.progressLF);
        progressHTI = view.findViewById(R.id.progressHeathTravelInsurance);
        // binding widget
        lostLuggageFlipper = view.findViewById(R.id.lostLuggageFlipper);
        tvCovidUpdate = view.findViewById(R.id.tv_covid_update);
        // init vhButtons
        vhButtons = new VhButtons(view, presenter);
        // init vhFlights
        vhFlights = new VhFlights(view);

        // The helper can return null, which is why mainToolbarView is guarded below.
        vhToolbar = ToolbarHelper.getToolbarViewHolder(getActivity(), new VhToolbar.ToolbarClickListeners() {
            @Override
            public void onLogoCick() {
                ToolbarHelper.onLogoCick(getActivity());
            }

            @Override
            public void onLeftIconCick() {
                ToolbarHelper.onLeftIconCick(getActivity());
            }

            @Override
            public void showMenu() {
                if (getActivity() instanceof MainPresenter) {
                    ((MainPresenter) getActivity()).showMenu();
                }
            }
        });
        if (vhToolbar != null)
            vhToolbar.mainToolbarView();
    }

    @Override
    public void updateUI() {
        // Runs before the views refresh, so every updateUI call, including each user-model change,
        // can launch one of the navigation screens.
        checkActionForUser();

        updateUIProgressView();

        if (vhFlights != null)
            vhFlights.updateFlightSquaredList();

        if (tvCovidUpdate != null)
            tvCovidUpdate.setText(GraphicHelper.underlineText(getString(R.string.homeCovid) + " >>"));
    }

    private void checkActionForUser() {
        // check if we have to call start tutorial
        if (app.getJsonFromPreferences("showStartTutorial") == null) {
            app.saveInPreferences("showStartTutorial", "0");
            Intent intent = new Intent(getActivity(), OnBoardingActivity.class);
            intent.putExtra("idTutorial", Enums.TutorialId.ID_GENERAL.name());
            startActivityForResult(intent, SHOWING_TUTORIAL);
        } else if ((app.getUserModel() != null) && (!app.getUserModel().getSecurityToken().equalsIgnoreCase("FAKE"))) {
            // check if we have to open privacy fragment
            if ((app.getUserModel().getLegalSetting() != null) &&
                    (app.getUserModel().getLegalSetting().getUserMustReviewPolicy() != null) &&
                    (app.getUserModel().getLegalSetting().getUserMustReviewPolicy() == 1)) {
                presenter.showPrivacy();
            } else if (app.getUserModel().getUserIsActive() == 0) {
                Intent intent = new Intent(getActivity(), ActLogin.class);
                intent.putExtra("type", LoginAction.ACTIVATE);
                startActivity(intent);
            } else if (app.getUserModel().getMustChangePassword() != null && app.getUserModel().getMustChangePassword()) {
                Intent intent = new Intent(getActivity(), ActLogin.class);
                intent.putExtra("type", LoginAction.CHANGE_PASSWORD);
                startActivity(intent);
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
    }
}
