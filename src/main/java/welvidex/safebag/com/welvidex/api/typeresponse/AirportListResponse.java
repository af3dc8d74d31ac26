package welvidex.safebag.com.welvidex.api.typeresponse;

import java.util.List;

import welvidex.safebag.com.welvidex.api.GenericResponse;
import welvidex.safebag.com.welvidex.models.AirportModel;

/**
 * Response whose payload is a list of AirportModel; it adds nothing to GenericResponse.
 */
public class AirportListResponse extends GenericResponse<List<AirportModel>> {
}
