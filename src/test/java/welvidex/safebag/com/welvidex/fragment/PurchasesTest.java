/*
 * Purchase tests for fast-track passes and VIP lounge passes, run on the MAD airport screen of
 * ServiceActivity against the server state from StubServerTest. openAirport signs in, copies the
 * server's user into the app, selects MAD and builds the screen, so any change to stubUser has to
 * happen before it is called. tapService and openFastTrack reach a purchase screen through the
 * airport's service list. payment finds the PaymentDialogFragment that the buy button shows, where
 * markPaid completes the payment and the positive button alone does not. Results are checked in
 * three places: the server's purchases, the app's user model, and the message dialogs counted by
 * modals.
 */
package welvidex.safebag.com.welvidex.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.test.core.app.ApplicationProvider;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.safebag.welvidex.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import welvidex.safebag.com.welvidex.StubServerTest;
import welvidex.safebag.com.welvidex.activity.ServiceActivity;
import welvidex.safebag.com.welvidex.api.GSonHelper;
import welvidex.safebag.com.welvidex.fragment.tickets.VipLoungePassFragment;
import welvidex.safebag.com.welvidex.helper.DateHelper;
import welvidex.safebag.com.welvidex.models.AirportModel;
import welvidex.safebag.com.welvidex.models.UserModel;
import welvidex.stub.UserRoutes;

