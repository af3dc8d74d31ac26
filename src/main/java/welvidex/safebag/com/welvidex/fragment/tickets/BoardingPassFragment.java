/*
 * Shows a flight's boarding passes in a pager and lets the user add, import or delete them through
 * the server. The flight arrives as JSON in the arguments and is swapped in onCreate for the
 * user's stored copy; updateUI draws it. Adding a scanned barcode, adding a picture as Base64 and
 * deleting a page each go to the API. Each of them answers through userCallback, which stores the
 * returned user, takes this flight again from it and redraws.
 */
package welvidex.safebag.com.welvidex.fragment.tickets;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Base64;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.safebag.welvidex.R;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import welvidex.safebag.com.welvidex.activity.ScannerActivity;
import welvidex.safebag.com.welvidex.activity.SosTravelActivity;
import welvidex.safebag.com.welvidex.api.GSonHelper;
import welvidex.safebag.com.welvidex.api.typeresponse.UserModelResponse;
import welvidex.safebag.com.welvidex.api_retrofit.ApiProvider;
import welvidex.safebag.com.welvidex.fragment.SosTravelFragment;
import welvidex.safebag.com.welvidex.models.BoardingPassModel;
import welvidex.safebag.com.welvidex.models.FlightModel;
import welvidex.safebag.com.welvidex.models.TrackingServiceModel;
import welvidex.safebag.com.welvidex.models.UserModel;
import welvidex.safebag.com.welvidex.utils.ApplicationWelviDex;

/**
 * The boarding passes of one flight, one page each. A pass is added by scanning its barcode (the
 * server reads passenger, seat and group from the text) or by importing a picture of it; without
 * passes only those two actions show.
 */
public class BoardingPassFragment extends SosTravelFragment implements ActionOnItem {

    /**
     * These request codes tell the scanner result from the picture result in onActivityResult.
     */
    private static final int REQUEST_SCAN = 2031;
    private static final int REQUEST_IMAGE = 2032;

    private final ApplicationWelviDex app = ApplicationWelviDex.getInstance();
    private FlightModel flightModel;
    private ViewPager vpBoardingPasses;
    private View llNoBoardingPass;

    public static Fragment newInstance(FlightModel flightModel) {
        BoardingPassFragment fragment = new BoardingPassFragment();
        Bundle args = new Bundle();
        // The flight is kept as JSON in the arguments, so it is rebuilt from them when the system
        // recreates the fragment.
        args.putString("flight", GSonHelper.getJsonString(flightModel));
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        flightModel = GSonHelper.ClassFromString(requireArguments().getString("flight"), FlightModel.class);
        // The user's stored copy has the passes added since the tracking screen got its flights.
        FlightModel stored = findFlight(app.getUserModel(), flightModel.getIdFlight());
        if (stored != null) {
            flightModel = stored;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_boarding_pass, container, false);
    }

    @Override
    public void uiBinding(View root) {
        vpBoardingPasses = root.findViewById(R.id.vp_boarding_passes);
        llNoBoardingPass = root.findViewById(R.id.ll_no_boarding_pass);
    }

    @Override
    public void uiEventListener() {
        llNoBoardingPass.findViewById(R.id.bt_no_pass_scan).setOnClickListener(v -> addNewItem());
        llNoBoardingPass.findViewById(R.id.bt_no_pass_import).setOnClickListener(v -> importNewItem());
    }

    @Override
    public void updateUI() {
        // Null and an empty list both count as no passes: the no-pass actions show and the pager
        // hides.
        boolean empty = flightModel.getBoardingPasses() == null || flightModel.getBoardingPasses().isEmpty();
        llNoBoardingPass.setVisibility(empty ? View.VISIBLE : View.GONE);
        vpBoardingPasses.setVisibility(empty ? View.GONE : View.VISIBLE);
        // A new adapter each time: the pager would keep showing the pages of deleted passes.
        vpBoardingPasses.setAdapter(new BoardingPassAdapter(flightModel.getBoardingPasses(), getContext(), flightModel, this));
    }

    @Override
    public void registerObserver() {
    }

