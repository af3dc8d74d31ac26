/*
 * Shows the services of the airport held by the app's selected-airport observable as a list, lets
 * the user reorder them in an edit mode, and filters them by a search query. The observable
 * supplies the data: onCreateView reads the current airport, and update() re-reads it and rebuilds
 * the list whenever the selection changes. Edit mode attaches an ItemTouchHelper for drag
 * reordering. Saving writes each service's position and visibility back through the app as
 * preferences, then detaches the helper. Search swaps the recycler's adapter for a search adapter
 * and restores the service adapter when the query becomes empty.
 */
package welvidex.safebag.com.welvidex.fragment.airport;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.safebag.welvidex.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Observable;
import java.util.Observer;

import welvidex.safebag.com.welvidex.activity.SosTravelActivity;
import welvidex.safebag.com.welvidex.adapter.ServiceAirportAdapter;
import welvidex.safebag.com.welvidex.api.Enums;
import welvidex.safebag.com.welvidex.customwidget.Searchbar;
import welvidex.safebag.com.welvidex.fragment.SosTravelFragment;
import welvidex.safebag.com.welvidex.fragment.StoreDetailFragment;
import welvidex.safebag.com.welvidex.fragment.airport.search.AdapterSearchAirport;
import welvidex.safebag.com.welvidex.fragment.airport.search.SearchAirportResultItem;
import welvidex.safebag.com.welvidex.models.AirportModel;
import welvidex.safebag.com.welvidex.models.AirportsPreferencesModel;
import welvidex.safebag.com.welvidex.models.ServiceAirportModel;
import welvidex.safebag.com.welvidex.models.ServiceAirportStore;
import welvidex.safebag.com.welvidex.utils.ApplicationWelviDex;
import welvidex.safebag.com.welvidex.utils.OnStartDragListener;
import welvidex.safebag.com.welvidex.utils.SimpleItemTouchHelperCallback;

public class AirportServicesFragment extends SosTravelFragment implements Observer {
    private ServiceAirportAdapter serviceAdapter;
    private AirportModel selectedAirport;
    private RecyclerView serviceRecyclerView;
    /**
     * Read by initRecyclerView to choose the adapter mode and whether it gets the drag listener.
     * It is set true in editModeList and false once preferences are saved.
     */
    private boolean inEditMode;
    private View manageServiceIcon;
    private View saveServiceIcon;
    /**
     * Null outside edit mode. It is created in editModeList, then detached and cleared in
     * saveServicePreferences.
     */
    private ItemTouchHelper itemTouchHelper;
    private final ApplicationWelviDex app = ApplicationWelviDex.getInstance();
    private Searchbar searchbar;

    /**
     * Given to the adapter only in edit mode. It forwards a drag start to the touch helper and
     * ignores it while no helper exists.
     */
    private final OnStartDragListener onStartDragListener = new OnStartDragListener() {
        @Override
        public void onStartDrag(RecyclerView.ViewHolder holder) {
            if (itemTouchHelper != null) {
                itemTouchHelper.startDrag(holder);
            }
        }
    };

    /**
     * Handed to both the service adapter and the search adapter, so clicks from either list arrive
     * here.
     */
    private final PresenterAirport presenter = new PresenterAirport() {
        @Override
        public void onItemSelected(Object object) {
            // Acts only when the host is a SosTravelActivity and the clicked object is a
            // ServiceAirportModel; any other click is dropped.
            if (getActivity() instanceof SosTravelActivity) {
                if (object instanceof ServiceAirportModel) {
                    ((SosTravelActivity) getActivity()).goToServiceAirport((ServiceAirportModel) object, selectedAirport);
                }
            }
        }

        @Override
        public void onSearchItemClicked(SearchAirportResultItem itemSearched) {
            // Opens store detail for the matched store, using the airport and service type of the
            // service it was found under. The fragment is only added when the host activity
            // implements ServiceAirportPresenter.
            StoreDetailFragment f = StoreDetailFragment.newInstance(itemSearched.store, itemSearched.model.getAirport(), itemSearched.model.getServiceType());

            if (getActivity() instanceof ServiceAirportPresenter) {
                ((ServiceAirportPresenter) getActivity()).addFragment(f);
            }
        }

        // Empty, so giving focus to the search bar has no effect here.
        @Override
        public void collapseAppbar() {

        }

        // Casts without a check, so the host activity must be a SosTravelActivity whenever search
        // focus is cleared.
        @Override
        public void hideKeyboard() {
            ((SosTravelActivity) getActivity()).hideKeyboard();
        }

    };

