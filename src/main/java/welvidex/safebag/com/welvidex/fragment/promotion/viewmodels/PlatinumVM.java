/*
 * Holds a list of platinum promotions and a request state as LiveData, both filled by two
 * asynchronous Retrofit calls. Each call posts LOADING first. When any HTTP reply arrives it posts
 * the returned list if present, then LOADED; a transport failure posts FAILED instead.
 * activatePlatinum also reports the code's outcome through a caller-supplied callback, and a
 * successful reply replaces the current list.
 */
package welvidex.safebag.com.welvidex.fragment.promotion.viewmodels;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import welvidex.safebag.com.welvidex.api.Enums;
import welvidex.safebag.com.welvidex.api.typeresponse.UIPromotionModelListResponse;
import welvidex.safebag.com.welvidex.api_retrofit.ApiProvider;
import welvidex.safebag.com.welvidex.models.UIPromotionModel;

public class PlatinumVM extends ViewModel {

    /**
     * Invoked only from activatePlatinum's onResponse, never from onFailure.
     */
    public interface OnCodeValidationCallback {
        void onCodeValidation();

        void onCodeValidationFailed(String message);
    }


    private MutableLiveData<List<UIPromotionModel>> platinumList;
    private MutableLiveData<Enums.JsonRequestState> requestState;

    public PlatinumVM() {
        this.platinumList = new MutableLiveData<>();
        this.requestState = new MutableLiveData<>();
    }

    public void platinumForUser(){
        requestState.postValue(Enums.JsonRequestState.LOADING);

        ApiProvider.getApi().platinumForUser().enqueue(new Callback<UIPromotionModelListResponse>() {
            @Override
            public void onResponse(Call<UIPromotionModelListResponse> call, Response<UIPromotionModelListResponse> response) {
                // Without a body and list the previous list stays, yet the state still becomes
                // LOADED, so an error reply looks like a finished load with no change.
                if(response != null && response.body() != null && response.body().getResponse() != null){
                    platinumList.postValue(response.body().getResponse());
                }

                requestState.postValue(Enums.JsonRequestState.LOADED);
            }

            @Override
            public void onFailure(Call<UIPromotionModelListResponse> call, Throwable t) {

                // No list is posted here, so observers keep whatever list they last saw.
                requestState.postValue(Enums.JsonRequestState.FAILED);

            }
        });
    }

    public void activatePlatinum(String code, OnCodeValidationCallback onCodeValidationCallback){
        requestState.postValue(Enums.JsonRequestState.LOADING);

        ApiProvider.getApi().activatePlatinum(code).enqueue(new Callback<UIPromotionModelListResponse>() {
            @Override
            public void onResponse(Call<UIPromotionModelListResponse> call, Response<UIPromotionModelListResponse> response) {

                // Success needs both a true success flag and a non-null list; a successful reply
                // with a null list falls through to the failure branches.
                if(response != null &&  response.body() != null && response.body().getSuccess() && response.body().getResponse() != null) {

                    platinumList.postValue(response.body().getResponse());

                    onCodeValidationCallback.onCodeValidation();
                } else if (response != null && response.body() != null && response.body().getMessage() != null && !response.body().getMessage().isEmpty()){
                    onCodeValidationCallback.onCodeValidationFailed(response.body().getMessage());

                } else {
                    // Reached when there is no body or its message is null or empty, so the
                    // failure callback gets an empty string.
                    onCodeValidationCallback.onCodeValidationFailed("");
                }

                requestState.postValue(Enums.JsonRequestState.LOADED);


            }

            @Override
            public void onFailure(Call<UIPromotionModelListResponse> call, Throwable t) {
                // The code callback is not invoked here; the caller learns of the failure only
                // through the FAILED state.
                requestState.postValue(Enums.JsonRequestState.FAILED);
            }
        });
    }

    /**
     * The returned object is mutable, so observers could also post values into it.
     */
    public MutableLiveData<List<UIPromotionModel>> getPlatinumList() {
        return platinumList;
    }


    public MutableLiveData<Enums.JsonRequestState> getRequestState() {
        return requestState;
    }
}
