package welvidex.safebag.com.welvidex.fragment.search_flight;

/**
 * Host of the flight search: opens the search again for the next flight of the travel.
 */
public interface PickerNewFlightPresenter {
    void viewSearchFragment();
}
