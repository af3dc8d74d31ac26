package welvidex.safebag.com.welvidex.models;

public class UserPurchaseModel {
    private String purchaseType;
    // Left untyped: Gson keeps the JSON payload, which is read as UFirstPassModel or
    // VipLoungeActivationModel according to purchaseType.
    private Object purchaseModel;
    // fs code of the airport where the purchase is used
    private String airport;

    public String getPurchaseType() {
        return purchaseType;
    }

    public Object getPurchaseModel() {
        return purchaseModel;
    }

    public String getAirport() {
        return airport;
    }
}
