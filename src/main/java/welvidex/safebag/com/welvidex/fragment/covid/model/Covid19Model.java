package welvidex.safebag.com.welvidex.fragment.covid.model;

import java.util.List;

/**
 * The covid page: its header and the countries that have a detail (Covid19CountryDetail).
 */
public class Covid19Model {
    private String title;
    private String body;
    private String headerImageUrl;
    private List<Covid19Country> availableCountry;

    public String getTitle() {
        return title;
    }

    public String getBody() {
        return body;
    }

    public String getHeaderImageUrl() {
        return headerImageUrl;
    }

    public List<Covid19Country> getAvailableCountry() {
        return availableCountry;
    }
}
