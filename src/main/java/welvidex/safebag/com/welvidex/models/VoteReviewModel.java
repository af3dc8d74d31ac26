package welvidex.safebag.com.welvidex.models;

/**
 * Payload type of VoteReviewListResponse, which stays out of the build; it has no members.
 */
public class VoteReviewModel {
}
