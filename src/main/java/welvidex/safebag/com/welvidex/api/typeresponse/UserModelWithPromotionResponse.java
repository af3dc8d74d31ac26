package welvidex.safebag.com.welvidex.api.typeresponse;

import welvidex.safebag.com.welvidex.api.GenericResponse;
import welvidex.safebag.com.welvidex.models.UserWithPromotionModel;

/**
 * Response whose payload type is UserWithPromotionModel; it adds nothing to GenericResponse.
 */
public class UserModelWithPromotionResponse extends GenericResponse<UserWithPromotionModel> {
}
