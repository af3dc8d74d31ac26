/*
 * GenericResponse typed to VoteConfigModel, adding no members of its own.
 */
package welvidex.safebag.com.welvidex.api.typeresponse;

import welvidex.safebag.com.welvidex.api.GenericResponse;
import welvidex.safebag.com.welvidex.models.VoteConfigModel;

public class VoteConfigResponse extends GenericResponse<VoteConfigModel> {
}
