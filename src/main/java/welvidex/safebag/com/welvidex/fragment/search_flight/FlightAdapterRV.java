/*
 * Shows flight search results in a RecyclerView, either as a full flight card or as a compact
 * codeshare row, and filters them by text while highlighting the match. Three lists share the
 * data: list holds the rows shown, list_all holds the unfiltered source, and list_suggestion
 * receives each filter pass's matches. The Filter matches against list_all on its worker thread.
 * publishResults then refills list, sorts it by departure date, records searchString, rebinds
 * every row and calls filterableHelper.showHideList. Binding and getItemViewType both read
 * searchString, so rows follow the most recently published query.
 */
package welvidex.safebag.com.welvidex.fragment.search_flight;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Typeface;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.TextAppearanceSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.res.ResourcesCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.safebag.welvidex.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import welvidex.safebag.com.welvidex.helper.DateHelper;
import welvidex.safebag.com.welvidex.helper.GraphicHelper;
import welvidex.safebag.com.welvidex.models.FlightModel;
import welvidex.safebag.com.welvidex.utils.FilterableHelper;
import welvidex.safebag.com.welvidex.utils.OnItemSelectedListener;

public class FlightAdapterRV extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements Filterable {

    /**
     * View type value returned by getItemViewType for codeshare rows; onCreateViewHolder gives any
     * other value (in practice 1) the full flight card.
     */
    private final int CODESHARE = 2;

    /**
     * Rows currently displayed; getItemCount and onBindViewHolder index into it, and
     * publishResults clears and refills this same list object in place.
     */
    private List<FlightModel> list;
    /**
     * Unfiltered source that every filter pass searches and that a null or empty query restores.
     */
    private List<FlightModel> list_all;

    private final Context context;
    private final OnItemSelectedListener onItemSelectedListener;

    private String searchString;
    private final FilterableHelper filterableHelper;

    /**
     * Output of the latest performFiltering pass; it is replaced by a new list on each pass, not
     * cleared.
     */
    private List<FlightModel> list_suggestion;

    /**
     * Keeps the caller's list itself as list, so later filtering clears and refills that object,
     * while list_all and list_suggestion get copies. mValues must be non-null. Nothing here
     * notifies the RecyclerView or resets searchString, so the caller has to trigger a refresh or
     * a filter pass.
     */
    public void updateItems(List<FlightModel> mValues) {
        this.list = mValues;
        this.list_all = new ArrayList<>(mValues);
        this.list_suggestion = new ArrayList<>(mValues);
    }

    /**
     * filterableHelper must be non-null because the Context comes from it. Null or empty items
     * leave all three lists empty but non-null; otherwise each list is its own copy.
     */
    public FlightAdapterRV(List<FlightModel> items, FilterableHelper filterableHelper, OnItemSelectedListener listener) {
        this.list = items;
        this.filterableHelper = filterableHelper;
        this.context = filterableHelper.getContext();
        this.onItemSelectedListener = listener;

        if (items != null && !items.isEmpty()) {
            this.list = new ArrayList<>(items);
            this.list_all = new ArrayList<>(items);
            this.list_suggestion = new ArrayList<>(items);
        }else {
            this.list = new ArrayList<>();
            this.list_all = new ArrayList<>();
            this.list_suggestion = new ArrayList<>();
        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // viewType is the value getItemViewType returned for the position being created.
        if (viewType==CODESHARE){
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_codeshare, parent, false);
            return new CodeshareViewHolder(view);
        }else {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.flight_card_view, parent, false);
            return new MainFlightViewHolder(view);
        }

    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // The model is captured final so the click lambdas below report the row's model as it was
        // at bind time.
        final FlightModel flightModel = list.get(position);

