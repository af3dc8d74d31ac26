/*
 * Feeds a list view with flight cards and filters them by free text. It keeps three lists: list is
 * what the view shows, list_all is the full set that every search starts from, and list_suggestion
 * holds the latest matches. The Filter compares the lowercased text with each flight's search
 * string on a worker thread. publishResults then refills list on the main thread, sorts it by
 * departure date and stores the text in searchString. getView reads searchString to choose between
 * the compact codeshare card and the full card, and highlightText reads it to mark the first match
 * in each field.
 */
package welvidex.safebag.com.welvidex.adapter;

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
import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.res.ResourcesCompat;

import com.safebag.welvidex.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import welvidex.safebag.com.welvidex.helper.DateHelper;
import welvidex.safebag.com.welvidex.helper.GraphicHelper;
import welvidex.safebag.com.welvidex.models.FlightModel;

public class FlightAdapter extends BaseAdapter implements Filterable {
    /**
     * Rows currently shown; getCount, getItem and getView read it, and publishResults clears and
     * refills it in place.
     */
    private List<FlightModel> list;
    private final Context context;
    /**
     * Full set every filter pass reads from; only the constructor and updateItems replace it.
     */
    private List<FlightModel> list_all;
    /**
     * Output of the latest filter pass, reassigned to a new list on each pass that has a non-null
     * constraint.
     */
    private List<FlightModel> list_suggestion;
    /**
     * Lowercased text of the last published non-null constraint; null until the first filter pass.
     * An empty value means no search is applied.
     */
    private String searchString;

    public FlightAdapter(List<FlightModel> list, Context context) {
        this.list = list;
        this.context = context;
        // A null or empty input yields three empty lists, so getCount is 0 and any filter pass
        // finds nothing.
        if(list == null || list.isEmpty()){
            this.list = new ArrayList<>();
            this.list_all = new ArrayList<>();
            this.list_suggestion = new ArrayList<>();
        }else{
            // Three separate copies, so clearing list in publishResults never touches the caller's
            // list.
            this.list =  new ArrayList<>(list);
            this.list_all = new ArrayList<>(list);
            this.list_suggestion = new ArrayList<>(list);
        }
    }

    public void updateItems(List<FlightModel> list) {
        // Unlike the constructor, the caller's list object becomes the displayed list, so later
        // filter passes clear and refill that same object; the other two are copies. searchString
        // is kept, so an earlier highlight stays until the next filter pass, and nothing here
        // redraws the view.
        this.list = list;
        this.list_all = new ArrayList<>(list);
        this.list_suggestion = new ArrayList<>(list);
    }

    @Override
    public int getCount() {
        if (list != null) {
            return list.size();
        }
        return -1;
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int i) {
        // The id is the model's hashCode widened to long, so it is only as distinct as that hash.
        return getItem(i).hashCode();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        FlightModel f = (FlightModel) getItem(position);

        if (position == list.size()) {
            LinearLayout linearLayout = convertView.findViewById(R.id.mainContainer);

            LinearLayout.LayoutParams llps = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);

            llps.setMargins(0, 0, 0, 16);
            linearLayout.setLayoutParams(llps);
        }

