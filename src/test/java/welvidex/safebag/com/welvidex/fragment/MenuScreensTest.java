/*
 * Tests of the screens reached from the home's side menu, run against the server state inherited
 * from StubServerTest. A helper chain does the navigation: startHome waits for the user and
 * airports, openMenu taps the toolbar and returns the menu dialog, and openFromMenu taps an item
 * and builds GenericActivity from the intent that tap started. activated searches the server's
 * promotions activations for a user, kind and code. modalText and dismissModal read and close the
 * DialogFragment tagged "modal", so a test can wait for a message and then clear it before the
 * next one. Most of the tests follow a user action to its server-side effect; two check the URL
 * cleaning and PromotionVM directly.
 */
package welvidex.safebag.com.welvidex.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.safebag.welvidex.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import welvidex.safebag.com.welvidex.StubServerTest;
import welvidex.safebag.com.welvidex.activity.GenericActivity;
import welvidex.safebag.com.welvidex.activity.MainActivity;
import welvidex.safebag.com.welvidex.activity.ScannerActivity;
import welvidex.safebag.com.welvidex.activity.ServiceActivity;
import welvidex.safebag.com.welvidex.api.GSonHelper;
import welvidex.safebag.com.welvidex.fragment.promotion.viewmodels.PromotionVM;
import welvidex.safebag.com.welvidex.models.UIPromotionModel;
import welvidex.safebag.com.welvidex.utils.Utils;

/**
 * The menu's screens: promotions (typed, scanned, universal link), platinum card, messages.
 */
@RunWith(RobolectricTestRunner.class)
public class MenuScreensTest extends StubServerTest {

    /**
     * Landing URL prefix: a coupon code appended after couponcode= is what the scanner and the
     * universal-link tests submit.
     */
    private static final String LANDING = "https://travelcompanion.example.com/landing-promo-flight-info?couponcode=";

    @Test
    public void typedCodeActivatesAndUnknownCodeShowsTheServersMessage() throws Exception {
        signIn("token-active");
        GenericActivity screen = openFromMenu(R.id.menuPromotions);
        ListView list = screen.findViewById(R.id.promoList);
        // only an expired promotion yet: it is shown, without the toggle
        idleUntil(() -> list.getAdapter().getCount() == 1);
        assertEquals(View.GONE, screen.findViewById(R.id.ll_all_promotions).getVisibility());

        typeAndEnter(screen.findViewById(R.id.promoCode), "welcome10");
        // The code is typed in lowercase, but the activation is expected under the uppercase code.
        idleUntil(() -> activated(1, "promotions", "WELCOME10"));
        // the available promotion alone, then all of them through the toggle
        idleUntil(() -> list.getAdapter().getCount() == 1 && "10% off fast track".equals(promotion(list, 0).getTitle()));
        assertEquals(View.VISIBLE, screen.findViewById(R.id.ll_all_promotions).getVisibility());
        // The toggle changes the list from the available promotion alone to both promotions, and
        // its label then reads available_promotions.
        screen.findViewById(R.id.ll_all_promotions).performClick();
        assertEquals(2, list.getAdapter().getCount());
        assertEquals(screen.getString(R.string.available_promotions), ((TextView) screen.findViewById(R.id.allPromotion)).getText().toString());

        // An unknown code shows the server's message in the modal and leaves the list at its two
        // promotions.
        typeAndEnter(screen.findViewById(R.id.promoCode), "NOPE");
        idleUntil(() -> modalText(screen, R.id.messageDialog) != null);
        assertEquals("The code NOPE does not exist", modalText(screen, R.id.messageDialog));
        assertEquals(2, list.getAdapter().getCount());
    }

