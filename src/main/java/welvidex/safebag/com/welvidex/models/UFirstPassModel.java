/*
 * A bought fast-track pass: the door name, its start and end as DateModel, and the pass as Base64
 * text. The UserPurchaseModel payload can be read as this type.
 */
package welvidex.safebag.com.welvidex.models;

public class UFirstPassModel {
    private String nameDoor;
    private DateModel startDateModel;
    private DateModel endDateModel;
    private String passBase64;

    public String getNameDoor() {
        return nameDoor;
    }

    public DateModel getStartDateModel() {
        return startDateModel;
    }

    public DateModel getEndDateModel() {
        return endDateModel;
    }

    public String getPassBase64() {
        return passBase64;
    }
}
