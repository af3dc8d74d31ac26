package welvidex.safebag.com.welvidex.activity;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleEventObserver;
import androidx.lifecycle.LifecycleOwner;

import com.safebag.welvidex.R;

import java.util.Date;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import welvidex.safebag.com.welvidex.api.Enums;
import welvidex.safebag.com.welvidex.api.GSonHelper;
import welvidex.safebag.com.welvidex.api.GenericResponse;
import welvidex.safebag.com.welvidex.api.typeresponse.UFirstDoorResponse;
import welvidex.safebag.com.welvidex.api_retrofit.ApiProvider;
import welvidex.safebag.com.welvidex.fragment.FastTrackFragment;
import welvidex.safebag.com.welvidex.fragment.MessageDialogFragment;
import welvidex.safebag.com.welvidex.fragment.PaymentDialogFragment;
import welvidex.safebag.com.welvidex.fragment.TransactionExecutor;
import welvidex.safebag.com.welvidex.fragment.airport.AirportServiceListOfEntry;
import welvidex.safebag.com.welvidex.fragment.airport.AirportServiceSingleEntry;
import welvidex.safebag.com.welvidex.fragment.routers.BundledRoutable;
import welvidex.safebag.com.welvidex.fragment.routers.Routable;
import welvidex.safebag.com.welvidex.fragment.routers.RouterFragments;
import welvidex.safebag.com.welvidex.fragment.tickets.VipLoungePassFragment;
import welvidex.safebag.com.welvidex.helper.ToolbarHelper;
import welvidex.safebag.com.welvidex.models.AirportModel;
import welvidex.safebag.com.welvidex.models.FinancialTransactionModel;
import welvidex.safebag.com.welvidex.models.FlightModel;
import welvidex.safebag.com.welvidex.models.ServiceAirportModel;
import welvidex.safebag.com.welvidex.models.TrackingServiceModel;
import welvidex.safebag.com.welvidex.models.UserModel;
import welvidex.safebag.com.welvidex.utils.ApplicationWelviDex;

/**
 * Base of every activity: modal messages, the back toolbar, the keyboard, the third-party privacy
 * check and routing to the routed screens.
 */
public abstract class SosTravelActivity extends AppCompatActivity {

    /**
     * Hands a successful answer to onLoaded; anything else is shown as an error modal.
     */
    protected abstract class LoadCallback<T extends GenericResponse<?>> implements Callback<T> {

        abstract void onLoaded(T body);

        @Override
        public void onResponse(Call<T> call, Response<T> response) {
            if (response.body() != null && response.body().getSuccess()) {
                onLoaded(response.body());
            } else {
                modalScreen(response, true, null);
            }
        }

        @Override
        public void onFailure(Call<T> call, Throwable t) {
            modalScreen(t.getMessage(), true, null);
        }
    }

    /**
     * Shows a message: a String (or any object, as text), or a retrofit Response, which shows its
     * body's message or, without a body, the HTTP error. An error modal is titled as such.
     */
    public void modalScreen(Object message, boolean isError, DialogInterface.OnDismissListener onDismissListener) {
        String text = null;
        if (message instanceof Response) {
            Response<?> response = (Response<?>) message;
            if (response.body() instanceof GenericResponse) {
                text = ((GenericResponse<?>) response.body()).getMessage();
            } else {
                text = getString(R.string.modalHttpError, response.code());
            }
        } else if (message != null) {
            text = message.toString();
        }
        titleModalScreen(isError ? getString(R.string.modalErrorTitle) : null, text, null, onDismissListener);
    }

    /**
     * A modal with its own title and, when button is not null, its own button label. The listener
     * runs once the user has dismissed it.
     */
    public void titleModalScreen(String title, String message, String button, DialogInterface.OnDismissListener onDismissListener) {
        MessageDialogFragment dialogFragment = new MessageDialogFragment();
        Bundle arguments = new Bundle();
        arguments.putString("sTitleDialog", title);
        arguments.putString("sMessageDialog", message);
        dialogFragment.setArguments(arguments);

        // MessageDialogFragment takes neither a button label nor a dismiss listener, so both are
        // attached from its lifecycle: the dialog is shown by the time the fragment is started, and
        // a dismissed dialog fragment is removed (not merely destroyed with the activity).
        dialogFragment.getLifecycle().addObserver(new LifecycleEventObserver() {
            private Dialog dialog;

            @Override
            public void onStateChanged(@NonNull LifecycleOwner source, @NonNull Lifecycle.Event event) {
                if (event == Lifecycle.Event.ON_START) {
                    dialog = dialogFragment.requireDialog();
                    if (button != null) {
                        ((Button) dialog.findViewById(R.id.b_dismiss_button)).setText(button);
                    }
                } else if (event == Lifecycle.Event.ON_DESTROY && onDismissListener != null && dialogFragment.isRemoving()) {
                    onDismissListener.onDismiss(dialog);
                }
            }
        });

        // Answers of requests may arrive after the activity has saved its state.
        getSupportFragmentManager().beginTransaction().add(dialogFragment, "modal").commitAllowingStateLoss();
    }

