/*
 * Pairs a UserModel with the promotion cards shown alongside it; it has only getters.
 */
package welvidex.safebag.com.welvidex.models;

import java.util.List;

public class UserWithPromotionModel {
    private UserModel userModel;
    private List<UIPromotionModel> promotionList;

    public UserModel getUserModel() {
        return userModel;
    }

    public List<UIPromotionModel> getPromotionList() {
        return promotionList;
    }
}
