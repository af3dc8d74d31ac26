package welvidex.safebag.com.welvidex.fragment.airport;

import welvidex.safebag.com.welvidex.fragment.airport.search.SearchAirportResultItem;

/**
 * What the rows of the airport's service list and of its search results ask of their screen.
 */
public interface PresenterAirport {
    void onItemSelected(Object object);

    void onSearchItemClicked(SearchAirportResultItem itemSearched);

    void collapseAppbar();

    void hideKeyboard();
}
