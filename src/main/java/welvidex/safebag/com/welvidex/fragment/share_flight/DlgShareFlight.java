/*
 * Shows a small dialog with three buttons for sharing the current trip's arrival estimate. The
 * realtime button passes the dialog's own arguments to a ContactPermissionFragment, which it adds
 * through the hosting ServiceActivity. The social button builds a plain-text message and a link
 * from the travel or flight id in the same arguments. Each button closes the dialog, whether or
 * not its action ran.
 */
package welvidex.safebag.com.welvidex.fragment.share_flight;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import com.safebag.welvidex.R;

import welvidex.safebag.com.welvidex.activity.ServiceActivity;
import welvidex.safebag.com.welvidex.utils.ApplicationWelviDex;

public class DlgShareFlight extends DialogFragment {

    /**
     * The %s slot takes the travel id; the flight variant below takes the flight id instead.
     */
    private final String URL_ETA_WEB_TRAVEL = "https://eta.travelapp.example/%s";
    private final String URL_ETA_WEB_FLIGHT = "https://eta.travelapp.example/flight/%s";

    private final ApplicationWelviDex app = ApplicationWelviDex.getInstance();

    @Override
    public View onCreateView(@Nullable LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        View inflatedView = inflater.inflate(R.layout.dlg_share_flight, container, false);

        inflatedView.findViewById(R.id.b_close).setOnClickListener(view -> dismissAllowingStateLoss());
        // The fragment is only added when the host is a ServiceActivity and arguments exist, but
        // the dialog is dismissed in every case.
        inflatedView.findViewById(R.id.b_share_realtime).setOnClickListener(view -> {
            // Here we need to start a fragment with the contact picker.
            if (getActivity() instanceof ServiceActivity) {
                Bundle args = getArguments();
                if (args != null) {
                    ContactPermissionFragment fragment = ContactPermissionFragment.newInstance(args);
                    ((ServiceActivity)getActivity()).addFragment(fragment);
                }
            }
            dismissAllowingStateLoss();
        });
        inflatedView.findViewById(R.id.b_share_social).setOnClickListener(view -> {
            shareSocial();
            dismissAllowingStateLoss();
        });

        return inflatedView;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        setStyle(STYLE_NO_TITLE, R.style.MenuDialogStyle);
        // A transparent window background lets the dialog layout's own background show instead of
        // the default dialog frame.
        dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        return dialog;
    }

    public void shareSocial() {
        if (getActivity() == null || getArguments() == null) return;

        // Here -1 is the marker for a missing id. Without a travel id nothing is shared, even if a
        // flight id is present.
        int idTravel = getArguments().getInt("currentIdTravel", -1);
        int idFlight = getArguments().getInt("currentIdFlight", -1);
        if (idTravel == -1) return; // You can't share eta.

        // The greeting line is added only when the user model has a non-empty name; otherwise the
        // text starts straight with the follow-on line.
        String shareText = (app.getUserModel() == null ||
                TextUtils.isEmpty(app.getUserModel().getName())) ? "" : app.getUserModel().getName() + " " +
                getString(R.string.etaMessage) + "\n";
        String etaUrl = String.format(URL_ETA_WEB_TRAVEL, idTravel);
        // A flight id of 0 or more wins over the travel id. For example, travel 12 with flight 345
        // gives .../flight/345, while travel 12 with flight -1 gives .../12.
        if (idFlight > -1) {
            etaUrl = String.format(URL_ETA_WEB_FLIGHT, idFlight);
        }
        shareText += getString(R.string.FOLLOW_FLIGHT_ON) + "\n" + etaUrl;

        Intent sharingIntent = new Intent();
        sharingIntent.setAction(Intent.ACTION_SEND);
        sharingIntent.setType("text/plain");
        sharingIntent.putExtra(Intent.EXTRA_TEXT, shareText);
        // Any exception is swallowed, such as no app accepting ACTION_SEND, so in that case the
        // share does nothing visible.
        try {
            getActivity().startActivity(sharingIntent);
        } catch (Exception ignored) {  }
    }
}
