package welvidex.safebag.com.welvidex.api.typeresponse;

import java.util.List;

import welvidex.safebag.com.welvidex.api.GenericResponse;
import welvidex.safebag.com.welvidex.models.ServiceAirportModel;

/**
 * Response whose payload is a list of ServiceAirportModel; it adds nothing to GenericResponse.
 */
public class ServiceAirportListResponse extends GenericResponse<List<ServiceAirportModel>> {
}
