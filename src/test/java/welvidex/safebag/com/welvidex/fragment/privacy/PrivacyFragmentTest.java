/*
 * Checks that a user flagged for policy review is routed by the home screen to the privacy screen
 * and can accept it. The intent MainActivity starts first is replayed into GenericActivity. There
 * three of the four policy rows are agreed to and the form is saved. The test then reads the stub
 * server's legalSetting and the app's user model to confirm what was stored.
 */
package welvidex.safebag.com.welvidex.fragment.privacy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;
import com.safebag.welvidex.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import welvidex.safebag.com.welvidex.StubServerTest;
import welvidex.safebag.com.welvidex.activity.GenericActivity;
import welvidex.safebag.com.welvidex.activity.MainActivity;

@RunWith(RobolectricTestRunner.class)
// Tall enough for the four rows at once.
@Config(qualifiers = "w400dp-h1000dp")
public class PrivacyFragmentTest extends StubServerTest {

    @Test
    public void userWhoMustReviewThePolicyAcceptsIt() throws Exception {
        signIn("token-review");
        Intent intent;
        try (ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup()) {
            idleUntil(() -> app.getUserModel() != null);
            // For this user the home screen's first started activity is the privacy route, checked
            // just below.
            intent = shadowOf(controller.get()).getNextStartedActivity();
        }
        assertEquals(GenericActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("PRIVACY", intent.getStringExtra("route"));

        try (ActivityController<GenericActivity> controller = Robolectric.buildActivity(GenericActivity.class, intent).setup()) {
            GenericActivity activity = controller.get();
            // One idle lets the RecyclerView bind its rows before getChildCount is read.
            shadowOf(Looper.getMainLooper()).idle();
            RecyclerView rows = activity.findViewById(R.id.rv_privacy);
            // getChildCount counts only attached rows, so all four being present depends on the
            // tall screen set for the class.
            assertEquals(4, rows.getChildCount());
            // Agree to privacy, third party and terms; leave marketing refused.
            for (int row : new int[]{0, 1, 3})
                rows.getChildAt(row).findViewById(R.id.rb_agree).performClick();
            // Saving finishes the activity once the server accepts, which is what the next line
            // waits for.
            activity.findViewById(R.id.bt_save_privacy).performClick();
            idleUntil(activity::isFinishing);
            // The activity reports the third-party consent as given after the save.
            assertTrue(activity.checkPrivacyThirdPart());
        }

        JsonObject legal = server.state().find("users", "securityToken", "token-review").getAsJsonObject("legalSetting");
        // The review flag is cleared on the server once the policy is saved.
        assertEquals(0, legal.get("userMustReviewPolicy").getAsInt());
        assertEquals(1, legal.get("thirdyPartPolicy").getAsInt());
        // The row left untouched is stored as refused (0), not left unset.
        assertEquals(0, legal.get("marketingPolicy").getAsInt());
        assertEquals(0, (int) app.getUserModel().getLegalSetting().getUserMustReviewPolicy());
    }
}
