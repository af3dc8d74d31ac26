package welvidex.safebag.com.welvidex.models;

/**
 * Payload type of VoteReviewListResponse; it has no members.
 */
public class VoteReviewModel {
}
