/*
 * A category of an airport service that holds only its description text.
 */
package welvidex.safebag.com.welvidex.models;

public class ServiceAirportCategoryModel {
    private String description;

    public String getDescription() {
        return description;
    }
}
