/*
 * Holds the user's id and security token, profile and preferences (such as country, language,
 * currency and temperature units), account flags, the legal consents, and three lists: tracked
 * services, messages and purchases. Only smsEnabled has a setter. The two-argument getPurchases
 * filters the purchases list by an exact, case-sensitive match on both type and airport.
 */
package welvidex.safebag.com.welvidex.models;

import java.util.ArrayList;
import java.util.List;

import welvidex.safebag.com.welvidex.api.Enums;

/**
 * The app's user as the server keeps it; the securityToken identifies the device's user on every
 * request.
 */
public class UserModel {
    private Integer idUser;
    private String securityToken;
    private String name;
    private String surname;
    private String country;
    private String favouriteLanguage;
    private String userCurrency;
    private Enums.temperatureUnitsOption temperatureUnits;
    private Integer userIsActive;
    private Boolean mustChangePassword;
    private Boolean smsEnabled;
    private UserLegalSettingModel legalSetting;
    private List<TrackingServiceModel> activeServices;
    private List<CommunicationModel> messages;
    private List<UserPurchaseModel> purchases;

    public Integer getIdUser() {
        return idUser;
    }

    public String getSecurityToken() {
        return securityToken;
    }

    public String getName() {
        return name;
    }

    public String getCountry() {
        return country;
    }

    public String getFavouriteLanguage() {
        return favouriteLanguage;
    }

    public String getUserCurrency() {
        return userCurrency;
    }

    public Enums.temperatureUnitsOption getTemperatureUnits() {
        return temperatureUnits;
    }

    public Integer getUserIsActive() {
        return userIsActive;
    }

    public Boolean getMustChangePassword() {
        return mustChangePassword;
    }

    public Boolean getSmsEnabled() {
        return smsEnabled;
    }

    public void setSmsEnabled(Boolean smsEnabled) {
        this.smsEnabled = smsEnabled;
    }

    public UserLegalSettingModel getLegalSetting() {
        return legalSetting;
    }

    public List<TrackingServiceModel> getActiveServices() {
        return activeServices;
    }

    public List<CommunicationModel> getMessages() {
        return messages;
    }

    public List<UserPurchaseModel> getPurchases() {
        return purchases;
    }

    /**
     * The purchases of one type (e.g. "VIP_LOUNGE") made for one airport (fs code).
     */
    public List<UserPurchaseModel> getPurchases(String purchaseType, String airport) {
        List<UserPurchaseModel> found = new ArrayList<>();
        // purchases must not be null or the loop throws. purchaseType and airport must not be null
        // either, because equals is called on them. A purchase whose own type or airport is null
        // simply does not match.
        for (UserPurchaseModel purchase : purchases) {
            // Both values must match: with purchases VIP_LOUNGE/MAD, VIP_LOUNGE/BCN and X/MAD,
            // asking for ("VIP_LOUNGE", "MAD") returns only the first.
            if (purchaseType.equals(purchase.getPurchaseType()) && airport.equals(purchase.getAirport()))
                found.add(purchase);
        }
        // Returns a new list on each call, empty when nothing matches; changing it leaves
        // purchases untouched.
        return found;
    }
}
