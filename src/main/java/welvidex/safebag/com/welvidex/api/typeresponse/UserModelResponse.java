package welvidex.safebag.com.welvidex.api.typeresponse;

import welvidex.safebag.com.welvidex.api.GenericResponse;
import welvidex.safebag.com.welvidex.models.UserModel;

/**
 * Response whose payload type is UserModel. The profile answer also carries the payment client
 * token beside the payload.
 */
public class UserModelResponse extends GenericResponse<UserModel> {

    private String braintreeToken;

    public String getBraintreeToken() {
        return braintreeToken;
    }
}
