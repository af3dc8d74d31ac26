/*
 * Drives ServiceActivity against the stub server from the user's point of view. openTravel signs
 * in, gives the app the user record, starts the activity, and waits for one card per flight. The
 * server state read through stubUser and stubFlight is live, so edits made before openTravel
 * change what the app receives, and reads made afterwards show what the app sent back. Screens are
 * checked through text, which flattens visible views into one string. Each test starts its own
 * activity, and the controller is closed afterwards.
 */
package welvidex.safebag.com.welvidex.fragment.service_flight;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.provider.ContactsContract;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.safebag.welvidex.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;

import welvidex.safebag.com.welvidex.StubServerTest;
import welvidex.safebag.com.welvidex.activity.ServiceActivity;
import welvidex.safebag.com.welvidex.activity.airline.AirlineActivity;
import welvidex.safebag.com.welvidex.api.GSonHelper;
import welvidex.safebag.com.welvidex.fragment.share_flight.DlgShareFlight;
import welvidex.safebag.com.welvidex.models.AirlineModel;
import welvidex.safebag.com.welvidex.models.UserModel;
import welvidex.stub.UserRoutes;

/**
 * The tracking screen of the seeded user token-travel: flight IB 3166 MAD-LHR connecting to
 * BA 117 LHR-JFK (travel 501).
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h800dp")
public class TrackingTest extends StubServerTest {

    /**
     * Kept so closeActivity can close the activity. It stays null when a test fails before
     * openTravel.
     */
    private ActivityController<ServiceActivity> controller;
    private ServiceActivity activity;

    @After
    public void closeActivity() {
        if (controller != null)
            controller.close();
    }

    /**
     * Looks the user up in the stub server's state by security token. The object returned is the
     * stored one, so changes to it reach later responses.
     */
    private JsonObject stubUser() {
        return server.state().find("users", "securityToken", "token-travel");
    }

    /**
     * Index 0 is the first leg and 1 the connecting leg, both within the first active service.
     */
    private JsonObject stubFlight(int index) {
        return stubUser().getAsJsonArray("activeServices").get(0).getAsJsonObject()
                .getAsJsonArray("flights").get(index).getAsJsonObject();
    }

    /** Home → flight info with an active service: the app holds the user as the server sent it. */
    private void openTravel() throws Exception {
        signIn("token-travel");
        app.setUserModel(GSonHelper.ClassFromString(UserRoutes.forApp(stubUser()).toString(), UserModel.class));
        // Opens the flight-info service without automatic matching.
        Intent intent = new Intent(app, ServiceActivity.class).putExtra("serviceType", "FLIGHT_INFO").putExtra("autoMatching", false);
        controller = Robolectric.buildActivity(ServiceActivity.class, intent).setup();
        activity = controller.get();
        // Two cards are expected, one per leg, and the wait covers the flights being laid out
        // after startup.
        idleUntil(() -> flights().getChildCount() == 2);
    }

    private LinearLayout flights() {
        return activity.findViewById(R.id.ll_flights_container);
    }

    private View card(int index) {
        return flights().getChildAt(index);
    }

    /**
     * Each TextView adds its text and a newline, whatever its visibility. A ViewGroup contributes
     * only while it is visible, so collapsed sections drop out of the result.
     */
    private static String text(View view) {
        if (view instanceof TextView)
            return ((TextView) view).getText() + "\n";
        StringBuilder text = new StringBuilder();
        if (view instanceof ViewGroup && view.getVisibility() == View.VISIBLE) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
                text.append(text(((ViewGroup) view).getChildAt(i)));
        }
        return text.toString();
    }

    /**
     * Each expected text must appear somewhere in the flattened text, and a failure message prints
     * the whole of it.
     */
    private static void assertShows(View view, String... texts) {
        for (String expected : texts)
            assertTrue(expected + " not in:\n" + text(view), text(view).contains(expected));
    }

    /**
     * The share dialog is a child of this fragment, so it is found through its child fragment
     * manager.
     */
    private Fragment travelScreen() {
        return activity.getSupportFragmentManager().findFragmentById(R.id.container);
    }

    /**
     * Idling lets the dialog's fragment transaction commit before it is looked up by its class
     * name as tag.
     */
    private View shareDialog(int cardIndex) {
        card(cardIndex).findViewById(R.id.rl_share_flight).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        return travelScreen().getChildFragmentManager().findFragmentByTag(DlgShareFlight.class.getName()).requireView();
    }

    @Test
    public void travelShowsFlightsConnectionTransportAndBanners() throws Exception {
        openTravel();
        LinearLayout connection = card(0).findViewById(R.id.ll_connection_time_container);
        LinearLayout transport = activity.findViewById(R.id.ll_transport_service_container);
        LinearLayout banners = activity.findViewById(R.id.ll_banners);
        // Connection services, transport and banners fill in separately, so the test waits for all
        // three before checking anything.
        idleUntil(() -> text(connection).contains("Free Wi-Fi") && transport.getChildCount() == 2 && banners.getChildCount() == 2);

        assertShows(card(0), "IB 3166", "MAD", "Madrid", "LHR", "Gate J42", "Terminal 4S", "Scheduled");
        assertShows(card(1), "BA 117", "New York", "Gate B36");
        assertShows(connection, "London Heathrow Airport", "Connection: 3 h 10 min", "Flight connections desk");
        // The last leg has no connection after it, so its container stays empty.
        assertEquals(0, ((ViewGroup) card(1).findViewById(R.id.ll_connection_time_container)).getChildCount());
        assertShows(transport, "Taxi to Manhattan", "AirTrain to the subway");
        assertShows(banners, "A lounge for your connection", "Broadway tickets at the airport's price");
        assertEquals(View.VISIBLE, activity.findViewById(R.id.bt_share_travel_info).getVisibility());

        // A connection service opens through goToServiceAirport (here its web page).
        ((ViewGroup) connection.findViewById(R.id.ll_connection_services)).getChildAt(0).performClick();
        // The service opens an external web page as an activity carrying the page's address as
        // data.
        assertEquals(Uri.parse("https://example.com/lhr/transfer"), shadowOf(activity).getNextStartedActivity().getData());
    }

    @Test
    public void conciergeOpensForAFlightNotLandedAndCloses() throws Exception {
        openTravel();
        ((ViewGroup) card(0).findViewById(R.id.ll_flight_info_container)).getChildAt(0).performClick();
        idleUntil(() -> text(flights()).contains("Pharmacy in T4S"));

        // The concierge view stands in for both cards, and travel sharing is hidden while it is
        // open.
        assertEquals(1, flights().getChildCount());
        assertShows(flights(), "IB 3166", "Departs in", "Gate J42", "Terminal 4S", "Adolfo Suárez Madrid-Barajas Airport",
                "Free Wi-Fi", "Aircraft: Airbus A321");
        assertEquals(View.GONE, activity.findViewById(R.id.bt_share_travel_info).getVisibility());

        flights().findViewById(R.id.b_close_dc).performClick();
        // Closing it restores both cards and the share button.
        assertEquals(2, flights().getChildCount());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.bt_share_travel_info).getVisibility());
    }

    @Test
    public void landedFlightStartsAsTheShortRow() throws Exception {
        // Changed before openTravel, so the app receives the first leg as landed.
        stubFlight(0).addProperty("status", "L");
        openTravel();
        View shortView = card(0).findViewById(R.id.flight_landed_short_view);
        assertEquals(View.VISIBLE, shortView.getVisibility());
        assertEquals(View.GONE, card(0).findViewById(R.id.flight_card).getVisibility());
        assertShows(shortView, "Madrid", "London", "Landed");

        // Tapping the short row expands it back into the full card, and the second card stays
        // shown.
        shortView.performClick();
        assertEquals(View.VISIBLE, card(0).findViewById(R.id.flight_card).getVisibility());
        assertEquals(View.VISIBLE, card(1).findViewById(R.id.flight_card).getVisibility());
    }

    @Test
    public void flightsWithoutCarrierModelAreDrawn() throws Exception {
        // Both legs lose their carrier model, and the first is also landed, so the short row and
        // the full card are both drawn without one.
        stubFlight(0).remove("carrierModel");
        stubFlight(0).addProperty("status", "L");
        stubFlight(1).remove("carrierModel");
        openTravel();
        assertShows(card(0).findViewById(R.id.flight_landed_short_view), "Madrid", "Landed");
        assertShows(card(1), "BA 117", "New York");
    }

    @Test
    public void shareSendsTheFlightUrl() throws Exception {
        openTravel();
        // Sharing the second card sends a text that links to that flight's id, 7002.
        shareDialog(1).findViewById(R.id.b_share_social).performClick();

        Intent share = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals("Sofia is sharing the ETA of a flight with you.\nFollow the flight on:\nhttps://eta.travelapp.example/flight/7002",
                share.getStringExtra(Intent.EXTRA_TEXT));
    }

    /** The system contact picker's answer. */
    public static class Contacts extends ContentProvider {
        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
            MatrixCursor cursor = new MatrixCursor(projection);
            cursor.addRow(new Object[]{"Carmen Ruiz", "+34 600 111 222"});
            return cursor;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    @Test
    public void pickedContactIsRegisteredForRealTimeEta() throws Exception {
        // Registered under the contacts authority, so the app's contact lookup reaches this
        // provider.
        Robolectric.setupContentProvider(Contacts.class, ContactsContract.AUTHORITY);
        shadowOf(app).grantPermissions(Manifest.permission.READ_CONTACTS);
        openTravel();
        shareDialog(0).findViewById(R.id.b_share_realtime).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();

        ShadowActivity.IntentForResult pick = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
        // The picked contact's URI carries id 12, which the provider ignores.
        shadowOf(activity).receiveResult(pick.intent, Activity.RESULT_OK,
                new Intent().setData(Uri.withAppendedPath(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, "12")));
        // Read before the wait; since this is the live state, the contact the app registers
        // appears in it later.
        JsonObject travel = stubUser().getAsJsonArray("activeServices").get(0).getAsJsonObject().getAsJsonObject("travel");
        // The dialog tagged "modal" appears after registration finishes, so it marks the point
        // where the stored contact can be checked.
        idleUntil(() -> activity.getSupportFragmentManager().findFragmentByTag("modal") != null);

        JsonObject contact = travel.getAsJsonArray("etaContacts").get(0).getAsJsonObject();
        assertEquals("Carmen Ruiz", contact.get("name").getAsString());
        assertEquals("+34 600 111 222", contact.get("phone").getAsString());
        // 7001 is the first leg's id, matching the card the dialog was opened from.
        assertEquals(7001, contact.get("idFlight").getAsInt());
        DialogFragment modal = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("modal");
        assertEquals("Carmen Ruiz will get the ETA of flight IB 3166 by SMS at +34 600 111 222",
                ((TextView) modal.requireDialog().findViewById(R.id.messageDialog)).getText().toString());
    }

    @Test
    public void scannedBoardingPassShowsAndDeletes() throws Exception {
        openTravel();
        // The first leg has no boarding pass yet, so the empty state shows instead of the pager.
        card(0).findViewById(R.id.tv_boarding_pass).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        ViewPager pager = activity.findViewById(R.id.vp_boarding_passes);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.ll_no_boarding_pass).getVisibility());
        assertEquals(View.GONE, pager.getVisibility());

        activity.findViewById(R.id.bt_no_pass_scan).performClick();
        ShadowActivity.IntentForResult scan = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals("welvidex.safebag.com.welvidex.activity.ScannerActivity", scan.intent.getComponent().getClassName());
        // The scanner returns its read text in the "stringRead" extra.
        shadowOf(activity).receiveResult(scan.intent, Activity.RESULT_OK,
                new Intent().putExtra("stringRead", "M1RUIZ/CARMEN         EABC123 MADLHRIB 3166 015Y012C0025 100"));
        JsonArray passes = stubFlight(0).getAsJsonArray("boardingPasses");
        idleUntil(() -> pager.getChildCount() == 1);

        // Scanning stores exactly one pass on the server for the first leg.
        assertEquals(1, passes.size());
        // The gate on the page is the same one the first card shows.
        assertShows(pager, "CARMEN RUIZ", "12C", "Y", "IB 3166", "J42");
        assertEquals(View.GONE, activity.findViewById(R.id.ll_no_boarding_pass).getVisibility());

        pager.findViewById(R.id.bt_delete_boarding_pass).performClick();
        // Deleting removes the pass on the server and hides the pager, which brings the empty
        // state back.
        idleUntil(() -> passes.size() == 0 && pager.getVisibility() == View.GONE);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.ll_no_boarding_pass).getVisibility());
    }

    @Test
    public void importedBoardingPassPictureBecomesAPage() throws Exception {
        openTravel();
        card(0).findViewById(R.id.tv_boarding_pass).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        // Importing asks for content rather than starting the scanner.
        activity.findViewById(R.id.bt_no_pass_import).performClick();
        ShadowActivity.IntentForResult pick = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_GET_CONTENT, pick.intent.getAction());
        File picture = new File(app.getCacheDir(), "pass.png");
        try (OutputStream out = new FileOutputStream(picture)) {
            // A 30 by 20 PNG written to the cache stands for the chosen picture.
            Bitmap.createBitmap(30, 20, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        shadowOf(activity).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
        ViewPager pager = activity.findViewById(R.id.vp_boarding_passes);
        idleUntil(() -> pager.getChildCount() == 1);

        JsonArray passes = stubFlight(0).getAsJsonArray("boardingPasses");
        // The server stores the picture's bytes unchanged, Base64-encoded.
        assertEquals(java.util.Base64.getEncoder().encodeToString(java.nio.file.Files.readAllBytes(picture.toPath())),
                passes.get(0).getAsJsonObject().get("boardingPassBase64").getAsString());
        ImageView barcode = pager.findViewById(R.id.barcode);
        // The page shows the decoded picture, so its width is 30.
        assertEquals(30, ((BitmapDrawable) barcode.getDrawable()).getBitmap().getWidth());
    }

    @Test
    public void notePhotoIsKeptAndOpensLarge() throws Exception {
        // Granted first, so taking a photo goes straight to the camera intent.
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
        openTravel();
        card(0).findViewById(R.id.rl_note_flight).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        ((EditText) activity.findViewById(R.id.et_note)).setText("Pick up the keys at the desk");
        // The note is saved as it is typed, under a key built from the flight id 7001.
        assertEquals("Pick up the keys at the desk", app.getJsonFromPreferences("note_7001"));

        activity.findViewById(R.id.bt_add_photo).performClick();
        ShadowActivity.IntentForResult camera = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.intent.getAction());
        Uri output = camera.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        // The camera's write, straight to the file: the provider's "notes" root is files/notes.
        try (OutputStream out = new FileOutputStream(new File(app.getFilesDir(), output.getPath()))) {
            Bitmap.createBitmap(20, 10, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        // Null data because the camera writes to the output URI instead of returning the image.
        shadowOf(activity).receiveResult(camera.intent, Activity.RESULT_OK, null);
        RecyclerView photos = activity.findViewById(R.id.rv_note_photos);
        // One thumbnail appears once the photo is read back.
        idleUntil(() -> photos.getChildCount() == 1);

        // Tapping a thumbnail shows the photo large, with its image loaded.
        photos.getChildAt(0).performClick();
        ImageView large = activity.findViewById(R.id.iv_photo_large);
        assertEquals(View.VISIBLE, large.getVisibility());
        assertNotNull(large.getDrawable());
    }

    @Test
    public void airlineScreenShowsTheCarrier() throws Exception {
        openTravel();
        // BA's card has no extra information to show: its logo takes no taps.
        assertFalse(card(1).findViewById(R.id.logoAirline).isClickable());
        // Tapping the first card's logo starts the airline screen, which shows the name and extra
        // text from that flight's carrier model.
        card(0).findViewById(R.id.logoAirline).performClick();
        Intent intent = shadowOf(activity).getNextStartedActivity();
        try (ActivityController<AirlineActivity> airline = Robolectric.buildActivity(AirlineActivity.class, intent).setup()) {
            assertEquals("Iberia", ((TextView) airline.get().findViewById(R.id.tv_airline_name)).getText().toString());
            assertEquals("Cabin bag up to 10 kg, 56 x 40 x 25 cm",
                    ((TextView) airline.get().findViewById(R.id.tv_airline_extra)).getText().toString());
        }

        // Only the carrier code known: the airline comes from the app's list.
        app.setAirlines(java.util.Arrays.asList(GSonHelper.ClassFromString(server.state().list("airlines").toString(), AirlineModel[].class)));
        // makeIntent gets only a carrier code, which must be resolved from the airlines just set
        // on the app.
        try (ActivityController<AirlineActivity> airline = Robolectric.buildActivity(AirlineActivity.class,
                AirlineActivity.makeIntent(app, "VY")).setup()) {
            assertEquals("Vueling", ((TextView) airline.get().findViewById(R.id.tv_airline_name)).getText().toString());
        }
    }
}
