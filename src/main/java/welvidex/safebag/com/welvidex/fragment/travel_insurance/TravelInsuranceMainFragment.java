/*
 * Shows what the health and travel insurance covers, with a button that opens the offer's web
 * page. The fragment keeps no data, so its update and observer hooks are empty.
 */
package welvidex.safebag.com.welvidex.fragment.travel_insurance;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.safebag.welvidex.R;

import welvidex.safebag.com.welvidex.fragment.SosTravelFragment;
import welvidex.safebag.com.welvidex.utils.ApplicationWelviDex;

/**
 * Health and travel insurance: what it covers, and a button to the insurance offer's web page.
 */
public class TravelInsuranceMainFragment extends SosTravelFragment {

    private View offerButton;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.travel_insurance_main_fragment, container, false);
    }

    @Override
    public void uiBinding(View root) {
        offerButton = root.findViewById(R.id.bt_insurance_offer);
    }

    @Override
    public void uiEventListener() {
        // The address comes from the drTravelLink string resource and is opened through
        // ApplicationWelviDex.openWebUrl with this fragment's context.
        offerButton.setOnClickListener(view -> ApplicationWelviDex.openWebUrl(getString(R.string.drTravelLink), requireContext()));
    }

    @Override
    public void updateUI() {
    }

    @Override
    public void registerObserver() {
    }

    @Override
    public void removeFromObserver() {
    }
}
