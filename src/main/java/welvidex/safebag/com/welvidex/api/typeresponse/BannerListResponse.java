package welvidex.safebag.com.welvidex.api.typeresponse;

import java.util.List;

import welvidex.safebag.com.welvidex.api.GenericResponse;
import welvidex.safebag.com.welvidex.models.BannerModel;

/**
 * Response whose payload is a list of BannerModel; it adds nothing to GenericResponse.
 */
public class BannerListResponse extends GenericResponse<List<BannerModel>> {
}
