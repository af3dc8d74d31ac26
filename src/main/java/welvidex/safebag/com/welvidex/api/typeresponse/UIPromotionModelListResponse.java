package welvidex.safebag.com.welvidex.api.typeresponse;

import java.util.List;

import welvidex.safebag.com.welvidex.api.GenericResponse;
import welvidex.safebag.com.welvidex.models.UIPromotionModel;

/**
 * Response whose payload is a list of UIPromotionModel; it adds nothing to GenericResponse.
 */
public class UIPromotionModelListResponse extends GenericResponse<List<UIPromotionModel>> {
}