    @Override
    public void removeFromObserver() {
    }

    @Override
    public void addNewItem() {
        // ScannerActivity is expected to return the text it read in the "stringRead" extra, which
        // onActivityResult picks up.
        startActivityForResult(new Intent(getContext(), ScannerActivity.class), REQUEST_SCAN);
    }

    @Override
    public void importNewItem() {
        startActivityForResult(new Intent(Intent.ACTION_GET_CONTENT).setType("image/*"), REQUEST_IMAGE);
    }

    @Override
    public void deleteItem(int position) {
        // The page position is sent to identify the pass to delete, so the pages must keep the
        // order of getBoardingPasses.
        ApiProvider.getApi().deleteBoardingPass(flightModel.getIdFlight(), position).enqueue(userCallback);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled or empty result sends nothing.
        if (resultCode != Activity.RESULT_OK || data == null)
            return;
        BoardingPassModel boardingPass = new BoardingPassModel();
        if (requestCode == REQUEST_SCAN) {
            boardingPass.setBarcodeText(data.getStringExtra("stringRead"));
        } else if (requestCode == REQUEST_IMAGE && data.getData() != null) {
            try (InputStream in = requireContext().getContentResolver().openInputStream(data.getData())) {
                ByteArrayOutputStream bytes = new ByteArrayOutputStream();
                byte[] buffer = new byte[8192];
                // Reads the picture in chunks of at most 8192 bytes until read returns -1 at the
                // end of the stream; for example, 20000 bytes can arrive as 8192, 8192 and 3616.
                for (int n; (n = in.read(buffer)) > 0; ) {
                    bytes.write(buffer, 0, n);
                }
                // NO_WRAP yields one line with no line breaks. Base64 turns every 3 bytes into 4
                // characters, so 20000 bytes become 26668 characters.
                boardingPass.setBoardingPassBase64(Base64.encodeToString(bytes.toByteArray(), Base64.NO_WRAP));
            } catch (IOException e) {
                // A picture that cannot be read is only logged, and no pass is sent.
                e.printStackTrace();
                return;
            }
        } else {
            // Any other request code, or a picture result without a URI, sends nothing.
            return;
        }
        ApiProvider.getApi().addBoardingPass(flightModel.getIdFlight(), boardingPass).enqueue(userCallback);
    }

    /**
     * The server answers with the user: it is stored and this flight's passes are taken from it.
     */
    private final Callback<UserModelResponse> userCallback = new Callback<UserModelResponse>() {
        @Override
        public void onResponse(Call<UserModelResponse> call, Response<UserModelResponse> response) {
            // On an unsuccessful answer the stored user and the shown passes stay as they were;
            // the message shows only while the host is a SosTravelActivity.
            if (response.body() == null || !response.body().getSuccess()) {
                if (getActivity() instanceof SosTravelActivity) {
                    ((SosTravelActivity) getActivity()).modalScreen(response, true, null);
                }
                return;
            }
            app.setUserModel(response.body().getResponse());
            // The flight is looked up again in the returned user, so the pager shows the passes
            // the server now holds.
            flightModel = findFlight(response.body().getResponse(), flightModel.getIdFlight());
            // The answer may come after the view is gone; the user is still stored, and only the
            // redraw is skipped.
            if (isAdded()) {
                updateUI();
            }
        }

        @Override
        public void onFailure(Call<UserModelResponse> call, Throwable t) {
            if (getActivity() instanceof SosTravelActivity) {
                ((SosTravelActivity) getActivity()).modalScreen(t.getMessage(), true, null);
            }
        }
    };

    private static FlightModel findFlight(UserModel user, Integer idFlight) {
        if (user == null || user.getActiveServices() == null)
            return null;
        for (TrackingServiceModel service : user.getActiveServices()) {
            for (FlightModel flight : service.getFlights()) {
                // The Integer ids are compared with equals because, with ==, two boxed ids such as
                // 1000 and 1000 can be distinct objects and never match.
                if (flight.getIdFlight().equals(idFlight))
                    return flight;
            }
        }
        // Returns null when the user, its active services or a matching flight is missing.
        return null;
    }
}
