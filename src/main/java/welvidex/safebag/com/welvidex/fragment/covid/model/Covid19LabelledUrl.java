/*
 * A link together with the text shown for it, inside a Covid19CountryDetail section.
 */
package welvidex.safebag.com.welvidex.fragment.covid.model;

public class Covid19LabelledUrl {
    private String label;
    private String url;

    public String getLabel() {
        return label;
    }

    public String getUrl() {
        return url;
    }
}
