package welvidex.safebag.com.welvidex.models;

public class UserPurchaseModel {
    private String purchaseType;
    // Left untyped: Gson keeps the JSON payload, which is read as UFirstPassModel or
    // VipLoungeActivationModel according to purchaseType.
    private Object purchaseModel;

    public String getPurchaseType() {
        return purchaseType;
    }

    public Object getPurchaseModel() {
        return purchaseModel;
    }
}