    @Test
    public void scannedCodeActivates() throws Exception {
        signIn("token-active");
        // The camera permission is granted first, so the scan button starts ScannerActivity at
        // once rather than asking for the permission.
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
        // Built straight from a PROMOTIONS route intent, without going through the home and its
        // menu.
        GenericActivity screen = Robolectric.buildActivity(GenericActivity.class,
                new Intent(app, GenericActivity.class).putExtra("route", "PROMOTIONS")).setup().get();
        idleUntil(() -> ((ListView) screen.findViewById(R.id.promoList)).getAdapter().getCount() == 1);

        screen.findViewById(R.id.qrCodeScan).performClick();
        Intent scanner = shadowOf(screen).getNextStartedActivity();
        assertEquals(ScannerActivity.class.getName(), scanner.getComponent().getClassName());
        // The scanner's result holds the whole landing URL, so the activation of LOUNGE2X shows
        // that the screen extracts the code from it.
        shadowOf(screen).receiveResult(scanner, Activity.RESULT_OK, new Intent().putExtra("stringRead", LANDING + "LOUNGE2X"));
        idleUntil(() -> activated(1, "promotions", "LOUNGE2X"));
        idleUntil(() -> "Two lounge visits for one".equals(promotion(screen.findViewById(R.id.promoList), 0).getTitle()));
    }

    @Test
    public void universalLinkSubmitsItsCoupon() throws Exception {
        signIn("token-active");
        // An ACTION_VIEW intent with the landing URL makes the home open the promotions route and
        // submit WELCOME10 with no typing.
        MainActivity main = Robolectric.buildActivity(MainActivity.class,
                new Intent(Intent.ACTION_VIEW, Uri.parse(LANDING + "WELCOME10"))).setup().get();
        GenericActivity screen = nextGenericActivity(main);
        assertEquals("PROMOTIONS", screen.getIntent().getStringExtra("route"));
        idleUntil(() -> activated(1, "promotions", "WELCOME10"));
        idleUntil(() -> ((ListView) screen.findViewById(R.id.promoList)).getAdapter().getCount() == 1);
    }

    @Test
    public void sixCharacterPlatinumCodeActivatesAndWrongOneShowsTheMessage() throws Exception {
        signIn("token-active");
        MainActivity main = startHome();
        openMenu(main).findViewById(R.id.menuPlatinum).performClick();
        shadowOf(main.getMainLooper()).idle();
        EditText entry = main.findViewById(R.id.platinumEntry);
        ListView list = main.findViewById(R.id.platinumList);

        // Only setText is used here, with no Enter key, so a complete six-character entry is
        // submitted as soon as it is typed.
        entry.setText("PLAT09");
        idleUntil(() -> modalText(main, R.id.messageDialog) != null);
        assertEquals("The code PLAT09 does not exist", modalText(main, R.id.messageDialog));
        // Both modals share the tag "modal". Dismissing this one keeps the later modalText calls
        // from reading the old message.
        dismissModal(main);

        entry.setText("plat01");
        // Typed in lowercase, the code is expected on the server as PLAT01, together with one row
        // in the platinum list.
        idleUntil(() -> activated(1, "platinum", "PLAT01") && list.getAdapter().getCount() == 1);
        idleUntil(() -> main.getString(R.string.platinumActivationTitle).equals(modalText(main, R.id.titleDialog)));
        dismissModal(main);
        // Only after the activation modal is dismissed does the home start the WELVIDEX service
        // screen.
        Intent service = shadowOf(main).getNextStartedActivity();
        assertEquals(ServiceActivity.class.getName(), service.getComponent().getClassName());
        assertEquals("WELVIDEX", service.getStringExtra("serviceType"));
    }

