package welvidex.safebag.com.welvidex.api.typeresponse;

import welvidex.safebag.com.welvidex.api.GenericResponse;
import welvidex.safebag.com.welvidex.models.UFirstDoorModel;

/**
 * Response whose payload is an airport's fast-track door; it adds nothing to GenericResponse.
 */
public class UFirstDoorResponse extends GenericResponse<UFirstDoorModel> {
}
