package welvidex.safebag.com.welvidex.models;

public class ServiceAirportStore {
    private String storeTerminal;
    private String storeCategories;
    // Holds the ordinal of the matching Enums.StoreLocation constant.
    private Integer afterSecurityCheck;
    private String searchString;

    public String getStoreTerminal() {
        return storeTerminal;
    }

    public String getStoreCategories() {
        return storeCategories;
    }

    public Integer getAfterSecurityCheck() {
        return afterSecurityCheck;
    }

    public String getSearchString() {
        return searchString;
    }
}