        if (holder instanceof MainFlightViewHolder){
            // Only rows after the first get a 16 px top margin. The first row gets its layout's
            // own (no) margin back, also when its holder was used for a later row.
            if (position > 0) {

                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                params.setMargins(0, 16, 0, 0);

                ((MainFlightViewHolder) holder).llContainer.setLayoutParams(params);
            } else {
                ((MainFlightViewHolder) holder).llContainer.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            }

            ((MainFlightViewHolder) holder).view.setOnClickListener(v -> onItemSelectedListener.onItemSelected(flightModel));

            // The logo is only requested when a non-empty URL exists. Otherwise the placeholder
            // replaces a logo that a recycled row still shows.
            if (flightModel.getCarrierModel()!=null && flightModel.getCarrierModel().getAirlineLogoUrl() != null && !flightModel.getCarrierModel().getAirlineLogoUrl().isEmpty()) {
                GraphicHelper.loadImageFromUrl(flightModel.getCarrierModel().getAirlineLogoUrl(), ((MainFlightViewHolder) holder).logoAirline);
            } else {
                GraphicHelper.loadImageFromUrl(null, ((MainFlightViewHolder) holder).logoAirline);
            }

            ((MainFlightViewHolder) holder).numberFlight.setText(highlightText(flightModel.UIFlightNumber()));
            ((MainFlightViewHolder) holder).departureAirport.setText(highlightText(flightModel.getDeparture()));
            ((MainFlightViewHolder) holder).departureCity.setText(highlightText(flightModel.getDepartureModel().getCity()));
            ((MainFlightViewHolder) holder).departureCountry.setText(highlightText(flightModel.getDepartureModel().getCountryName()));
            ((MainFlightViewHolder) holder).departureDate.setText(highlightText(DateHelper.GUIDate(flightModel.getDepartureDate(), context)));
            ((MainFlightViewHolder) holder).arrivalAirport.setText(highlightText(flightModel.getArrival()));
            ((MainFlightViewHolder) holder).arrivalCity.setText(highlightText(flightModel.getArrivalModel().getCity()));
            ((MainFlightViewHolder) holder).arrivalCountry.setText(highlightText(flightModel.getArrivalModel().getCountryName()));
            ((MainFlightViewHolder) holder).arrivalDate.setText(highlightText(DateHelper.GUIDate(flightModel.getArrivalDate(), context)));

        }
        // A holder is only ever one of the two types, so at most one of these branches runs.
        if (holder instanceof CodeshareViewHolder){
            ((CodeshareViewHolder) holder).view.setOnClickListener(v -> onItemSelectedListener.onItemSelected(flightModel));

            if (flightModel.getCarrierModel()!=null && flightModel.getCarrierModel().getAirlineLogoUrl() != null && !flightModel.getCarrierModel().getAirlineLogoUrl().isEmpty()) {
                GraphicHelper.loadImageFromUrl(flightModel.getCarrierModel().getAirlineLogoUrl(), ((CodeshareViewHolder) holder).logoAirline);
            } else {
                GraphicHelper.loadImageFromUrl(null, ((CodeshareViewHolder) holder).logoAirline);
            }
            ((CodeshareViewHolder) holder).numberFlight.setText(highlightText(flightModel.UIFlightNumber()) );
            ((CodeshareViewHolder) holder).carrierName.setText(flightModel.getCarrierModel() != null ? highlightText(flightModel.getCarrierModel().getName()) : null);
        }
    }

    // Marks the first occurrence of the current search string in bold, highlighted colour
    private Spannable highlightText(String text) {

        // Null text yields null, which the TextView shows as empty text.
        if (text != null) {

            Spannable spannable = new SpannableString(text);

            if (searchString!=null && !searchString.isEmpty()) {
                // Both sides are lowercased so the match ignores case. Example: text "LH 123" and
                // searchString "h 1" give beginPoint 1 and endPoint 4, so "H 1" is styled.
                int beginPoint = text.toLowerCase().indexOf(searchString.toLowerCase());
                int endPoint = beginPoint + searchString.length();

                // With no occurrence the plain, unstyled spannable is returned.
                if (beginPoint != -1) {

                    // A single empty state set matches every view state, so the colour applies
                    // whether or not the view is pressed or enabled.
                    ColorStateList colorStateList = new ColorStateList(new int[][]{new int[]{}}, new int[]{ResourcesCompat.getColor(context.getResources(), R.color.sosyellow, null)});
                    // Null family and -1 size keep the TextView's own font and size; only bold
                    // style and colour change.
                    TextAppearanceSpan highlightSpan = new TextAppearanceSpan(null, Typeface.BOLD, -1, colorStateList, null);

                    // With EXCLUSIVE_EXCLUSIVE, text inserted at either edge of the span is not
                    // styled.
                    spannable.setSpan(highlightSpan, beginPoint, endPoint, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
            }

            return spannable;
        } else return null;
    }

    @Override
    public int getItemViewType(int position) {
        // The codeshare flag picks the layout: 2 selects the codeshare row and 1 the full card.
        // While a search text is applied every match gets the full card.
        final FlightModel item = list.get(position);
        // Example: a codeshare flight is a compact row (2) while searchString is null or "", and
        // becomes a full card (1) once a query such as "fra" is published.
        if (item.getCodeshare() && (searchString == null || searchString.isEmpty())){
            return CODESHARE;
        }else return 1;
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    @Override
    public Filter getFilter() {
        // Each call builds a new Filter, but every instance works on the adapter's shared fields.
        return new Filter() {

            @Override
            protected FilterResults performFiltering(CharSequence constraint) {

                // A null constraint returns empty results, with null values and count 0.
                if (constraint != null) {
                    // Each pass fills a new list_suggestion, which results.values points to, so a
                    // later pass on the worker thread never changes a list being published.
                    list_suggestion = new ArrayList<>();
                    FilterResults results = new FilterResults();

                    // An empty query returns every flight in list_all.
                    if (constraint.length() == 0) {
                        list_suggestion.addAll(list_all);
                    } else {
                        // A flight matches when the query is a case-insensitive substring of its
                        // getSearchString(). Example: "fra" matches a search string "LH400 FRA
                        // JFK".
                        String filterPattern = constraint.toString().toLowerCase();

                        for (FlightModel item : list_all) {

                            if (item.getSearchString().toLowerCase().contains(filterPattern)) {
                                list_suggestion.add(item);
                            }
                        }
                    }
                    results.values = list_suggestion;
                    results.count = list_suggestion.size();

                    return results;
                } else {
                    return new FilterResults();
                }
            }

            @Override
            protected void publishResults(CharSequence constraint, FilterResults results) {
                    // searchString feeds highlightText and getItemViewType, so it is set with the
                    // list it describes, on the main thread. An empty query leaves rows without
                    // highlighting; a null constraint keeps the previous value.
                    if (constraint != null) searchString = constraint.toString().toLowerCase();
                    // The displayed list is emptied before it is refilled, so a query with no
                    // matches leaves zero rows.
                    list.clear();

                    // A null or "" query shows list_all regardless of the results.
                    if (constraint == null || constraint.equals("")) {
                        list.addAll(list_all);
                    } else {
                        // Results count as matches only when present and non-empty; otherwise list
                        // stays empty.
                        if (results != null && results.count > 0) {
                            list.addAll((List<FlightModel>) results.values);
                        }
                    }
                    if (!list.isEmpty()) {
                        if (constraint != null && !constraint.equals("")) {
                            // The results are copied so list can be cleared and rebuilt with the
                            // same case-insensitive substring test before sorting.
                            List<FlightModel> itemsToCheck = new ArrayList<>(list); // create a copy of the list
                            list.clear();
                            for (FlightModel item : itemsToCheck) {
                                String filterPattern = constraint.toString().toLowerCase();
                                if (item.getSearchString().toLowerCase().contains(filterPattern)) {
                                    // Every match is shown with the full flight card
                                    // (getItemViewType); the models keep their codeshare flag.
                                    list.add(item);
                                }
                            }
                            // Sorts by the natural order of the departure date, so the earliest
                            // departure comes first. Every shown flight needs a non-null departure
                            // date for the comparison.
                            Collections.sort(list, (f1, f2) -> f1.getDepartureDate().compareTo(f2.getDepartureDate()));
                        } else {
                            // The unfiltered view is sorted the same way, so both paths present
                            // flights in departure order.
                            Collections.sort(list, (f1, f2) -> f1.getDepartureDate().compareTo(f2.getDepartureDate()));
                        }
                    }
                    // A full rebind is needed because the view type and the highlighting of every
                    // row may change with the new searchString, not only the row contents.
                    notifyDataSetChanged();
                    // The helper is told only after list is final and the adapter is notified, so
                    // its show/hide decision sees the new row count.
                    filterableHelper.showHideList();
                }
        };
    }

    /**
     * Compact row for codeshare flights in the unfiltered view: logo, flight number and carrier
     * name only.
     */
    static class CodeshareViewHolder extends RecyclerView.ViewHolder {
        final ImageView logoAirline;
        final TextView numberFlight;
        final TextView carrierName;
        /**
         * Click target of the row; onBindViewHolder attaches the selection listener to it.
         */
        final View view;

        CodeshareViewHolder(View itemView) {
            super(itemView);
            logoAirline = itemView.findViewById(R.id.logoAirline);
            numberFlight = itemView.findViewById(R.id.numberFlight);
            carrierName = itemView.findViewById(R.id.carrirerName);
            view = itemView.findViewById(R.id.mainContainer);
        }
    }

    /**
     * Full flight card with departure and arrival airport, city, country and date.
     */
    public static class MainFlightViewHolder extends RecyclerView.ViewHolder {

        /**
         * Receives the per-position top margin in onBindViewHolder, so its parent has to accept
         * LinearLayout.LayoutParams.
         */
        final LinearLayout llContainer;

        final ImageView logoAirline;
        final TextView numberFlight;
        final TextView departureAirport;
        final TextView departureCity;
        final TextView departureCountry;
        final TextView departureDate;
        final TextView arrivalAirport;
        final TextView arrivalCity;
        final TextView arrivalCountry;
        final TextView arrivalDate;

        /**
         * Looks up the same mainContainer id as llContainer, so the click listener and the margin
         * are set on one view.
         */
        final ViewGroup view;

        MainFlightViewHolder(View itemView) {
            super(itemView);

            llContainer = itemView.findViewById(R.id.mainContainer);
            logoAirline = itemView.findViewById(R.id.logoAirline);
            numberFlight = itemView.findViewById(R.id.numberFlight);
            departureAirport = itemView.findViewById(R.id.departureAirport);
            departureCity = itemView.findViewById(R.id.departureCity);
            departureCountry = itemView.findViewById(R.id.departureCountry);
            departureDate = itemView.findViewById(R.id.departureDate);
            arrivalAirport = itemView.findViewById(R.id.arrivalAirport);
            arrivalCity = itemView.findViewById(R.id.arrivalCity);
            arrivalCountry = itemView.findViewById(R.id.arrivalCountry);
            arrivalDate = itemView.findViewById(R.id.arrivalDate);
            view = itemView.findViewById(R.id.mainContainer);
        }
    }
}
