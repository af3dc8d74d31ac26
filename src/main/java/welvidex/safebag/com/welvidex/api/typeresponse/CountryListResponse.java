package welvidex.safebag.com.welvidex.api.typeresponse;

import java.util.List;

import welvidex.safebag.com.welvidex.api.GenericResponse;
import welvidex.safebag.com.welvidex.models.CountryModel;

/**
 * Response whose payload is a list of CountryModel; it adds nothing to GenericResponse.
 */
public class CountryListResponse extends GenericResponse<List<CountryModel>> {
}
