package welvidex.safebag.com.welvidex.api.typeresponse;

import welvidex.safebag.com.welvidex.api.GenericResponse;
import welvidex.safebag.com.welvidex.models.AirportModel;

/**
 * Response whose payload is one AirportModel with its detail; it adds nothing to GenericResponse.
 */
public class AirportModelResponse extends GenericResponse<AirportModel> {
}
