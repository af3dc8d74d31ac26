/*
 * Shows one store that is passed in as a JSON string argument, so the fragment can be rebuilt from
 * its arguments alone. onCreateView decodes the store and logs an event named after the service
 * type and the airport. Once the view exists, the base class calls uiBinding and updateUI, which
 * fill the image and texts from that store. No events or observers are used, so those hooks stay
 * empty.
 */
package welvidex.safebag.com.welvidex.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.safebag.welvidex.R;

import welvidex.safebag.com.welvidex.api.GSonHelper;
import welvidex.safebag.com.welvidex.helper.GraphicHelper;
import welvidex.safebag.com.welvidex.logs.Logger;
import welvidex.safebag.com.welvidex.models.ServiceAirportStore;

/**
 * One store of an airport service: its name, terminal, categories and description.
 */
public class StoreDetailFragment extends SosTravelFragment {

    private ServiceAirportStore store;
    private ImageView image;
    private TextView name;
    private TextView terminal;
    private TextView categories;
    private TextView description;

    public static StoreDetailFragment newInstance(ServiceAirportStore store, String airport, String serviceType) {
        StoreDetailFragment fragment = new StoreDetailFragment();
        Bundle args = new Bundle();
        // The store goes into the bundle as JSON rather than as an object; onCreateView turns it
        // back into a ServiceAirportStore.
        args.putString("store", GSonHelper.getJsonString(store));
        args.putString("airport", airport);
        args.putString("serviceType", serviceType);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        View view = inflater.inflate(R.layout.fragment_store_detail, container, false);
        // This must run here, before onViewCreated, because the base class calls updateUI from
        // there and updateUI reads store.
        store = GSonHelper.ClassFromString(getArguments().getString("store"), ServiceAirportStore.class);
        // e.g. "airport_shops_store_mad", as the other airport service events
        Logger.logEvent("airport_" + getArguments().getString("serviceType").toLowerCase() + "_store_" + getArguments().getString("airport").toLowerCase());
        return view;
    }

    @Override
    public void uiBinding(View root) {
        image = root.findViewById(R.id.storeDetailImage);
        name = root.findViewById(R.id.storeDetailName);
        terminal = root.findViewById(R.id.storeDetailTerminal);
        categories = root.findViewById(R.id.storeDetailCategories);
        description = root.findViewById(R.id.storeDetailDescription);
    }

    @Override
    public void uiEventListener() {
    }

    @Override
    public void updateUI() {
        GraphicHelper.loadStoreImageFromUrl(store.getStoreImageUrl(), image);
        name.setText(store.getStoreName());
        // The terminal fills the placeholder of a formatted string resource rather than being
        // shown on its own.
        terminal.setText(getString(R.string.storeTerminal, store.getStoreTerminal()));
        categories.setText(store.getStoreCategories());
        description.setText(store.getStoreDescription());
    }

    @Override
    public void registerObserver() {
    }

    @Override
    public void removeFromObserver() {
    }
}
