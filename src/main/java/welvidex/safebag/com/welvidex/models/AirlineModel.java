/*
 * An airline as the API sends it, shown in the list picker through GenericModel. The picker gets
 * the logo URL as the image, the name as the title and the fs code on the right, and has no
 * subtitle or description. The search text joins the code and the name in lower case.
 */
package welvidex.safebag.com.welvidex.models;

/**
 * An airline, also the carrier of a flight. fs is its FlightStats code.
 */
public class AirlineModel implements GenericModel {
    private String fs;
    private String name;
    private String airlineLogoUrl;
    /**
     * Kept for callers that ask for it; getImage returns only the light logo.
     */
    private String airlineLogoDarkUrl;
    private String extraInformation;
    private Integer rank;
    // Search ranking of the list picker, never sent.
    private transient Integer sortPoint;

    public String getFs() {
        return fs;
    }

    public String getName() {
        return name;
    }

    public String getAirlineLogoUrl() {
        return airlineLogoUrl;
    }

    public String getAirlineLogoDarkUrl() {
        return airlineLogoDarkUrl;
    }

    public String getExtraInformation() {
        return extraInformation;
    }

    public Integer getRank() {
        return rank;
    }

    public Integer getSortPoint() {
        return sortPoint;
    }

    public void setSortPoint(Integer sortPoint) {
        this.sortPoint = sortPoint;
    }

    @Override
    public String getImage() {
        // Used as the picker's image address.
        return airlineLogoUrl;
    }

    @Override
    public String getTitle() {
        return name;
    }

    @Override
    public String getTitleRight() {
        // The code sits at the right of each row.
        return fs;
    }

    @Override
    public CharSequence getUnderTitleRight() {
        return null;
    }

    @Override
    public String getUnderDescription() {
        return null;
    }

    @Override
    public String getSearchParameter() {
        // The code and the name are joined by a space and lower-cased, so fs "AB" and name "Blue
        // Line" give "ab blue line".
        return (fs + " " + name).toLowerCase();
    }
}