        View itemView;
        // getCodeshare is a Boolean, and null counts as not codeshare. While a search text is
        // applied every match gets the full card.
        if (f.getCodeshare() != null && f.getCodeshare() == true && (searchString == null || searchString.isEmpty())) {
            // Compact card: airline logo, flight number and carrier name only, with no
            // highlighting.
            itemView = LayoutInflater.from(this.context).inflate(R.layout.item_codeshare, null);

            // The logo is requested only when a carrier exists and its URL is non-empty.
            if (f.getCarrierModel() != null && !f.getCarrierModel().getAirlineLogoUrl().isEmpty()) {
                ImageView logoAirline = itemView.findViewById(R.id.logoAirline);
                String url = f.getCarrierModel().getAirlineLogoUrl();
                GraphicHelper.loadImageFromUrl(url, logoAirline);

            }

            TextView numberFlight = itemView.findViewById(R.id.numberFlight);
            numberFlight.setText(f.UIFlightNumber());

            TextView carrierName = itemView.findViewById(R.id.carrirerName);
            carrierName.setText(f.getCarrierModel() != null ? f.getCarrierModel().getName() : null);

        } else {
            itemView = LayoutInflater.from(this.context).inflate(R.layout.flight_card_view, null);
            //ICONE COMPAGNIA
            ImageView logoAirline = itemView.findViewById(R.id.logoAirline);
            // On the full card a missing carrier passes a null URL to the loader.
            String url = f.getCarrierModel() != null ? f.getCarrierModel().getAirlineLogoUrl() : null;
            GraphicHelper.loadImageFromUrl(url, logoAirline);
            //ICONE PARTENZA
            ImageView departureFlag = itemView.findViewById(R.id.departureFlag);
            // Departure and arrival models are dereferenced unchecked, so every flight that
            // reaches the full card must have both set.
            url = GraphicHelper.imageUrlForCountry(f.getDepartureModel().getCountryCode());
            GraphicHelper.loadImageFromUrl(url, departureFlag);
            //ICONE ARRIVO
            ImageView arrivalFlag = itemView.findViewById(R.id.arrivalFlag);
            url = GraphicHelper.imageUrlForCountry(f.getArrivalModel().getCountryCode());
            GraphicHelper.loadImageFromUrl(url, arrivalFlag);

            TextView numberFlight = itemView.findViewById(R.id.numberFlight);
            // Each text goes through highlightText, so the search text is marked in whichever
            // fields contain it, and null texts show as empty.
            numberFlight.setText(highlightText(f.UIFlightNumber()));

            TextView carrierName = itemView.findViewById(R.id.carrirerName);
            carrierName.setText(f.getCarrierModel() != null ? highlightText(f.getCarrierModel().getName()) : null);

            TextView departureAirport = itemView.findViewById(R.id.departureAirport);
            departureAirport.setText(highlightText(f.getDeparture()));

            TextView departureCity = itemView.findViewById(R.id.departureCity);
            departureCity.setText(highlightText(f.getDepartureModel().getCity()));

            TextView departureCountry = itemView.findViewById(R.id.departureCountry);
            departureCountry.setText(highlightText(f.getDepartureModel().getCountryName()));

            TextView departureDate = itemView.findViewById(R.id.departureDate);

            departureDate.setText(highlightText(DateHelper.GUIDate(f.getDepartureDate(), context)));

            TextView arrivalAirport = itemView.findViewById(R.id.arrivalAirport);
            arrivalAirport.setText(highlightText(f.getArrival()));

            TextView arrivalCity = itemView.findViewById(R.id.arrivalCity);
            arrivalCity.setText(highlightText(f.getArrivalModel().getCity()));

            TextView arrivalCountry = itemView.findViewById(R.id.arrivalCountry);
            arrivalCountry.setText(highlightText(f.getArrivalModel().getCountryName()));

            TextView arrivalDate = itemView.findViewById(R.id.arrivalDate);
            arrivalDate.setText(highlightText(DateHelper.GUIDate(f.getArrivalDate(), context)));
        }

