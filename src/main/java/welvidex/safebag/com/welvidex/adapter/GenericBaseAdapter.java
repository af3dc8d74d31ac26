/*
 * Backs a filterable list view of GenericModel rows, ordered one way for airports, another for
 * airlines and by title for anything else. The constructor copies the incoming list, sorts it, and
 * keeps three lists: the rows on screen, the full set the filter searches, and a scratch list of
 * matches. getView binds each row, bolds the current search text, and wires a star that flips a
 * stored favourite in the application singleton and then re-sorts. The filter matches search text
 * against list_all, then publishResults refills the shown list, ranks it by how closely each item
 * matches, notifies, and asks the helper to show or hide the list.
 */
package welvidex.safebag.com.welvidex.adapter;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Typeface;
import android.text.Spannable;
import android.text.SpannableString;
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
import java.util.List;
import java.util.Objects;

import welvidex.safebag.com.welvidex.helper.GraphicHelper;
import welvidex.safebag.com.welvidex.models.AirlineModel;
import welvidex.safebag.com.welvidex.models.AirportModel;
import welvidex.safebag.com.welvidex.models.GenericModel;
import welvidex.safebag.com.welvidex.utils.ApplicationWelviDex;
import welvidex.safebag.com.welvidex.utils.FilterableHelper;

public class GenericBaseAdapter extends BaseAdapter implements Filterable {

    /**
     * Scratch list that performFiltering fills with matches from list_all; it is cleared at the
     * start of every run with a non-null constraint.
     */
    private List<GenericModel>  list_suggestion;
    /**
     * Rows on screen; getCount, getItem and getView read it, publishResults clears and refills it,
     * and sortList reorders it in place.
     */
    private List<GenericModel>  list;
    /**
     * Full set of items the filter searches; it is assigned only in the constructor, so
     * updateItems and setList do not change what a search can find.
     */
    private List<GenericModel>  list_all;

    /**
     * Lower-cased text of the last non-empty constraint, or empty after an empty one;
     * highlightText uses it to bold the first match in a row.
     */
    private String              searchString;

    /**
     * Supplies the Context for inflation and resources, and is told via showHideList after each
     * filter result is published.
     */
    private final FilterableHelper filterableHelper;

    /**
     * Holds the user's favourite airports and airlines that the star toggle writes and the sorts
     * read.
     */
    private final ApplicationWelviDex app = ApplicationWelviDex.getInstance();

    /**
     * A null or empty input gives three fresh empty lists; otherwise list_all and list_suggestion
     * are copies taken after sortList, so clearing the search restores the favourite-first order.
     */
    public GenericBaseAdapter(Object ListObject, FilterableHelper filterableHelper) {

        // The Object is cast unchecked; anything that is not a List fails here with a
        // ClassCastException.
        list = (List<GenericModel>) ListObject;

        if(list == null || list.isEmpty()) {
            list                =   new ArrayList<>();
            this.filterableHelper   =   filterableHelper;
            list_all            =   new ArrayList<>();
            list_suggestion     =   new ArrayList<>();
        } else {
            list                =   new ArrayList<>(list);
            sortList();
            this.filterableHelper   =   filterableHelper;
            list_all            =   new ArrayList<>(list);
            list_suggestion     =   new ArrayList<>(list);
        }

    }

    /**
     * Stores the caller's list reference as is and does not notify; the caller must call
     * notifyDataSetChanged, and later filtering will clear and refill this same list.
     */
    public void updateItems(List<GenericModel> newList) {

        list = newList;

    }

    @Override
    public int getCount() {

        return list.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns null only when list is null or empty; an out-of-range position still throws from
        // List.get.
        if(list != null && !list.isEmpty()) {
            return list.get(position);
        } else {
            return null;
        }
    }

    @Override
    public long getItemId(int position) {
        // The id is the item's hashCode, or -1 when getItem gives null.
        if(getItem(position) != null) {
            return getItem(position).hashCode();
        } else {
            return -1;
        }
    }

