package welvidex.safebag.com.welvidex.api.typeresponse;

import java.util.List;

import welvidex.safebag.com.welvidex.api.GenericResponse;
import welvidex.safebag.com.welvidex.models.VipLoungeModel;

/**
 * Response whose payload is a list of VipLoungeModel; it adds nothing to GenericResponse.
 */
public class VipLoungeListResponse extends GenericResponse<List<VipLoungeModel>> {
}
