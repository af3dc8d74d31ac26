/*
 * Envelope of the covid page payload, typed for Gson with nothing added.
 */
package welvidex.safebag.com.welvidex.api.typeresponse;

import welvidex.safebag.com.welvidex.api.GenericResponse;
import welvidex.safebag.com.welvidex.fragment.covid.model.Covid19Model;

public class Covid19ModelResponse extends GenericResponse<Covid19Model> {
}