    @Override
    public View getView(int position, View convertView, ViewGroup viewGroup) {
        Context c = filterableHelper.getContext();

        if (convertView == null) {
            // Rows are recycled, so every view below is reset on both branches of each check;
            // otherwise a recycled row would keep the previous item's image, text or star.
            convertView = LayoutInflater.from(c).inflate(R.layout.adapter_generic, null);
        }

        final GenericModel item = (GenericModel) getItem(position);

        // Alternating stripes: even positions get gray1 and odd ones white, so position 3 is
        // white.
        if(position % 2 == 0)
            convertView.setBackgroundColor(ResourcesCompat.getColor(c.getResources(), R.color.gray1, null));
        else
            convertView.setBackgroundColor(ResourcesCompat.getColor(c.getResources(), R.color.white, null));

        if(item.getImage() != null && !item.getImage().isEmpty()) {
            ImageView img = convertView.findViewById(R.id.imageLeft);
            img.setVisibility(View.VISIBLE);
            // Strings starting with "http" are loaded from the network; anything else is treated
            // as a drawable name, lower-cased and looked up in the app's own package.
            if(item.getImage().startsWith("http")) {
                GraphicHelper.loadImageFromUrl(item.getImage(), img);
            } else {
                // getIdentifier gives 0 when no drawable has that name; loading resource 0 throws,
                // and the catch clears the image instead.
                int resId = convertView.getResources().getIdentifier(item.getImage().toLowerCase(), "drawable",c.getPackageName());
                try {
                    img.setImageDrawable(ResourcesCompat.getDrawable(convertView.getResources(), resId, null));
                } catch (Exception e) {
                    img.setImageDrawable(null);
                }
            }
        } else {
            convertView.findViewById(R.id.imageLeft).setVisibility(View.GONE);
        }

        TextView txt = convertView.findViewById(R.id.title);
        if(item.getTitle() != null) {
            txt.setVisibility(View.VISIBLE);
            // highlightText returns null for an empty title, so the view is shown with no text.
            txt.setText(highlightText(item.getTitle()));
        } else {
            txt.setVisibility(View.GONE);
        }

        txt = convertView.findViewById(R.id.titleRight);
        if(item.getTitleRight() != null) {
            txt.setVisibility(View.VISIBLE);
            txt.setText(highlightText(item.getTitleRight()));
            txt.setTextColor(c.getResources().getColor(R.color.sosyellow));
        } else {
            txt.setVisibility(View.GONE);
        }

        txt = convertView.findViewById(R.id.underTitleRight);
        if(item.getUnderTitleRight() != null) {
            txt.setVisibility(View.VISIBLE);
            // Unlike the other text fields, this one is not passed through highlightText, so
            // search matches are never bolded here.
            txt.setText(item.getUnderTitleRight());
            txt.setTextColor(c.getResources().getColor(R.color.sosyellow));
        } else {
            txt.setVisibility(View.GONE);
        }

        txt = convertView.findViewById(R.id.underDescription);
        if(item.getUnderDescription() != null) {
            txt.setVisibility(View.VISIBLE);
            txt.setText(highlightText(item.getUnderDescription()));
        } else {
            txt.setVisibility(View.GONE);
        }

        // The star stays hidden unless the item is an airport or airline below, though the click
        // listener is attached on every row.
        final ImageView userPreferenceIndicator = convertView.findViewById(R.id.userPreferenceIndicator);
        userPreferenceIndicator.setVisibility(View.GONE);
        LinearLayout userPreferenceBox = convertView.findViewById(R.id.userPreferenceBox);
        // Toggles the favourite state of the item and re-sorts so favourites move up
        userPreferenceBox.setOnClickListener(view -> {
            // The handler reads the stored preference keyed by getTitleRight and writes the
            // opposite, updating the star at once before the list is re-sorted.
            if(item instanceof AirportModel) {
                if(app.readUserAirportPreferences(item.getTitleRight())) {
                    userPreferenceIndicator.setImageDrawable(ResourcesCompat.getDrawable(c.getResources(), R.drawable.star_empty, null));
                    app.saveUserAirportPreferences(item.getTitleRight(), false);
                } else {
                    userPreferenceIndicator.setImageDrawable(ResourcesCompat.getDrawable(c.getResources(), R.drawable.star_full, null));
                    app.saveUserAirportPreferences(item.getTitleRight(), true);
                }
            }
            if(item instanceof AirlineModel) {
                if(app.readUserAirlinePreferences(item.getTitleRight())) {
                    userPreferenceIndicator.setImageDrawable(ResourcesCompat.getDrawable(c.getResources(), R.drawable.star_empty, null));
                    app.saveUserAirlinePreferences(item.getTitleRight(), false);
                } else {
                    userPreferenceIndicator.setImageDrawable(ResourcesCompat.getDrawable(c.getResources(), R.drawable.star_full, null));
                    app.saveUserAirlinePreferences(item.getTitleRight(), true);
                }
            }
            // Reorders the current, possibly filtered, list by favourites and not by search rank,
            // then redraws so the toggled row moves.
            sortList();
            notifyDataSetChanged();
        });

        // The star image is set on every bind from the stored preference because a recycled view
        // keeps whatever drawable it last showed.
        if(item instanceof AirportModel) {
            userPreferenceIndicator.setVisibility(View.VISIBLE);
            if(app.readUserAirportPreferences(item.getTitleRight())) {
                userPreferenceIndicator.setImageDrawable(ResourcesCompat.getDrawable(c.getResources(), R.drawable.star_full, null));
            } else {
                userPreferenceIndicator.setImageDrawable(ResourcesCompat.getDrawable(c.getResources(), R.drawable.star_empty, null));
            }
        }

        if(item instanceof AirlineModel) {
            userPreferenceIndicator.setVisibility(View.VISIBLE);
            if(app.readUserAirlinePreferences(item.getTitleRight())) {
                userPreferenceIndicator.setImageDrawable(ResourcesCompat.getDrawable(c.getResources(), R.drawable.star_full, null));
            } else {
                userPreferenceIndicator.setImageDrawable(ResourcesCompat.getDrawable(c.getResources(), R.drawable.star_empty, null));
            }
        }

        return convertView;
    }