/**
 * Fast-track and VIP lounge purchases, opened from the airport screen (ServiceActivity) as the
 * airport's services would open them, and paid through the payment stand-in.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w400dp-h800dp-xhdpi")
public class PurchasesTest extends StubServerTest {

    /**
     * Only the airport code is set, which is all the selection and the purchase records below use.
     */
    private static final AirportModel MAD = GSonHelper.ClassFromString("{\"fs\":\"MAD\"}", AirportModel.class);

    @Test
    public void fastTrackPicksTheDepartureDayAndKeepsTheCountInRange() throws Exception {
        // a flight from MAD on the day of the second slot (at most 3 passes)
        stubUser().getAsJsonArray("activeServices").add(GSonHelper.parser("{\"idService\":1,"
                + "\"serviceType\":\"FLIGHT_INFO\",\"flights\":[{\"departure\":\"MAD\",\"arrival\":\"LHR\","
                + "\"departureDate\":\"2030-06-11T09:30:00\"}]}"));
        ServiceActivity activity = openAirport();
        View screen = openFastTrack(activity);

        assertEquals("Fast Track Security T4", text(screen, R.id.serviceTitle));
        // Only the day of the formatted value is compared, so the hour used here doesn't matter as
        // long as it falls on the flight's day.
        assertEquals(DateHelper.GUIDateOnlyDay(activity, DateHelper.ISO_FORMAT.parse("2030-06-11T05:00:00")),
                text(screen, R.id.selectedDate));
        // Subtracting at 1 keeps the count at 1, five additions stop at 3, and one subtraction
        // then gives 2.
        screen.findViewById(R.id.passSub).performClick();
        assertEquals("1", text(screen, R.id.passNumber));
        for (int i = 0; i < 5; i++)
            screen.findViewById(R.id.passAdd).performClick();
        assertEquals("3", text(screen, R.id.passNumber));
        screen.findViewById(R.id.passSub).performClick();
        assertEquals("2", text(screen, R.id.passNumber));
    }

    @Test
    public void fastTrackIsBoughtOnlyWhenThePaymentIsMarkedPaid() throws Exception {
        ServiceActivity activity = openAirport();
        View screen = openFastTrack(activity);
        // no flight from MAD: the first slot, 12.50 EUR a pass
        screen.findViewById(R.id.passAdd).performClick();
        screen.findViewById(R.id.passAdd).performClick();

        screen.findViewById(R.id.buyButton).performClick();
        AlertDialog dialog = paymentDialog(activity);
        assertEquals(activity.getString(R.string.paymentAmount, 37.5, "EUR"),
                ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
        // Confirming without marking the payment paid shows a single not-paid message and stores
        // nothing.
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, modals(activity, activity.getString(R.string.paymentNotPaid)));
        assertEquals(0, stubUser().getAsJsonArray("purchases").size());

        screen.findViewById(R.id.buyButton).performClick();
        // The pass count of 3 survives the failed attempt. Once paid, the purchase is stored for
        // MAD on the server and in the app's user model.
        payment(activity).markPaid();
        idleUntil(() -> app.getUserModel().getPurchases().size() == 1);
        JsonObject purchase = stubUser().getAsJsonArray("purchases").get(0).getAsJsonObject();
        assertEquals("UFIRST_PASS", purchase.get("purchaseType").getAsString());
        assertEquals("MAD", purchase.get("airport").getAsString());
        assertEquals(3, purchase.getAsJsonObject("purchaseModel").get("passes").getAsInt());
        assertEquals("MAD", app.getUserModel().getPurchases().get(0).getAirport());
        // Exactly one success message is expected, so a message shown twice would fail the test.
        assertEquals(1, modals(activity, "Your fast track pass is ready"));
    }

    @Test
    public void fastTrackDoorWithoutSlotsCannotBeBought() throws Exception {
        ServiceActivity activity = openAirport();
        JsonObject door = server.state().find("fasttrack", "airport", "MAD");
        // An empty services array leaves this door with no slot. The fragment is built straight
        // from the door's JSON, and commitNow gives it a view at once.
        door.add("services", new JsonArray());
        FastTrackFragment fastTrack = FastTrackFragment.newInstance(null, door.toString());
        activity.getSupportFragmentManager().beginTransaction().replace(R.id.container, fastTrack).commitNow();
        View screen = fastTrack.requireView();
        // before and after the profile answers, there is no slot to count, pick or buy
        screen.findViewById(R.id.passAdd).performClick();
        screen.findViewById(R.id.selectedDate).performClick();
        assertEquals("1", text(screen, R.id.passNumber));

        idleUntil(() -> screen.findViewById(R.id.progress_bar).getVisibility() == View.GONE);
        // Once the progress bar is GONE the load is over, and the buy button stays disabled.
        assertFalse(screen.findViewById(R.id.buyButton).isEnabled());
    }

    @Test
    public void vipLoungePassIsBoughtFromTheLoungeList() throws Exception {
        ServiceActivity activity = openAirport();
        tapService(activity, 3);
        VipLoungePassFragment passes = (VipLoungePassFragment) activity.getSupportFragmentManager().findFragmentById(R.id.container);
        View screen = passes.requireView();
        // With no pass bought yet, the empty view is shown and the pager is hidden.
        assertEquals(View.VISIBLE, screen.findViewById(R.id.noItemContainer).getVisibility());
        assertEquals(View.GONE, screen.findViewById(R.id.passesPager).getVisibility());

        screen.findViewById(R.id.addPass).performClick();
        // The lounge list arrives asynchronously, so the test waits until its container exists and
        // holds both lounges.
        idleUntil(() -> screen.findViewById(R.id.loungeContainer) != null
                && ((ViewGroup) screen.findViewById(R.id.loungeContainer)).getChildCount() == 2);
        ViewGroup lounges = screen.findViewById(R.id.loungeContainer);
        assertEquals("Puerta del Sol Lounge", text(lounges.getChildAt(0), R.id.loungeName));
        assertEquals("45.00 EUR", text(lounges.getChildAt(0), R.id.loungePrice));

        lounges.getChildAt(0).performClick();
        idleUntil(() -> screen.findViewById(R.id.buyButton) != null && screen.findViewById(R.id.buyButton).isEnabled());
        screen.findViewById(R.id.buyButton).performClick();
        payment(activity).markPaid();
        // The test waits until the purchase is stored and the lounge picker's child fragments are
        // gone, which is when the passes pager takes over.
        idleUntil(() -> stubUser().getAsJsonArray("purchases").size() == 1 && passes.getChildFragmentManager().getFragments().isEmpty());

        assertEquals(View.GONE, screen.findViewById(R.id.noItemContainer).getVisibility());
        assertEquals(View.VISIBLE, screen.findViewById(R.id.passesPager).getVisibility());
        idleUntil(() -> screen.findViewById(R.id.referenceNumber) != null);
        assertEquals("VIP-1-1", text(screen, R.id.referenceNumber));
        assertEquals("Puerta del Sol Lounge", text(screen, R.id.name));
    }

    /** The seeded user the test signs in as (token-active), in the stub's state. */
    private JsonObject stubUser() {
        return server.state().find("users", "securityToken", "token-active");
    }

    /** The airport screen of MAD, with the user the home screen would have loaded. */
    private ServiceActivity openAirport() {
        signIn("token-active");
        // UserRoutes.forApp turns the server's user record into the shape the app parses. The
        // screen is built directly rather than from the home, so nothing else would load the user.
        app.setUserModel(GSonHelper.ClassFromString(UserRoutes.forApp(stubUser()).toString(), UserModel.class));
        app.selectedAirportObservable.setSelectedAirport(MAD);
        Intent intent = new Intent(ApplicationProvider.getApplicationContext(), ServiceActivity.class)
                .putExtra("serviceType", "AIRPORT");
        return Robolectric.buildActivity(ServiceActivity.class, intent).setup().get();
    }

    /** Taps the row of the airport screen's services at that position (MAD: 2 fast track, 3 VIP lounge). */
    private static void tapService(ServiceActivity activity, int position) throws Exception {
        // findViewHolderForAdapterPosition returns null until the row is bound and laid out, so
        // the test waits for it before tapping.
        idleUntil(() -> activity.findViewById(R.id.airportServices) != null
                && ((RecyclerView) activity.findViewById(R.id.airportServices)).findViewHolderForAdapterPosition(position) != null);
        ((RecyclerView) activity.findViewById(R.id.airportServices)).findViewHolderForAdapterPosition(position).itemView.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Opens the FAST_TRACK service and waits for the screen to be ready to buy. */
    private View openFastTrack(ServiceActivity activity) throws Exception {
        tapService(activity, 2);
        // The buy button becomes enabled only once the fast-track screen has loaded its data.
        idleUntil(() -> activity.getSupportFragmentManager().findFragmentById(R.id.container) instanceof FastTrackFragment
                && activity.findViewById(R.id.buyButton).isEnabled());
        return activity.getSupportFragmentManager().findFragmentById(R.id.container).requireView();
    }

    private static PaymentDialogFragment payment(ServiceActivity activity) {
        // Idling runs the show() transaction of the payment dialog, so its fragment can be found
        // by TAG.
        shadowOf(Looper.getMainLooper()).idle();
        PaymentDialogFragment payment = (PaymentDialogFragment) activity.getSupportFragmentManager().findFragmentByTag(PaymentDialogFragment.TAG);
        assertNotNull(payment);
        return payment;
    }

    private static AlertDialog paymentDialog(ServiceActivity activity) {
        return (AlertDialog) payment(activity).requireDialog();
    }

    private static int modals(ServiceActivity activity, String message) {
        int count = 0;
        // Counts the MessageDialogFragments in the activity whose message text equals the given
        // one, which lets a test require exactly one such message.
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof MessageDialogFragment
                    && message.equals(text(((MessageDialogFragment) fragment).requireDialog().getWindow().getDecorView(), R.id.messageDialog)))
                count++;
        }
        return count;
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }
}
