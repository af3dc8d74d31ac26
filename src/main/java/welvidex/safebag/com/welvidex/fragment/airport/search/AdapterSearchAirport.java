/*
 * Turns one flat list of search results into rows of two kinds. Each entry is either a
 * ServiceAirportModel, drawn as a header, or a SearchAirportResultItem, drawn as a store row.
 * getItemViewType tells them apart by type, and onCreateViewHolder and onBindViewHolder follow
 * that choice. setResults swaps the whole list together with the query it came from, and binding
 * puts the part of each name that matches that query in bold. Taps go back to the presenter:
 * onItemSelected for a service, onSearchItemClicked for a store.
 */
package welvidex.safebag.com.welvidex.fragment.airport.search;

import android.graphics.Typeface;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.StyleSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.safebag.welvidex.R;

import java.util.ArrayList;
import java.util.List;

import welvidex.safebag.com.welvidex.api.Enums;
import welvidex.safebag.com.welvidex.fragment.airport.PresenterAirport;
import welvidex.safebag.com.welvidex.helper.GraphicHelper;
import welvidex.safebag.com.welvidex.models.ServiceAirportModel;

/**
 * Results of the airport search: a service as a header row, each matching store of it below.
 * A header opens the service, a store its detail.
 */
public class AdapterSearchAirport extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private static final int SERVICE = 0;
    private static final int STORE = 1;

    private final PresenterAirport presenter;
    /**
     * Starts empty, so the list shows no rows before the first setResults.
     */
    private List<Object> results = new ArrayList<>();
    private String query = "";

    public AdapterSearchAirport(PresenterAirport presenter) {
        this.presenter = presenter;
    }

    /**
     * Keeps the caller's list itself, not a copy, and redraws every row because positions and row
     * types may all change.
     */
    public void setResults(String query, List<Object> results) {
        this.query = query;
        this.results = results;
        notifyDataSetChanged();
    }

    @Override
    public int getItemViewType(int position) {
        // Anything that is not a ServiceAirportModel is taken as a store row and cast to
        // SearchAirportResultItem in onBindViewHolder, so the list must hold only these two types.
        return results.get(position) instanceof ServiceAirportModel ? SERVICE : STORE;
    }

    @Override
    public int getItemCount() {
        return results.size();
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        if (viewType == SERVICE) {
            return new ServiceViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_search_service, parent, false));
        }
        return new StoreViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_search_store, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof ServiceViewHolder) {
            ServiceAirportModel service = (ServiceAirportModel) results.get(position);
            ((ServiceViewHolder) holder).title.setText(highlightText(service.getServiceTitle()));
            holder.itemView.setOnClickListener(v -> presenter.onItemSelected(service));
        } else {
            SearchAirportResultItem item = (SearchAirportResultItem) results.get(position);
            StoreViewHolder storeHolder = (StoreViewHolder) holder;
            storeHolder.name.setText(highlightText(item.store.getStoreName()));
            storeHolder.terminal.setText(item.store.getStoreTerminal());
            // Both branches set visibility because holders are reused; without this, a row without
            // an image could keep the visibility a previous row left.
            if (item.cellType == Enums.ServiceCellUI.STORE_WITH_IMAGE) {
                storeHolder.image.setVisibility(View.VISIBLE);
                GraphicHelper.loadStoreImageFromUrl(item.store.getStoreImageUrl(), storeHolder.image);
            } else {
                storeHolder.image.setVisibility(View.GONE);
            }
            // A new listener on each bind replaces the one for the item this holder showed before.
            holder.itemView.setOnClickListener(v -> presenter.onSearchItemClicked(item));
        }
    }

    // The first case-insensitive occurrence of the query in bold.
    private Spannable highlightText(String text) {
        Spannable span = new SpannableString(text);
        // The query is compared with the lower-cased text, so only a lower-case query can match.
        // For the query "caf" and the text "Café Roma", start is 0 and "Caf" is bolded.
        int start = text.toLowerCase().indexOf(query);
        // indexOf would match an empty query at 0; this check leaves such text unstyled.
        if (!query.isEmpty() && start >= 0) {
            span.setSpan(new StyleSpan(Typeface.BOLD), start, start + query.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        return span;
    }

    static class ServiceViewHolder extends RecyclerView.ViewHolder {
        final TextView title;

        ServiceViewHolder(View itemView) {
            super(itemView);
            title = itemView.findViewById(R.id.searchServiceTitle);
        }
    }

    static class StoreViewHolder extends RecyclerView.ViewHolder {
        final ImageView image;
        final TextView name;
        final TextView terminal;

        StoreViewHolder(View itemView) {
            super(itemView);
            image = itemView.findViewById(R.id.searchStoreImage);
            name = itemView.findViewById(R.id.searchStoreName);
            terminal = itemView.findViewById(R.id.searchStoreTerminal);
        }
    }
}