    /**
     * Returns null for null or empty text; otherwise it bolds the first case-insensitive match,
     * for example searchString "par" on "Paris" gives startIndex 0 and endIndex 3, bolding "Par".
     */
    private Spannable highlightText(String pText) {
        if(pText != null && !pText.isEmpty()) {
            Spannable spanText = new SpannableString(pText);
            if (this.searchString != null && !this.searchString.isEmpty()) {
                int startIndex = pText.toLowerCase().indexOf(this.searchString.toLowerCase());
                int endIndex = startIndex + this.searchString.length();
                // When indexOf finds nothing, startIndex is -1 and the text is returned with no
                // span.
                if (startIndex >= 0) {

                    int textColor = ResourcesCompat.getColor(filterableHelper.getContext().getResources(), R.color.gray3, null);
                    // A single empty state set matches every view state, so gray3 applies whether
                    // or not the row is pressed or focused.
                    ColorStateList csl = new ColorStateList(new int[][]{new int[0]}, new int[]{textColor});

                    // A null family and -1 size keep the text's existing font and size, changing
                    // only weight and color.
                    TextAppearanceSpan highlightSpan = new TextAppearanceSpan(null, Typeface.BOLD, -1, csl, null);
                    spanText.setSpan(highlightSpan, startIndex, endIndex, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
            }
            return spanText;
        } else {
            return null;
        }
    }

    @Override
    public Filter getFilter() {
        // Each call builds a new Filter that shares this adapter's lists and searchString.
        return new Filter() {

            @Override
            protected FilterResults performFiltering(CharSequence constraint) {

                // A null constraint returns empty results with count 0; publishResults then
                // restores list_all, because it tests the constraint itself.
                if (constraint != null) {
                    list_suggestion.clear();
                    searchString = "";
                    // An empty constraint yields every item and leaves searchString empty, so no
                    // row text is bolded.
                    if (constraint.length() == 0) {
                        list_suggestion.addAll(list_all);
                    } else {
                        String filterPattern = constraint.toString().toLowerCase();
                        searchString = filterPattern;
                        for (GenericModel item : list_all) {
                            // Matching is a case-insensitive substring test on getSearchParameter,
                            // so "lon" matches an item whose parameter is "London".
                            if (item.getSearchParameter().toLowerCase().contains(filterPattern)) {
                                list_suggestion.add(item);
                            }
                        }
                    }

                    FilterResults filterResults = new FilterResults();
                    // The result values are a copy of list_suggestion, which the next filtering run
                    // clears again while publishResults may still be reading the results.
                    filterResults.values = new ArrayList<>(list_suggestion);
                    filterResults.count = list_suggestion.size();

                    return filterResults;
                } else {
                    return new FilterResults();
                }
            }

            @Override
            protected void publishResults(CharSequence constraint, FilterResults results) {

                // Runs on the UI thread; list is emptied and refilled in place, so anyone holding
                // the same reference sees the change.
                list.clear();

                // The equals check is true only for a String equal to ""; an empty CharSequence of
                // another type falls to the else branch, where the results already hold all of
                // list_all.
                if(constraint == null || constraint.equals("")) {
                    list.addAll(list_all);
                } else {
                    // No matches leave list empty, and showHideList is still called afterwards.
                    if(results != null && results.count > 0) {
                        list.addAll((List<GenericModel>) results.values);
                    }
                }

                if(!list.isEmpty()) {
                    // The first item's type picks the ordering, and every other item is cast to
                    // that type, so the list must hold one kind of model.
                    if(list.get(0) instanceof AirportModel) {
                        if (constraint != null && !constraint.equals("")) {
                            List<GenericModel> temp = new ArrayList<>(list);
                            list.clear();
                            // Lower sort point means a closer match to the search text
                            for (GenericModel item : temp) {
                                if (item == null) {
                                    continue;
                                }
                                AirportModel airport = (AirportModel) item;
                                String title = airport.getName().toUpperCase();
                                String subTitle = airport.getFs().toUpperCase();
                                String search = constraint.toString().toUpperCase();

                                // Each later check overwrites the earlier one, so the last rule
                                // that holds wins; for search "PAR", a name "Paris" with fs "PAR"
                                // goes 8, then 5, then 2, then 1, while an item matched only by
                                // its search parameter stays at 10.
                                airport.setSortPoint(10);
                                if (title.contains(search)) {
                                    airport.setSortPoint(8);
                                }
                                if (title.startsWith(search)) {
                                    airport.setSortPoint(5);
                                }
                                if (subTitle.startsWith(search)) {
                                    airport.setSortPoint(2);
                                }
                                if (subTitle.equalsIgnoreCase(search)) {
                                    airport.setSortPoint(1);
                                }

                                list.add(airport);
                            }
                            // Collections.sort is stable, so items with equal sort points keep
                            // their earlier order from the list.
                            Collections.sort(list, (o1, o2) -> {
                                AirportModel m1 = (AirportModel) o1;
                                AirportModel m2 = (AirportModel) o2;
                                return m1.getSortPoint().compareTo(m2.getSortPoint());
                            });
                        } else {
                            // Without search text airports are ordered by distance alone, nearest
                            // first, with a missing distance counted as 0; favourites are not
                            // lifted here as they are in sortList.
                            Collections.sort(list, (o1, o2) -> {
                                AirportModel m1 = (AirportModel) o1;
                                AirportModel m2 = (AirportModel) o2;
                                Double d1 = (m1.getDistance() != null ? m1.getDistance().doubleValue() : 0.0);
                                Double d2 = (m2.getDistance() != null ? m2.getDistance().doubleValue() : 0.0);
                                return d1.compareTo(d2);
                            });
                        }
                    } else if(list.get(0) instanceof AirlineModel){
                        if (constraint != null && !constraint.equals("")) {
                            List<GenericModel> temp = new ArrayList<>(list);
                            list.clear();
                            // Lower sort point means a closer match to the search text
                            for (GenericModel item : temp) {
                                AirlineModel airline = (AirlineModel) item;
                                if (item == null) {
                                    continue;
                                }
                                String title = airline.getName().toUpperCase();
                                String subTitle = airline.getFs().toUpperCase();
                                String search = constraint.toString().toUpperCase();

                                // Same scoring as for airports: 10 by default, down to 1 when fs
                                // equals the search text.
                                airline.setSortPoint(10);
                                if (title.contains(search)) {
                                    airline.setSortPoint(8);
                                }
                                if (title.startsWith(search)) {
                                    airline.setSortPoint(5);
                                }
                                if (subTitle.startsWith(search)) {
                                    airline.setSortPoint(2);
                                }
                                if (subTitle.equalsIgnoreCase(search)) {
                                    airline.setSortPoint(1);
                                }

                                list.add(airline);
                            }
                            Collections.sort(list, (o1, o2) -> {
                                AirlineModel a1 = (AirlineModel) o1;
                                AirlineModel a2 = (AirlineModel) o2;
                                return a1.getSortPoint().compareTo(a2.getSortPoint());
                            });
                        } else {
                            // Without search text airlines fall back to favourites first, then
                            // rank.
                            sortList();
                        }
                    } else {
                        // Any other model is ordered by title using String's case-sensitive
                        // natural order.
                        Collections.sort(list, (o1, o2) -> o1.getTitle().compareTo(o2.getTitle()));
                    }
                }

                notifyDataSetChanged();
                // Called after notifyDataSetChanged so the helper acts on the updated count.
                filterableHelper.showHideList();
            }
        };
    }

    /**
     * Sorts list in place, choosing the comparator by the first item's type; an empty list is left
     * as is.
     */
    public void sortList() {
        if(list.isEmpty()) {
            return;
        }

        if(list.get(0) instanceof AirportModel) {
            // Favourite airports first, then by distance
            Collections.sort(list, (o1, o2) -> {
                AirportModel m1 = (AirportModel) o1;
                AirportModel m2 = (AirportModel) o2;
                // A favourite scores 100 and any other airport 1; comparing score2 with score1
                // puts favourites first, and ties are ordered by distance ascending, with a
                // missing distance treated as 0.
                Integer score1 = 1;
                Integer score2 = 1;
                if(app.readUserAirportPreferences(m1.getFs())) {
                    score1 = 100;
                }
                if(app.readUserAirportPreferences(m2.getFs())) {
                    score2 = 100;
                }
                Double d1 = (m1.getDistance() != null ? m1.getDistance().doubleValue() : 0.0);
                Double d2 = (m2.getDistance() != null ? m2.getDistance().doubleValue() : 0.0);
                if(Objects.equals(score1, score2))
                    return d1.compareTo(d2);
                else
                    return score2.compareTo(score1);
            });
        } else if(list.get(0) instanceof  AirlineModel) {
            // Favourite airlines first, then by descending rank, then by title
            Collections.sort(list, (o1, o2) -> {
                AirlineModel a1 = (AirlineModel) o1;
                AirlineModel a2 = (AirlineModel) o2;
                // A favourite's rank is replaced by 100000, so it sorts ahead of any non-favourite
                // ranked below that; higher ranks come first, and equal ranks are ordered by
                // title.
                Integer r1 = a1.getRank();
                Integer r2 = a2.getRank();
                if(app.readUserAirlinePreferences(a1.getFs())) {
                    r1 = 100000;
                }
                if(app.readUserAirlinePreferences(a2.getFs())) {
                    r2 = 100000;
                }
                if(Objects.equals(r1, r2)) {
                    return o1.getTitle().compareTo(o2.getTitle());
                } else {
                    return r2.compareTo(r1);
                }
            });
        } else {
            Collections.sort(list, (o1, o2) -> o1.getTitle().compareTo(o2.getTitle()));
        }
    }

    /**
     * Stores the caller's list reference without copying or notifying, and leaves list_all
     * unchanged.
     */
    public void setList(List<GenericModel> list) {
        this.list = list;
    }
}
