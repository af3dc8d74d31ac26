package welvidex.safebag.com.welvidex.api.typeresponse;

import java.util.List;

import welvidex.safebag.com.welvidex.api.GenericResponse;
import welvidex.safebag.com.welvidex.models.AirlineModel;

/**
 * Response whose payload is a list of AirlineModel; it adds nothing to GenericResponse.
 */
public class AirlineListResponse extends GenericResponse<List<AirlineModel>> {
}
