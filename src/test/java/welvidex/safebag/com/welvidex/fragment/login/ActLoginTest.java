/*
 * Tests ActLogin as the home screen opens it for a user who must first activate the account or
 * change the password. loginIntentFor signs in, lets MainActivity load the user, checks that its
 * first started intent targets ActLogin with the expected action in the "type" extra, and returns
 * that intent. Each test replays the intent, fills the form and waits for the activity to finish.
 * It then checks the change in the stub server's user record and in the app's user model.
 */
package welvidex.safebag.com.welvidex.fragment.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import com.google.gson.JsonObject;
import com.safebag.welvidex.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import welvidex.safebag.com.welvidex.StubServerTest;
import welvidex.safebag.com.welvidex.activity.MainActivity;

@RunWith(RobolectricTestRunner.class)
public class ActLoginTest extends StubServerTest {

    @Test
    public void inactiveUserActivatesWithTheRightCode() throws Exception {
        // The intent comes from the home screen, so ActLogin opens exactly as it does in the app
        // for this user.
        try (ActivityController<ActLogin> controller = Robolectric.buildActivity(ActLogin.class, loginIntentFor("token-inactive", LoginAction.ACTIVATE)).setup()) {
            ActLogin activity = controller.get();
            EditText code = activity.findViewById(R.id.et_activation_code);

            // A wrong code is submitted first; the error must appear in the modal without
            // finishing the activity.
            code.setText("000000");
            activity.findViewById(R.id.bt_login_confirm).performClick();
            idleUntil(() -> activity.getSupportFragmentManager().findFragmentByTag("modal") != null);
            DialogFragment modal = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("modal");
            // The message is read from the dialog's own view, which exists only once the
            // DialogFragment's dialog has been created.
            assertEquals("The activation code is not correct",
                    ((TextView) modal.requireDialog().findViewById(R.id.messageDialog)).getText().toString());
            assertFalse(activity.isFinishing());

            // The same field is reused with the stub's accepted code; a successful activation
            // finishes ActLogin.
            code.setText("123456");
            activity.findViewById(R.id.bt_login_confirm).performClick();
            idleUntil(activity::isFinishing);
        }
        JsonObject user = server.state().find("users", "securityToken", "token-inactive");
        // The stub record and the app's user model are checked separately, so both the server call
        // and the local update are covered.
        assertEquals(1, user.get("userIsActive").getAsInt());
        assertEquals(1, (int) app.getUserModel().getUserIsActive());
    }

    @Test
    public void userWhoMustChangeThePasswordChangesIt() throws Exception {
        try (ActivityController<ActLogin> controller = Robolectric.buildActivity(ActLogin.class, loginIntentFor("token-password", LoginAction.CHANGE_PASSWORD)).setup()) {
            ActLogin activity = controller.get();
            ((EditText) activity.findViewById(R.id.et_old_password)).setText("old-pass");
            ((EditText) activity.findViewById(R.id.et_new_password)).setText("new-pass");
            // Old and new passwords are set directly in the fields before confirming; no extra
            // validation step is shown before the activity finishes.
            activity.findViewById(R.id.bt_login_confirm).performClick();
            idleUntil(activity::isFinishing);
        }
        JsonObject user = server.state().find("users", "securityToken", "token-password");
        assertEquals("new-pass", user.get("password").getAsString());
        assertFalse(user.get("mustChangePassword").getAsBoolean());
        // The flag is cleared in the app's model as well as on the server, so home will not send
        // the user back here.
        assertFalse(app.getUserModel().getMustChangePassword());
    }

    /** The home, started as this user, opens ActLogin for this action: that intent. */
    private Intent loginIntentFor(String securityToken, LoginAction action) throws Exception {
        // Signing in with the token picks which stub user the home screen loads, and so which
        // action it requests.
        signIn(securityToken);
        try (ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup()) {
            idleUntil(() -> app.getUserModel() != null);
            Intent intent = shadowOf(controller.get()).getNextStartedActivity();
            assertEquals(ActLogin.class.getName(), intent.getComponent().getClassName());
            // The action travels as a Serializable extra named "type", compared with the enum
            // constant.
            assertEquals(action, intent.getSerializableExtra("type"));
            return intent;
        }
    }
}
