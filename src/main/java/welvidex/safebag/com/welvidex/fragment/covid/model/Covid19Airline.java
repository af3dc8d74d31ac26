package welvidex.safebag.com.welvidex.fragment.covid.model;

/**
 * An airline of a country's covid detail: its logo and its page on the country's rules.
 */
public class Covid19Airline {
    private String name;
    private String logoUrl;
    private String specificUrl;

    public String getName() {
        return name;
    }

    public String getLogoUrl() {
        return logoUrl;
    }

    public String getSpecificUrl() {
        return specificUrl;
    }
}
