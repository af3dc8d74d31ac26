package welvidex.safebag.com.welvidex.models;

/**
 * The user's order and visibility of one airport service, stored in the preferences.
 */
public class AirportsPreferencesModel {
    private Integer preferencesOrder;
    private Boolean preferencesShow;

    public Integer getPreferencesOrder() {
        return preferencesOrder;
    }

    public void setPreferencesOrder(Integer preferencesOrder) {
        this.preferencesOrder = preferencesOrder;
    }

    public Boolean getPreferencesShow() {
        return preferencesShow;
    }

    public void setPreferencesShow(Boolean preferencesShow) {
        this.preferencesShow = preferencesShow;
    }
}
