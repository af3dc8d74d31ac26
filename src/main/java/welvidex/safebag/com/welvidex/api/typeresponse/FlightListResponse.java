package welvidex.safebag.com.welvidex.api.typeresponse;

import java.util.List;

import welvidex.safebag.com.welvidex.api.GenericResponse;
import welvidex.safebag.com.welvidex.models.FlightModel;

/**
 * Response whose payload is a list of FlightModel; it adds nothing to GenericResponse.
 */
public class FlightListResponse extends GenericResponse<List<FlightModel>> {
}
