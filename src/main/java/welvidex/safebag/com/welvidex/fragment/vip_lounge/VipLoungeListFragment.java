/*
 * Shows the VIP lounges of one airport as a list of tappable rows. onCreateView reads the airport
 * code from the arguments. onViewCreated asks the API for that airport's lounges, and the response
 * replaces the lounges field and rebuilds the rows through updateUI. Each row shows the lounge's
 * name and price, and a tap hands a new detail fragment for that lounge to the listener, which
 * decides how to show it. The listener is kept in a plain field set by newInstance, not in the
 * arguments Bundle.
 */
package welvidex.safebag.com.welvidex.fragment.vip_lounge;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.safebag.welvidex.R;

import java.util.ArrayList;
import java.util.List;

import welvidex.safebag.com.welvidex.activity.SosTravelActivity;
import welvidex.safebag.com.welvidex.api.typeresponse.VipLoungeListResponse;
import welvidex.safebag.com.welvidex.api_retrofit.ApiProvider;
import welvidex.safebag.com.welvidex.fragment.SosTravelFragment;
import welvidex.safebag.com.welvidex.models.VipLoungeModel;

/**
 * The VIP lounges of one airport, from the API. A tap hands the lounge's detail screen to the
 * listener.
 */
public class VipLoungeListFragment extends SosTravelFragment {

    private LinearLayout loungeContainer;
    private ProgressBar progressBar;

    private String airport;
    /**
     * Starts empty, so an updateUI call that runs before the response arrives draws no rows.
     */
    private List<VipLoungeModel> lounges = new ArrayList<>();
    private OnVipLoungeSelectedListener listener;

    /**
     * With backToolbarTitle the back toolbar shows the airport; a list shown inside another
     * screen leaves that screen's toolbar as it is.
     */
    public static VipLoungeListFragment newInstance(String airport, boolean backToolbarTitle, OnVipLoungeSelectedListener listener) {
        // The airport and the toolbar flag travel in the arguments Bundle, and updateUI reads the
        // flag back from there.
        VipLoungeListFragment fragment = new VipLoungeListFragment();
        Bundle args = new Bundle();
        args.putString("airport", airport);
        args.putBoolean("backToolbarTitle", backToolbarTitle);
        fragment.setArguments(args);
        fragment.listener = listener;
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        airport = getArguments().getString("airport");
        return inflater.inflate(R.layout.fragment_vip_lounge_list, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The call to super comes first; the callback is then built with progressBar as the field
        // holds it at this moment.
        ApiProvider.getApi().vipLoungeList(airport).enqueue(new LoadCallback<VipLoungeListResponse>(progressBar) {
            @Override
            protected void onLoaded(VipLoungeListResponse body) {
                // The whole list is replaced by the response, not merged with the rows already
                // shown.
                lounges = body.getResponse();
                updateUI();
            }
        });
    }

    @Override
    public void uiBinding(View root) {
        loungeContainer = root.findViewById(R.id.loungeContainer);
        progressBar = root.findViewById(R.id.progress_bar);
    }

    @Override
    public void uiEventListener() {
    }

    @Override
    public void updateUI() {
        // Only a standalone list sets the activity's back toolbar to the airport code;
        // requireActivity is cast, so the host must be a SosTravelActivity.
        if (getArguments().getBoolean("backToolbarTitle")) {
            ((SosTravelActivity) requireActivity()).toolbarBackText(airport);
        }
        // Old rows are cleared first, so a second updateUI call rebuilds the list instead of
        // appending a copy of every row.
        loungeContainer.removeAllViews();
        for (VipLoungeModel lounge : lounges) {
            View row = getLayoutInflater().inflate(R.layout.adapter_vip_lounge, loungeContainer, false);
            ((TextView) row.findViewById(R.id.loungeName)).setText(lounge.getName());
            ((TextView) row.findViewById(R.id.loungePrice)).setText(getString(R.string.vipLoungePrice, lounge.getPrice(), lounge.getCurrency()));
            // The lambda captures this row's lounge, so each tap builds a detail fragment for its
            // own lounge at the moment of the tap.
            row.setOnClickListener(v -> listener.onVipLoungeSelected(VipLoungeDetailFragment.newInstance(lounge)));
            loungeContainer.addView(row);
        }
    }

    @Override
    public void registerObserver() {
    }

    @Override
    public void removeFromObserver() {
    }
}
