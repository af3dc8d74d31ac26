package welvidex.safebag.com.welvidex.models;

/**
 * Payload type of VoteConfigResponse; it has no members.
 */
public class VoteConfigModel {
}
