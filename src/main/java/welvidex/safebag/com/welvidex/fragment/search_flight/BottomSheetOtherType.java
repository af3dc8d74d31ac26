/*
 * Lists every Enums.TravelType as a tappable row. A tap sends an activation with that travel type,
 * the Intent's service type and an empty flight list. The callback writes the error flag and the
 * server's message into the activity-scoped BottomSheetVM and then dismisses the sheet. onDismiss
 * passes every dismissal, whether after a choice or not, to the listener registered in the view
 * model.
 */
package welvidex.safebag.com.welvidex.fragment.search_flight;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.ViewModelProvider;

import com.google.android.material.bottomsheet.BottomSheetDialogFragment;
import com.safebag.welvidex.R;

import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import welvidex.safebag.com.welvidex.api.Enums;
import welvidex.safebag.com.welvidex.api.typeresponse.UserModelResponse;
import welvidex.safebag.com.welvidex.api_retrofit.ApiProvider;
import welvidex.safebag.com.welvidex.fragment.search_flight.viewmodels.BottomSheetVM;
import welvidex.safebag.com.welvidex.models.ActivateServiceModel;
import welvidex.safebag.com.welvidex.utils.ApplicationWelviDex;

/**
 * The travel types without a flight number. Choosing one activates the activity's service for it;
 * the outcome goes into BottomSheetVM before the sheet goes away, and the sheet's dismissal is
 * passed on through it.
 */
public class BottomSheetOtherType extends BottomSheetDialogFragment {

    private final ApplicationWelviDex app = ApplicationWelviDex.getInstance();
    private BottomSheetVM bottomSheetVM;

    public static void show(FragmentActivity activity) {
        new BottomSheetOtherType().show(activity.getSupportFragmentManager(), "bottomSheetOtherType");
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.bottom_sheet_other_type, container, false);
        // Activity-scoped, so the outcome outlives this sheet.
        bottomSheetVM = new ViewModelProvider(requireActivity()).get(BottomSheetVM.class);
        // A dismissal without a choice is no error.
        bottomSheetVM.setIsError(false);

        LinearLayout llTravelTypes = v.findViewById(R.id.llTravelTypes);
        for (Enums.TravelType travelType : Enums.TravelType.values()) {
            TextView item = (TextView) inflater.inflate(R.layout.item_other_type, llTravelTypes, false);
            item.setText(travelType.getId());
            // Each loop iteration has its own travelType, so each row's listener captures its own
            // type.
            item.setOnClickListener(view -> activate(travelType));
            llTravelTypes.addView(item);
        }
        return v;
    }

    private void activate(Enums.TravelType travelType) {
        ActivateServiceModel service = new ActivateServiceModel();
        service.setServiceType(requireActivity().getIntent().getStringExtra("serviceType"));
        // The enum constant's name is sent, not the id shown on the row.
        service.setTravelType(travelType.name());
        // Empty rather than null, since these travel types carry no flight.
        service.setFlights(new ArrayList<>());
        ApiProvider.getApi().activateService(service).enqueue(new Callback<UserModelResponse>() {
            @Override
            public void onResponse(Call<UserModelResponse> call, Response<UserModelResponse> response) {
                if (response.body() != null && response.body().getSuccess()) {
                    app.setUserModel(response.body().getResponse());
                    bottomSheetVM.setIsError(false);
                } else {
                    bottomSheetVM.setIsError(true);
                }
                // Set before the dismissal, so the dismissal listener sees it. A null body sets
                // the message to null, replacing any earlier message.
                bottomSheetVM.setMessage(response.body() != null ? response.body().getMessage() : null);
                // The reply can arrive after the host's state has been saved, when a plain dismiss
                // would throw IllegalStateException.
                dismissAllowingStateLoss();
            }

            @Override
            public void onFailure(Call<UserModelResponse> call, Throwable t) {
                bottomSheetVM.setIsError(true);
                bottomSheetVM.setMessage(t.getMessage());
                dismissAllowingStateLoss();
            }
        });
    }

    @Override
    public void onDismiss(@NonNull DialogInterface dialog) {
        super.onDismiss(dialog);
        // Runs for every dismissal, including a swipe away without a choice, which onCreateView
        // has already marked as no error.
        bottomSheetVM.dismissBottomSheetOther();
    }
}