    //----------------------------------------------------------------------------------------------
    // Observers
    //----------------------------------------------------------------------------------------------

    @Override
    public void removeFromObserver() {
        // Pairs with registerObserver; after removal, selection changes no longer rebuild this
        // list.
        app.selectedAirportObservable.deleteObserver(this);
    }

    @Override
    public void registerObserver() {
        app.selectedAirportObservable.addObserver(this);
    }

    @Override
    public void update(Observable observable, Object o) {
        // Reacts only to the selected-airport observable. It re-reads the airport from the
        // observable instead of using the argument, then rebuilds the list.
        if (observable == app.selectedAirportObservable) {
            selectedAirport = app.selectedAirportObservable.getSelectedAirport();
            updateUI();
        }
    }

    //----------------------------------------------------------------------------------------------
    // Lifecycle
    //----------------------------------------------------------------------------------------------

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        LinearLayout view = (LinearLayout) inflater.inflate(R.layout.fragment_airport_services, container, false);
        // Reads the airport at creation so the list can be built before any change notification
        // arrives. The value may be null, and the list methods return early in that case.
        selectedAirport = app.selectedAirportObservable.getSelectedAirport();
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reapplies a non-empty query on return, so the filtered results reflect the current
        // services. An empty query leaves the current adapter in place.
        if (searchbar != null && !searchbar.getQueryLowercase().isEmpty()) {
            setSearchQuery(searchbar.getQueryLowercase());
        }
    }

    //----------------------------------------------------------------------------------------------
    // UI
    //----------------------------------------------------------------------------------------------

    @Override
    public void uiEventListener() {

        // Clears the query before entering edit mode, so the full reorderable list is shown rather
        // than search results.
        manageServiceIcon.setOnClickListener(v -> {
            manageServiceIcon.setVisibility(View.GONE);
            saveServiceIcon.setVisibility(View.VISIBLE);
            searchbar.clearQuery();
            editModeList();
        });

        // Clears the query before saving; saveServicePreferences then reads the order currently
        // showing in the service adapter.
        saveServiceIcon.setOnClickListener(v -> {
            manageServiceIcon.setVisibility(View.VISIBLE);
            saveServiceIcon.setVisibility(View.GONE);
            searchbar.clearQuery();
            saveServicePreferences();
        });

        // Starting to drag the list drops search focus and hides the keyboard.
        serviceRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                if (newState == RecyclerView.SCROLL_STATE_DRAGGING) {
                    clearSearchFocus();
                }
            }
        });

        searchbar.setOnFocusChangeListener((v, hasFocus) -> {
            if (hasFocus) {
                presenter.collapseAppbar();
            }
        });

        // Each text change re-filters the list. Clearing the bar only drops focus.
        searchbar.setQueryListener(new Searchbar.QueryListener() {
            @Override
            public void onTextChanged(String query) {
                setSearchQuery(query);
            }

            @Override
            public void onCleared() {
                clearSearchFocus();
            }
        });
    }

    @Override
    public void uiBinding(View view) {
        serviceRecyclerView = view.findViewById(R.id.airportServices);
        manageServiceIcon = view.findViewById(R.id.manageService);
        saveServiceIcon = view.findViewById(R.id.saveService);
        searchbar = view.findViewById(R.id.search_bar);
    }

    @Override
    public void updateUI() {
        // Rebuilds the adapter from selectedAirport, which replaces any search results, and sets a
        // new vertical layout manager on each call.
        searchbar.setHint(R.string.SHOP_SEARCH);
        initRecyclerView();
        serviceRecyclerView.setLayoutManager(new LinearLayoutManager(serviceRecyclerView.getContext(), LinearLayoutManager.VERTICAL, false));
    }

    private void clearSearchFocus() {
        searchbar.clearFocus();
        presenter.hideKeyboard();
    }

    private void editModeList() {
        // Without an airport there is no list to edit, so edit mode is not entered.
        if (selectedAirport == null) return;
        inEditMode = true;
        // The adapter is rebuilt in edit mode before the helper is made, because the callback
        // wraps this new adapter instance.
        initRecyclerView();
        ItemTouchHelper.Callback callback = new SimpleItemTouchHelperCallback(serviceAdapter);
        itemTouchHelper = new ItemTouchHelper(callback);
        itemTouchHelper.attachToRecyclerView(serviceRecyclerView);
        serviceRecyclerView.setEnabled(Boolean.FALSE);
    }

    private void saveServicePreferences() {
        if (selectedAirport == null) return;
        if (serviceAdapter == null) return;
        // Takes the adapter's current order, after any drags, as the airport's service list, so
        // the loop below numbers services in display order.
        selectedAirport.setServices(serviceAdapter.getListServicesAirportShowing());

        HashMap<Integer, AirportsPreferencesModel> preferences = new HashMap<>();
        int order = 0;
        // Example: services A, B, C dragged to C, A, B give C order 0, A order 1 and B order 2.
        // Entries are keyed by service id, so a repeated id keeps only the last entry's values.
        for (ServiceAirportModel serviceAirportModel : selectedAirport.getServices()) {
            AirportsPreferencesModel airportsPreferencesModel = new AirportsPreferencesModel();
            serviceAirportModel.setUserPreferencesOrderInAirportList(order);
            airportsPreferencesModel.setPreferencesOrder(order);
            airportsPreferencesModel.setPreferencesShow(serviceAirportModel.getUserPreferencesShowInAirportList());
            preferences.put(serviceAirportModel.getIdService(), airportsPreferencesModel);
            order++;
        }

        app.saveAirportsPreferences(preferences);
        // Detaching the helper stops drag reordering once edit mode ends.
        if (itemTouchHelper != null) {
            itemTouchHelper.attachToRecyclerView(null);
            itemTouchHelper = null;
        }

        inEditMode = false;
        // Rebuilds the list in normal mode, showing the order just saved.
        initRecyclerView();
        serviceRecyclerView.setEnabled(Boolean.TRUE);
    }

    //----------------------------------------------------------------------------------------------
    // List
    //----------------------------------------------------------------------------------------------

    private void initRecyclerView() {
        if (selectedAirport == null) return;
        // The adapter works on the airport's own service list, and receives the drag listener only
        // in edit mode.
        serviceAdapter = new ServiceAirportAdapter(selectedAirport.getServices(), inEditMode ? onStartDragListener : null, app, inEditMode, presenter);
        serviceRecyclerView.setAdapter(serviceAdapter);
    }

    private void setSearchQuery(String query) {
        if (selectedAirport == null || selectedAirport.getServices() == null) return;
        // An empty query restores the last service adapter without rebuilding it.
        if (query.isEmpty()) {
            serviceRecyclerView.setAdapter(serviceAdapter);
            return;
        }

        // Results mix ServiceAirportModel headers with SearchAirportResultItem rows. Each matching
        // service appears once as a header, followed by its matching stores.
        List<Object> results = new ArrayList<>();
        for (ServiceAirportModel serviceAirportModel : selectedAirport.getServices()) {

            // Services that are not active are skipped for both title matches and store matches.
            if (!serviceAirportModel.getServiceStatus().equals(Enums.ServiceTypeStatus.ACTIVE)) {
                continue;
            }

            boolean titleFound = false;

            // The query is compared as given against lowercased text, so matching ignores case
            // only when the query is already lowercase.
            if (serviceAirportModel.getServiceTitle().toLowerCase().contains(query)) {
                titleFound = true;
                results.add(serviceAirportModel);
            }

            List<ServiceAirportStore> stores = serviceAirportModel.getStoreList();
            if (stores == null || stores.isEmpty()) continue;

            Enums.ServiceCellUI cellType = serviceAirportModel.getUiStoreCellType();
            for (ServiceAirportStore store : stores) {
                if (store.getSearchString() != null && store.getSearchString().toLowerCase().contains(query)) {
                    // Example: query "caf" matches a store's search text but not the service title
                    // "Food". The header "Food" is added once, then one row for each matching
                    // store.
                    if (!titleFound) {
                        titleFound = true;
                        results.add(serviceAirportModel);
                    }
                    results.add(new SearchAirportResultItem(cellType, store, serviceAirportModel));
                }
            }
        }

        // The search adapter replaces the service adapter on the recycler view. The service
        // adapter is kept in serviceAdapter so an empty query can restore it.
        AdapterSearchAirport adapterSearch = new AdapterSearchAirport(presenter);
        adapterSearch.setResults(query, results);
        serviceRecyclerView.setAdapter(adapterSearch);

    }
}