    public void toolbarBackText(String text) {
        ToolbarHelper.backToolbar(this, text);
    }

    public void hideKeyboard() {
        View view = getCurrentFocus() != null ? getCurrentFocus() : getWindow().getDecorView();
        InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        inputMethodManager.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    /**
     * True when the user has accepted the third-party policy; otherwise opens the privacy screen
     * and answers false.
     */
    public boolean checkPrivacyThirdPart() {
        UserModel user = ApplicationWelviDex.getInstance().getUserModel();
        if (user != null && user.getLegalSetting() != null &&
                user.getLegalSetting().getThirdyPartPolicy() != null &&
                user.getLegalSetting().getThirdyPartPolicy() == 1) {
            return true;
        }
        route(RouterFragments.PRIVACY);
        return false;
    }

    /**
     * Opens the routed screen in a GenericActivity; a BundledRoutable's extras become the
     * fragment's arguments.
     */
    public void route(Routable routable) {
        Intent intent = new Intent(this, GenericActivity.class);
        if (routable instanceof BundledRoutable) {
            intent.putExtras(((BundledRoutable) routable).getExtras());
            intent.putExtra("route", ((BundledRoutable) routable).getRouterFragment().name());
        } else {
            intent.putExtra("route", ((RouterFragments) routable).name());
        }
        startActivity(intent);
    }

    /**
     * Opens an airport service: the services with a screen of their own open it, any other opens
     * its web page.
     */
    public void goToServiceAirport(ServiceAirportModel serviceAirportModel, AirportModel airportModel) {
        if (Enums.ServiceType.FAST_TRACK.name().equals(serviceAirportModel.getServiceType())) {
            openFastTrack(airportModel.getFs());
            return;
        }
        if (Enums.ServiceType.VIP_LOUNGE.name().equals(serviceAirportModel.getServiceType())) {
            showServiceAirport(VipLoungePassFragment.newInstance(serviceAirportModel,
                    ApplicationWelviDex.getInstance().getUserModel().getPurchases("VIP_LOUNGE", airportModel.getFs()), null));
            return;
        }
        if (serviceAirportModel.getInterfaceType() == Enums.InterfaceType.APP_SINGLE_ENTRY) {
            showServiceAirport(AirportServiceSingleEntry.getInstance(serviceAirportModel));
        } else if (serviceAirportModel.getInterfaceType() == Enums.InterfaceType.APP_NATIVE_INTERFACE) {
            showServiceAirport(AirportServiceListOfEntry.getInstance(serviceAirportModel));
        } else {
            ApplicationWelviDex.openWebUrl(serviceAirportModel.getServiceUrl(), this);
        }
    }

    // In the host's container, over the current screen, back returning to it.
    private void showServiceAirport(Fragment fragment) {
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.container, fragment)
                .addToBackStack(null)
                .commit();
    }

    /**
     * Loads the airport's fast-track door, then opens its screen on the day of the user's flight
     * from that airport, if any.
     */
    private void openFastTrack(String fs) {
        ApiProvider.getApi().fastTrackDoor(fs).enqueue(new LoadCallback<UFirstDoorResponse>() {
            @Override
            void onLoaded(UFirstDoorResponse body) {
                showServiceAirport(FastTrackFragment.newInstance(
                        GSonHelper.getJsonString(departingDate(fs)), GSonHelper.getJsonString(body.getResponse())));
            }
        });
    }

    /**
     * Departure date of the first flight of the user's active services that leaves from fs, or null.
     */
    private Date departingDate(String fs) {
        for (TrackingServiceModel service : ApplicationWelviDex.getInstance().getUserModel().getActiveServices()) {
            for (FlightModel flight : service.getFlights()) {
                if (fs.equals(flight.getDeparture()))
                    return flight.getDepartureDate();
            }
        }
        return null;
    }

    /**
     * Payment STAND-IN (see PaymentDialogFragment): the provider's checkout would start from the
     * braintree client token; here a plain dialog shows the amount and answers "not paid".
     */
    public void initPaymentsView(String braintreeToken, FinancialTransactionModel transactionModel, TransactionExecutor transactionExecutor) {
        PaymentDialogFragment.newInstance(transactionModel, transactionExecutor)
                .show(getSupportFragmentManager(), PaymentDialogFragment.TAG);
    }
}
