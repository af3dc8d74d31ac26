package welvidex.safebag.com.welvidex.fragment.search_flight;

/**
 * A search form tells its host whether its input is complete enough to search.
 */
public interface ButtonEnableHelper {
    void enableButton();

    void disableButton();
}
