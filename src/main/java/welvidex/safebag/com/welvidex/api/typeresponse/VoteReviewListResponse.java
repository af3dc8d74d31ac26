/*
 * GenericResponse typed to VoteReviewModel, with no members beyond those of the superclass.
 */
package welvidex.safebag.com.welvidex.api.typeresponse;

import welvidex.safebag.com.welvidex.api.GenericResponse;
import welvidex.safebag.com.welvidex.models.VoteReviewModel;

public class VoteReviewListResponse extends GenericResponse<VoteReviewModel> {
}
