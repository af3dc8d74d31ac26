/*
 * An airport service with everything a screen needs to show it: the Enums types that choose its
 * interface, status and cell look, its texts, price, colour and link, and its categories and
 * stores. Every field has a getter, but only the two user-preference fields have setters, so they
 * are the only values the shown code changes after loading. Those two hold where the service sits
 * in the user's airport list and whether it is shown there.
 */
package welvidex.safebag.com.welvidex.models;

import java.util.List;

import welvidex.safebag.com.welvidex.api.Enums;

public class ServiceAirportModel {
    private Integer idService;
    private String airport;
    private String serviceType;
    private Enums.InterfaceType interfaceType;
    private Enums.ServiceTypeStatus serviceStatus;
    private Enums.ServiceCellUI uiStoreCellType;
    private String serviceIconUrl;
    private String serviceUrl;
    private String serviceTitle;
    private String smartDescription;
    private String serviceDescription;
    private String serviceInstruction;
    private String serviceAvailability;
    private String servicePrice;
    // "#RRGGBB"
    private String serviceColor;
    private Integer hasCategories;
    private List<ServiceAirportCategoryModel> categoriesList;
    /**
     * The stores that offer this service; each ServiceAirportStore carries its own ready-made
     * search text.
     */
    private List<ServiceAirportStore> storeList;
    /**
     * Integer, so it can be null; a sort on it needs a null check before unboxing.
     */
    private Integer userPreferencesOrderInAirportList;
    /**
     * Boolean with three states (true, false and null); unboxing a null value in a condition
     * throws NullPointerException.
     */
    private Boolean userPreferencesShowInAirportList;

    public Integer getIdService() {
        return idService;
    }

    public String getAirport() {
        return airport;
    }

    public String getServiceType() {
        return serviceType;
    }

    public Enums.InterfaceType getInterfaceType() {
        return interfaceType;
    }

    public Enums.ServiceTypeStatus getServiceStatus() {
        return serviceStatus;
    }

    public Enums.ServiceCellUI getUiStoreCellType() {
        return uiStoreCellType;
    }

    public String getServiceIconUrl() {
        return serviceIconUrl;
    }

    public String getServiceUrl() {
        return serviceUrl;
    }

    public String getServiceTitle() {
        return serviceTitle;
    }

    public String getSmartDescription() {
        return smartDescription;
    }

    public String getServiceDescription() {
        return serviceDescription;
    }

    public String getServiceInstruction() {
        return serviceInstruction;
    }

    public String getServiceAvailability() {
        return serviceAvailability;
    }

    public String getServicePrice() {
        return servicePrice;
    }

    public String getServiceColor() {
        return serviceColor;
    }

    public Integer getHasCategories() {
        return hasCategories;
    }

    public List<ServiceAirportCategoryModel> getCategoriesList() {
        return categoriesList;
    }

    public List<ServiceAirportStore> getStoreList() {
        return storeList;
    }

    public Integer getUserPreferencesOrderInAirportList() {
        return userPreferencesOrderInAirportList;
    }

    /**
     * Changes only this object; nothing here saves or sends the new order.
     */
    public void setUserPreferencesOrderInAirportList(Integer userPreferencesOrderInAirportList) {
        this.userPreferencesOrderInAirportList = userPreferencesOrderInAirportList;
    }

    public Boolean getUserPreferencesShowInAirportList() {
        return userPreferencesShowInAirportList;
    }

    /**
     * Like the order setter, this changes only the in-memory object.
     */
    public void setUserPreferencesShowInAirportList(Boolean userPreferencesShowInAirportList) {
        this.userPreferencesShowInAirportList = userPreferencesShowInAirportList;
    }
}
