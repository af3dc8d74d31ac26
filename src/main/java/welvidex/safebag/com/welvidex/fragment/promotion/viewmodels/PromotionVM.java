/*
 * Holds promotion screen state as LiveData: the promotion list, a request state, and an optional
 * error message. promotionsForUser and activatePromo each post LOADING, start an asynchronous
 * Retrofit call, and on reply post new data then LOADED, or post FAILED. Activating a promo also
 * replaces the app-wide user model with the one in the reply. listToShow derives the visible list
 * from the current value and the showAllPromotion flag, and it records in showAlwaysAllPromotion
 * whether the full list had to be used.
 */
package welvidex.safebag.com.welvidex.fragment.promotion.viewmodels;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import welvidex.safebag.com.welvidex.api.Enums;
import welvidex.safebag.com.welvidex.api.typeresponse.UIPromotionModelListResponse;
import welvidex.safebag.com.welvidex.api.typeresponse.UserModelWithPromotionResponse;
import welvidex.safebag.com.welvidex.api_retrofit.ApiProvider;
import welvidex.safebag.com.welvidex.models.UIPromotionModel;
import welvidex.safebag.com.welvidex.models.UserWithPromotionModel;
import welvidex.safebag.com.welvidex.utils.ApplicationWelviDex;

public class PromotionVM extends ViewModel {

    private MutableLiveData<List<UIPromotionModel>> promoList = new MutableLiveData<>();
    private MutableLiveData<Enums.JsonRequestState> requestState = new MutableLiveData<>();
    private MutableLiveData<String> requestMessageError = new MutableLiveData<>();

    /**
     * While false, listToShow tries to return only active promotions.
     */
    private boolean showAllPromotion = false;
    /**
     * Reset to true on every listToShow call; it goes false only when filtering found no active
     * promotion.
     */
    private boolean showAlwaysAllPromotion = true;

    public PromotionVM() {
    }

    public void promotionsForUser() {
        // postValue is used throughout, so these updates can be made from any thread; observers
        // receive them later on the main thread.
        requestState.postValue(Enums.JsonRequestState.LOADING);
        Callback<UIPromotionModelListResponse> callback = new Callback<UIPromotionModelListResponse>() {
            @Override
            public void onResponse(Call<UIPromotionModelListResponse> call, Response<UIPromotionModelListResponse> response) {
                // A body that is missing or not successful is treated like a network failure, and
                // the previous list stays as it was.
                if (response.body() != null && response.body().getSuccess()) {
                    promoList.postValue(response.body().getResponse());
                    requestState.postValue(Enums.JsonRequestState.LOADED);
                } else {
                    requestState.postValue(Enums.JsonRequestState.FAILED);
                }
            }

            @Override
            public void onFailure(Call<UIPromotionModelListResponse> call, Throwable t) {
                requestState.postValue(Enums.JsonRequestState.FAILED);
            }
        };
        ApiProvider.getApi().userPromotionsList().enqueue(callback);
    }

    public void activatePromo(String promoCode) {
        requestState.postValue(Enums.JsonRequestState.LOADING);
        Callback<UserModelWithPromotionResponse> callback = new Callback<UserModelWithPromotionResponse>() {
            @Override
            public void onResponse(Call<UserModelWithPromotionResponse> call, Response<UserModelWithPromotionResponse> response) {
                if (response.body() != null && response.body().getSuccess()) {
                    UserWithPromotionModel userWithPromotion = response.body().getResponse();
                    // Stores the returned user model in the application singleton before posting
                    // the list, so other screens see the updated user.
                    ApplicationWelviDex.getInstance().setUserModel(userWithPromotion.getUserModel());
                    promoList.postValue(userWithPromotion.getPromotionList());

                    requestState.postValue(Enums.JsonRequestState.LOADED);
                } else if (response.body() != null && response.body().getMessage() != null && !response.body().getMessage().isEmpty()) {
                    // FAILED is posted before the message, so a state observer may run before the
                    // message value arrives.
                    requestState.postValue(Enums.JsonRequestState.FAILED);
                    requestMessageError.postValue(response.body().getMessage());
                } else {
                    // With no usable server message the error LiveData keeps its previous value.
                    requestState.postValue(Enums.JsonRequestState.FAILED);
                }
            }

            @Override
            public void onFailure(Call<UserModelWithPromotionResponse> call, Throwable t) {
                requestState.postValue(Enums.JsonRequestState.FAILED);
            }
        };

        ApiProvider.getApi().activatePromo(promoCode).enqueue(callback);
    }

    /**
     * Returns the mutable holder itself, so callers can post to it as well as observe it.
     */
    public MutableLiveData<List<UIPromotionModel>> getPromoList() {
        return promoList;
    }

    public MutableLiveData<Enums.JsonRequestState> getRequestState() {
        return requestState;
    }

    public MutableLiveData<String> getRequestMessageError() {
        return requestMessageError;
    }

    public void setRequestMessageError(String message) {
        requestMessageError.postValue(message);
    }

    /**
     * Seeds an empty list only when none is set yet. Because postValue is asynchronous, getValue
     * can still return null until the main thread applies it.
     */
    public void checkInitList () {
        if (promoList.getValue() == null) {
            promoList.postValue(new ArrayList<>());
        }
    }

    /**
     * Example: with showAllPromotion false and active flags [1,0,1], it returns the two active
     * items; with flags [0,0], none pass, so the full list is returned and showAlwaysAllPromotion
     * becomes false.
     */
    public List<UIPromotionModel> listToShow () {
        showAlwaysAllPromotion = true;

        // Reads the current value without waiting for pending posts, so a null or not-yet-applied
        // list is treated as empty.
        List<UIPromotionModel> list = promoList.getValue() != null ? promoList.getValue() : new ArrayList<>();
        if (!showAllPromotion) {
            List<UIPromotionModel> listOnlyActive = new ArrayList<>();
            for (UIPromotionModel promo: list) {
                // Skips null items and items with a null active flag; only an exact 1 counts as
                // active.
                if (promo != null && promo.getActive() != null && promo.getActive() == 1) listOnlyActive.add(promo);
            }
            if (!listOnlyActive.isEmpty()) {
                list = listOnlyActive;
            }
            else {
                // no active promotion
                showAlwaysAllPromotion = false;
            }
        }

        return list;
    }

    public boolean isShowAllPromotion() {
        return showAllPromotion;
    }

    public void setShowAllPromotion(boolean showAllPromotion) {
        this.showAllPromotion = showAllPromotion;
    }

    public boolean isShowAlwaysAllPromotion() {
        return showAlwaysAllPromotion;
    }

    public void setShowAlwaysAllPromotion(boolean showAlwaysAllPromotion) {
        this.showAlwaysAllPromotion = showAlwaysAllPromotion;
    }
}
