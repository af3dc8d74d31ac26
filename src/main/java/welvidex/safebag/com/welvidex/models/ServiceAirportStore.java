/*
 * One store listed under a ServiceAirportModel, with its name, description, image, terminal,
 * categories text, a location code and a ready-made search string. It has only getters, so the
 * shown code never changes a loaded store.
 */
package welvidex.safebag.com.welvidex.models;

public class ServiceAirportStore {
    private String storeName;
    private String storeDescription;
    private String storeImageUrl;
    private String storeTerminal;
    private String storeCategories;
    // Holds the ordinal of the matching Enums.StoreLocation constant.
    private Integer afterSecurityCheck;
    private String searchString;

    public String getStoreName() {
        return storeName;
    }

    public String getStoreDescription() {
        return storeDescription;
    }

    public String getStoreImageUrl() {
        return storeImageUrl;
    }

    public String getStoreTerminal() {
        return storeTerminal;
    }

    public String getStoreCategories() {
        return storeCategories;
    }

    /**
     * Integer, so it can be null; check for null and range before using it as an index into
     * Enums.StoreLocation.values().
     */
    public Integer getAfterSecurityCheck() {
        return afterSecurityCheck;
    }

    public String getSearchString() {
        return searchString;
    }
}
