/*
 * Fills the four text views of a share-message layout from the current user and a ShareModel.
 * setUser and setLanguage each store one input and then rerun refresh, so they can be called in
 * either order; any input still null gets a fallback. Texts are looked up for the ShareModel's
 * language and fall back to the app's default resources when the lookup comes back empty. A
 * non-empty subject or custom text in the ShareModel replaces the generated wording. The link
 * always uses the travel id given to the constructor.
 */
package welvidex.safebag.com.welvidex.fragment.share_flight;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.safebag.welvidex.R;

import java.util.Locale;

import welvidex.safebag.com.welvidex.models.ShareModel;
import welvidex.safebag.com.welvidex.models.UserModel;
import welvidex.safebag.com.welvidex.utils.Utils;

final class VhMessage {
    final TextView editMessage;
    private final TextView sentByMessage;
    private final TextView followText;
    private final TextView followLink;

    // The travel associated with this message
    private final int idTravelCurrentService;

    private UserModel user;
    private ShareModel shareModel;

    VhMessage(@NonNull View inflatedView, int idTravelCurrentService) {
        this.idTravelCurrentService = idTravelCurrentService;
        sentByMessage = inflatedView.findViewById(R.id.sentByMessage);
        editMessage = inflatedView.findViewById(R.id.editMessage);
        followText = inflatedView.findViewById(R.id.followText);
        followLink = inflatedView.findViewById(R.id.followLink);
    }

    void setUser(UserModel user) {
        this.user = user;

        refresh();
    }

    void setLanguage(ShareModel shareModel) {
        this.shareModel = shareModel;

        refresh();
    }

    /**
     * Rebuilds every view from scratch, so each call discards whatever text editMessage held
     * before.
     */
    private void refresh() {
        // When there is no user, or the user has no name for messages, the literal "User" is used.
        String userName = (this.user != null && !TextUtils.isEmpty(this.user.usernameForMessages())) ?
                this.user.usernameForMessages() : "User";

        Context context = sentByMessage.getContext();
        // The ShareModel's language code is upper-cased to make the Locale. Without a ShareModel
        // the device default locale is used.
        Locale locale = (this.shareModel == null) ? Locale.getDefault() : new Locale(this.shareModel.getIdioma().toUpperCase());

        if (this.shareModel != null && this.shareModel.getSubject() != null && !this.shareModel.getSubject().isEmpty()) {
            sentByMessage.setText(this.shareModel.getSubject());
        } else {
            // An empty result means the key has no text for that locale, so the default resource
            // string is used in its place.
            String sentBy = Utils.getLocalizedString(locale, "CUSTOM_SHARE_ETA_SENT_BY").toString();
            if (sentBy.isEmpty()) sentBy = Utils.getDefaultResource(context).getString(R.string.CUSTOM_SHARE_ETA_SENT_BY);
            sentBy += " " + userName;
            sentByMessage.setText(sentBy);
        }

        if (this.shareModel != null && this.shareModel.getUserCustomText() != null && !this.shareModel.getUserCustomText().isEmpty()) {
            editMessage.setText(this.shareModel.getUserCustomText());
        } else {
            String hi = Utils.getLocalizedString(locale, "hi").toString();
            if (hi.isEmpty()) hi = Utils.getDefaultResource(context).getString(R.string.hi);
            String etaMessage = Utils.getLocalizedString(locale, "etaMessage").toString();
            if (etaMessage.isEmpty()) etaMessage = Utils.getDefaultResource(context).getString(R.string.etaMessage);
            // Joins greeting, name and message with single spaces, for example greeting + " " +
            // userName + " " + etaMessage.
            etaMessage = hi + " " + userName + " " + etaMessage;
            editMessage.setText(etaMessage);
        }

        String followOnText = Utils.getLocalizedString(locale, "FOLLOW_FLIGHT_ON").toString();
        if (followOnText.isEmpty()) followOnText = Utils.getDefaultResource(context).getString(R.string.FOLLOW_FLIGHT_ON);
        followText.setText(followOnText);
        // the travel's ETA page, as DlgShareFlight shares it
        String link = String.format("https://eta.travelapp.example/%s", idTravelCurrentService);
        followLink.setText(link);
    }

    String getMessage() {
        return editMessage.getText().toString();
    }

    /**
     * The text set here lasts only until the next setUser or setLanguage call, because refresh
     * overwrites editMessage.
     */
    void setMessage(String message) {
        editMessage.setText(message);
    }
}