        return itemView;
    }

    /**
     * Returns null for null input, otherwise a SpannableString of the text. When a search is
     * active, it finds the first case-insensitive occurrence and styles only that span. Example:
     * text "Rome Fiumicino" with searchString "fiu" gives indexStart 5 and indexEnd 8, so "Fiu"
     * becomes bold and coloured.
     */
    private Spannable highlightText(String textToHighlight) {
        if (textToHighlight != null) {
            Spannable spanText = new SpannableString(textToHighlight);
            if (searchString != null && !searchString.isEmpty()) {
                int indexStart = textToHighlight.toLowerCase().indexOf(searchString.toLowerCase());
                // indexEnd is computed even when there is no match; it is used only after the -1
                // check below.
                int indexEnd = indexStart + searchString.length();
                if (indexStart != -1) {

                    // A single empty state set matches every view state, so the colour applies
                    // whether or not the view is pressed or selected.
                    int[][] states = new int[][]{
                            new int[]{}
                    };
                    int colorSelected = ResourcesCompat.getColor(context.getResources(), R.color.sosyellow, null);
                    int[] colors = new int[]{
                            colorSelected,
                    };
                    ColorStateList colorStateList = new ColorStateList(states, colors);
                    // Null family keeps the typeface, BOLD sets the weight and -1 keeps the text
                    // size. EXCLUSIVE_EXCLUSIVE keeps text inserted at either edge unstyled.
                    TextAppearanceSpan highlightSpan = new TextAppearanceSpan(null, Typeface.BOLD, -1, colorStateList, null);
                    spanText.setSpan(highlightSpan, indexStart, indexEnd, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
            }
            return spanText;
        } else {
            return null;
        }
    }

    @Override
    public Filter getFilter() {
        // Each call returns a new Filter, but all of them share the adapter's fields.
        // performFiltering runs on a worker thread and publishResults on the main thread.
        return new Filter() {
            @Override
            protected FilterResults performFiltering(CharSequence constraint) {
                // A null constraint returns an empty result (values null, count 0), and
                // publishResults then shows all of list_all.
                if (constraint != null) {
                    // A new list each pass, so a later pass never changes a list being published.
                    list_suggestion = new ArrayList<>();
                    if (constraint.length() == 0) {
                        list_suggestion.addAll(list_all);
                    } else {
                        // Case-insensitive substring match; for example "az" keeps every flight
                        // whose search string contains "AZ", "Az" or "az".
                        String filterPattern = constraint.toString().toLowerCase();

                        for (FlightModel f : list_all) {
                            if (f.getSearchString().toLowerCase().contains(filterPattern)) {
                                list_suggestion.add(f);
                            }
                        }
                    }
                    FilterResults results = new FilterResults();
                    results.values = list_suggestion;
                    results.count = list_suggestion.size();

                    return results;
                } else {
                    // Leaves list_suggestion untouched when the constraint is null.
                    return new FilterResults();
                }

            }

            @Override
            protected void publishResults(CharSequence constraint, FilterResults results) {
                // Rebuilds the displayed list in place on the main thread. searchString is set here
                // with the list it describes; an empty constraint removes any earlier highlight.
                if (constraint != null) searchString = constraint.toString().toLowerCase();
                // Cleared first, so a non-empty search with no matches leaves the list empty.
                list.clear();
                // Compared against "", so an empty constraint shows the full set, just as a null
                // one does.
                if (constraint == null || constraint.equals("")) {
                    list.addAll(list_all);
                } else if (results != null && results.count > 0) {
                    list.addAll((List) results.values);
                }
                if (!list.isEmpty()) {
                    // Re-checks every result; a match renders as the full card with highlights
                    // (getView), and the models keep their codeshare flag.
                    if (constraint != null && !constraint.equals("")) {
                        List<FlightModel> newList = new ArrayList<>(list);
                        list.clear();
                        for (FlightModel f : newList) {
                            String filterPattern = constraint.toString().toLowerCase();


                            if (f.getSearchString().toLowerCase().contains(filterPattern)) {
                                list.add(f);
                            }

                        }
                        // Ascending by departure date, so every entry needs a non-null date.
                        // Collections.sort is stable, so flights with equal dates keep their
                        // filtered order.
                        Collections.sort(list, new Comparator<FlightModel>() {
                            @Override
                            public int compare(FlightModel t1, FlightModel t2) {
                                return t1.getDepartureDate().compareTo(t2.getDepartureDate());
                            }
                        });
                    } else {
                        // The unfiltered list uses the same departure-date order.
                        Collections.sort(list, new Comparator<FlightModel>() {
                            @Override
                            public int compare(FlightModel t1, FlightModel t2) {
                                return t1.getDepartureDate().compareTo(t2.getDepartureDate());
                            }
                        });
                    }
                }
                // Called once, after the list has its final content and order, so the view redraws
                // from the sorted rows.
                notifyDataSetChanged();
            }
        };
    }
}
