/*
 * Holds the five consent values as Integer, so each can also be null. The four policies have
 * setters and userMustReviewPolicy has only a getter, so the shown code can change consents on
 * this object but never the review flag.
 */
package welvidex.safebag.com.welvidex.models;

/**
 * The user's consents, each 1 (agreed) or 0. userMustReviewPolicy 1 makes the app open the
 * privacy screen.
 */
public class UserLegalSettingModel {
    private Integer userMustReviewPolicy;
    private Integer privacyPolicy;
    private Integer thirdyPartPolicy;
    private Integer marketingPolicy;
    private Integer termsAndConditions;

    public Integer getUserMustReviewPolicy() {
        return userMustReviewPolicy;
    }

    public Integer getPrivacyPolicy() {
        return privacyPolicy;
    }

    /**
     * Stores the value as given; no check keeps it to 0 or 1, so callers must do that.
     */
    public void setPrivacyPolicy(Integer privacyPolicy) {
        this.privacyPolicy = privacyPolicy;
    }

    public Integer getThirdyPartPolicy() {
        return thirdyPartPolicy;
    }

    public void setThirdyPartPolicy(Integer thirdyPartPolicy) {
        this.thirdyPartPolicy = thirdyPartPolicy;
    }

    public Integer getMarketingPolicy() {
        return marketingPolicy;
    }

    public void setMarketingPolicy(Integer marketingPolicy) {
        this.marketingPolicy = marketingPolicy;
    }

    public Integer getTermsAndConditions() {
        return termsAndConditions;
    }

    public void setTermsAndConditions(Integer termsAndConditions) {
        this.termsAndConditions = termsAndConditions;
    }
}