    @Test
    public void messageExpandsAndSmsChoiceUpdatesTheUser() throws Exception {
        signIn("token-active");
        GenericActivity screen = openFromMenu(R.id.menuMessages);
        ListView list = screen.findViewById(R.id.messageList);
        // The wait is on child views rather than adapter items, so the three rows must actually be
        // laid out before row 0 is read.
        idleUntil(() -> list.getChildCount() == 3);

        View row = list.getChildAt(0);
        assertEquals("E-MAIL", ((TextView) row.findViewById(R.id.senderMessage)).getText().toString());
        // Opening a message hides its subject and loads its HTML into the row's WebView.
        row.performClick();
        assertEquals(View.GONE, row.findViewById(R.id.messageSubject).getVisibility());
        String html = shadowOf((WebView) row.findViewById(R.id.wv_message)).getLastLoadData().data;
        assertTrue(html, html.contains("Welcome, Ana"));
        // pressing the message to scroll it keeps it open; a tap closes it
        View message = row.findViewById(R.id.wv_message);
        // The arguments of obtain are downTime, eventTime, action, x, y and meta state. A press
        // alone keeps the message open.
        message.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 10, 0));
        assertEquals(View.GONE, row.findViewById(R.id.messageSubject).getVisibility());
        // The release at the same point 50 ms later counts as a tap, which closes the message and
        // brings the subject back.
        message.dispatchTouchEvent(MotionEvent.obtain(0, 50, MotionEvent.ACTION_UP, 10, 10, 0));
        assertEquals(View.VISIBLE, row.findViewById(R.id.messageSubject).getVisibility());

        ((CheckBox) screen.findViewById(R.id.smsCheck)).performClick();
        JsonObject stored = server.state().find("users", "securityToken", "token-active");
        // The choice has to reach both the server's user record and the app's user model before
        // the check box is asserted as checked.
        idleUntil(() -> stored.get("smsEnabled").getAsBoolean() && app.getUserModel().getSmsEnabled());
        assertTrue(((CheckBox) screen.findViewById(R.id.smsCheck)).isChecked());
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void profilePictureAsksTheCameraThenTheMenuShowsIt() throws Exception {
        signIn("token-active");
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity main = controller.get();
        idleUntil(() -> app.getUserModel() != null);
        Dialog menu = openMenu(main);
        menu.findViewById(R.id.menuUserPicture).performClick();
        // Tapping the picture first asks for the camera permission rather than opening the camera.
        assertEquals(Manifest.permission.CAMERA, shadowOf(main).getLastRequestedPermission().requestedPermissions[0]);

        shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
        // The permission result is delivered by hand with the request code the activity used,
        // since the shadow doesn't answer the request itself.
        main.onRequestPermissionsResult(shadowOf(main).getLastRequestedPermission().requestCode,
                new String[]{Manifest.permission.CAMERA}, new int[]{PackageManager.PERMISSION_GRANTED});
        Intent camera = shadowOf(main).getNextStartedActivity();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        Uri output = camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        // The camera is given a content URI from the app's FileProvider, not a file path.
        assertEquals("com.safebag.welvidex.fileprovider", output.getAuthority());
        assertTrue(output.getPath(), output.getPath().endsWith("/1/profile.jpeg"));
        // what the camera app does: write the picture there
        try (OutputStream out = new FileOutputStream(new File(main.getExternalFilesDir(null), "1/profile.jpeg"))) {
            Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }

        // Pausing and resuming makes the open menu reload the picture, which now shows as a
        // bitmap.
        controller.pause().resume();
        assertTrue(((ImageView) menu.findViewById(R.id.menuUserPicture)).getDrawable() instanceof BitmapDrawable);
    }

    @Test
    public void codeIsCleanedFromTheLandingUrl() {
        // Surrounding spaces are trimmed, and the code after couponcode= is taken even when other
        // parameters come before it.
        assertEquals("AB12", Utils.cleanCodeFromLLCUrl(" AB12 "));
        assertEquals("AB12", Utils.cleanCodeFromLLCUrl(LANDING + "AB12"));
        assertEquals("AB12", Utils.cleanCodeFromLLCUrl("https://travelcompanion.example.com/landing-promo-flight-info?utm=qr&couponcode=AB12"));
    }

    @Test
    public void listToShowKeepsTheActivePromotionsUnlessThereAreNone() {
        // promotions(1, 0, null) makes one active promotion, one inactive and one with no active
        // value.
        PromotionVM vm = new PromotionVM();
        vm.getPromoList().setValue(promotions(1, 0, null));
        // With the toggle off, only the single active promotion is listed. Turning the toggle on
        // lists all three.
        assertEquals(1, vm.listToShow().size());
        assertTrue(vm.isShowAlwaysAllPromotion());
        vm.setShowAllPromotion(true);
        assertEquals(3, vm.listToShow().size());

        vm.setShowAllPromotion(false);
        // With no active promotion, both are listed even though the toggle is off.
        vm.getPromoList().setValue(promotions(0, 0));
        assertEquals(2, vm.listToShow().size());
        assertFalse(vm.isShowAlwaysAllPromotion());
    }

    // helpers

    private MainActivity startHome() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The menu and the screens it opens read the user and the airports, so both must be loaded
        // before anything is tapped.
        idleUntil(() -> app.getUserModel() != null && app.getAirports() != null);
        return main;
    }

    private Dialog openMenu(MainActivity main) {
        main.findViewById(R.id.toolbarMenu).performClick();
        shadowOf(main.getMainLooper()).idle();
        // The cast fails with a NullPointerException if no "menu" fragment was added, and
        // requireDialog throws if its dialog doesn't exist.
        return ((DialogFragment) main.getSupportFragmentManager().findFragmentByTag("menu")).requireDialog();
    }

    private GenericActivity openFromMenu(int item) throws Exception {
        MainActivity main = startHome();
        openMenu(main).findViewById(item).performClick();
        return nextGenericActivity(main);
    }

    private GenericActivity nextGenericActivity(MainActivity main) throws Exception {
        // Some routes start the next activity only after asynchronous work, so the test peeks
        // until an intent appears and then consumes it.
        idleUntil(() -> shadowOf(main).peekNextStartedActivity() != null);
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(GenericActivity.class.getName(), next.getComponent().getClassName());
        return Robolectric.buildActivity(GenericActivity.class, next).setup().get();
    }

    private static void typeAndEnter(EditText field, String text) {
        field.setText(text);
        // The field acts on the Enter key, so both the down and the up events are sent after the
        // text.
        field.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
        field.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_ENTER));
    }

    private static UIPromotionModel promotion(ListView list, int position) {
        return (UIPromotionModel) list.getAdapter().getItem(position);
    }

    private boolean activated(int idUser, String kind, String code) {
        // Every activation stored in the server's promotions data is scanned for one that matches
        // all three of user id, kind and code.
        for (JsonElement element : server.state().data("promotions").getAsJsonObject().getAsJsonArray("activations")) {
            JsonObject activation = element.getAsJsonObject();
            if (activation.get("idUser").getAsInt() == idUser && activation.get("kind").getAsString().equals(kind)
                    && activation.get("code").getAsString().equals(code))
                return true;
        }
        return false;
    }

    /** A text of the modal on top, null while none is shown. */
    private static String modalText(FragmentActivity activity, int id) {
        // Returns null until a fragment tagged "modal" exists and has created its dialog, so
        // idleUntil can poll on it.
        DialogFragment modal = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("modal");
        if (modal == null || modal.getDialog() == null)
            return null;
        return ((TextView) modal.getDialog().findViewById(id)).getText().toString();
    }

    private static void dismissModal(FragmentActivity activity) {
        DialogFragment modal = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("modal");
        assertNotNull(modal);
        modal.requireDialog().findViewById(R.id.b_dismiss_button).performClick();
        shadowOf(activity.getMainLooper()).idle();
    }

    private static List<UIPromotionModel> promotions(Integer... actives) {
        List<UIPromotionModel> list = new ArrayList<>();
        for (Integer active : Arrays.asList(actives))
            list.add(GSonHelper.ClassFromString("{\"active\":" + active + "}", UIPromotionModel.class));
        return list;
    }
}
