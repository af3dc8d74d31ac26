/*
 * Fills a ListView with store rows and narrows them by a text search. Two lists are kept:
 * allItems, the full set last given, and items, what is shown. The filter builds a new items list
 * from allItems on a worker thread and swaps it in on the main thread, then calls showHideList.
 * Each row shows the name, the terminal with the before- or after-security text, and the
 * categories, plus a picture for STORE_WITH_IMAGE.
 */
package welvidex.safebag.com.welvidex.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.TextView;

import com.safebag.welvidex.R;

import java.util.ArrayList;
import java.util.List;

import welvidex.safebag.com.welvidex.api.Enums;
import welvidex.safebag.com.welvidex.fragment.StoreDetailFragment;
import welvidex.safebag.com.welvidex.fragment.airport.AirportServiceListOfEntry;
import welvidex.safebag.com.welvidex.fragment.airport.ServiceAirportPresenter;
import welvidex.safebag.com.welvidex.helper.GraphicHelper;
import welvidex.safebag.com.welvidex.models.ServiceAirportStore;

/**
 * The stores of one airport service. The search filter narrows the items last given with
 * updateItems; a row opens the store's detail. STORE_WITH_IMAGE rows show the store's picture.
 */
public class StoreAdapter extends BaseAdapter implements Filterable {

    /**
     * What is shown. The constructor shares the caller's list; later it holds a copy or a filter
     * result.
     */
    private List<ServiceAirportStore> items;
    /**
     * The source for every search; only the constructor and updateItems set it.
     */
    private List<ServiceAirportStore> allItems;
    private final Context context;
    // "#RRGGBB", the store names' colour
    private final String serviceColor;
    private final AirportServiceListOfEntry listOfEntry;
    private final String airport;
    private final String serviceTitle;
    private final Enums.ServiceCellUI cellUI;

    public StoreAdapter(List<ServiceAirportStore> items, Context context, String serviceColor, AirportServiceListOfEntry listOfEntry, String airport, String serviceTitle, Enums.ServiceCellUI cellUI) {
        this.items = items;
        this.allItems = items;
        this.context = context;
        this.serviceColor = serviceColor;
        this.listOfEntry = listOfEntry;
        this.airport = airport;
        this.serviceTitle = serviceTitle;
        this.cellUI = cellUI;
    }

    /**
     * The shown list becomes a full copy, so an earlier search result is dropped; no change notice
     * is sent here.
     */
    public void updateItems(List<ServiceAirportStore> stores) {
        allItems = stores;
        items = new ArrayList<>(stores);
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public ServiceAirportStore getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is the position, so it changes whenever the filter changes items.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Views are recycled, so every field below is set on each call, the image visibility
        // included.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_store, parent, false);
        }
        ServiceAirportStore store = getItem(position);

        ImageView image = convertView.findViewById(R.id.storeImage);
        if (cellUI == Enums.ServiceCellUI.STORE_WITH_IMAGE) {
            image.setVisibility(View.VISIBLE);
            image.setContentDescription(serviceTitle);
            GraphicHelper.loadStoreImageFromUrl(store.getStoreImageUrl(), image);
        } else {
            image.setVisibility(View.GONE);
        }
        TextView name = convertView.findViewById(R.id.storeName);
        name.setText(store.getStoreName());
        // parseColor throws on a string it cannot read, so serviceColor must hold a valid colour.
        name.setTextColor(Color.parseColor(serviceColor));
        // e.g. "T4 · After security"
        String location = context.getString(Enums.StoreLocation.values()[store.getAfterSecurityCheck()].getId());
        ((TextView) convertView.findViewById(R.id.storeTerminal)).setText(store.getStoreTerminal() + " · " + location);
        ((TextView) convertView.findViewById(R.id.storeCategories)).setText(store.getStoreCategories());

        convertView.setOnClickListener(v -> {
            // A tap does nothing unless the fragment's activity is a ServiceAirportPresenter.
            if (listOfEntry.getActivity() instanceof ServiceAirportPresenter) {
                ((ServiceAirportPresenter) listOfEntry.getActivity()).addFragment(StoreDetailFragment.newInstance(store, airport, listOfEntry.getServiceType()));
            }
        });
        return convertView;
    }

    @Override
    public Filter getFilter() {
        return new Filter() {
            // Runs on a worker thread; publishResults on the main thread.
            @Override
            protected FilterResults performFiltering(CharSequence constraint) {
                // Matching is a case-insensitive substring test: the query "caf" finds "Café
                // Central" through "café central". An empty query keeps every store whose search
                // string is not null, and a store with a null search string never matches.
                String query = constraint.toString().toLowerCase();
                List<ServiceAirportStore> found = new ArrayList<>();
                for (ServiceAirportStore store : allItems) {
                    if (store.getSearchString() != null && store.getSearchString().toLowerCase().contains(query)) {
                        found.add(store);
                    }
                }
                FilterResults results = new FilterResults();
                // This is a new list, so after any search items is no longer the same object as
                // allItems.
                results.values = found;
                results.count = found.size();
                return results;
            }

            @Override
            protected void publishResults(CharSequence constraint, FilterResults results) {
                // The cast is unchecked but holds, since performFiltering always stores a list of
                // stores.
                items = (List<ServiceAirportStore>) results.values;
                notifyDataSetChanged();
                // The list screen is told after every search, including when nothing matched.
                listOfEntry.showHideList();
            }
        };
    }
}
