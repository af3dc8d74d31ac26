/*
 * Envelope of a single country's covid detail, typed for Gson with nothing added.
 */
package welvidex.safebag.com.welvidex.api.typeresponse;

import welvidex.safebag.com.welvidex.api.GenericResponse;
import welvidex.safebag.com.welvidex.fragment.covid.model.Covid19CountryDetail;

public class Covid19CountryDetailResponse extends GenericResponse<Covid19CountryDetail> {
}
