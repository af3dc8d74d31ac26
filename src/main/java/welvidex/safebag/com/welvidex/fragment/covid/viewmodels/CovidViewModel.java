/*
 * Holds the covid page and a chosen country's detail in LiveData that the screen observes, with
 * one request state shared by both. The constructor starts the page request, so it runs once per
 * model; as a ViewModel it outlives configuration changes, so a rotation does not load the page
 * again. changeCountry sends the detail request. Each answer posts its data when present and then
 * LOADED, while a failed call posts FAILED and leaves the data as it was.
 */
package welvidex.safebag.com.welvidex.fragment.covid.viewmodels;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import welvidex.safebag.com.welvidex.api.Enums;
import welvidex.safebag.com.welvidex.api.typeresponse.Covid19CountryDetailResponse;
import welvidex.safebag.com.welvidex.api.typeresponse.Covid19ModelResponse;
import welvidex.safebag.com.welvidex.api_retrofit.ApiProvider;
import welvidex.safebag.com.welvidex.fragment.covid.model.Covid19CountryDetail;
import welvidex.safebag.com.welvidex.fragment.covid.model.Covid19Model;

/**
 * The covid page, loaded as soon as the screen creates this model, and the detail of the country
 * chosen with changeCountry.
 */
public class CovidViewModel extends ViewModel {

    private MutableLiveData<Covid19Model> covid19VM;
    private MutableLiveData<Covid19CountryDetail> countryDetail;
    /**
     * Shared by both requests, so a page and a detail loading at the same time report through the
     * same value.
     */
    private MutableLiveData<Enums.JsonRequestState> requestState;

    public CovidViewModel() {
        this.covid19VM = new MutableLiveData<>();
        this.countryDetail = new MutableLiveData<>();
        this.requestState = new MutableLiveData<>();
        loadCovid();
    }

    private void loadCovid() {
        // postValue hands the value to the main thread, whatever thread the call comes from.
        requestState.postValue(Enums.JsonRequestState.LOADING);

        ApiProvider.getApi().covid().enqueue(new Callback<Covid19ModelResponse>() {
            @Override
            public void onResponse(Call<Covid19ModelResponse> call, Response<Covid19ModelResponse> response) {
                // A null body or response, as Retrofit gives for an error status, posts no page
                // but still ends in LOADED.
                if(response.body() != null && response.body().getResponse() != null) {
                    covid19VM.postValue(response.body().getResponse());
                }
                requestState.postValue(Enums.JsonRequestState.LOADED);
            }

            @Override
            public void onFailure(Call<Covid19ModelResponse> call, Throwable t) {
                requestState.postValue(Enums.JsonRequestState.FAILED);
            }
        });
    }

    public void changeCountry(String countryCode) {
        requestState.postValue(Enums.JsonRequestState.LOADING);

        // Each call starts its own request, and the detail shown comes from whichever answer
        // arrives last.
        ApiProvider.getApi().covidCountryDetail(countryCode).enqueue(new Callback<Covid19CountryDetailResponse>() {
            @Override
            public void onResponse(Call<Covid19CountryDetailResponse> call, Response<Covid19CountryDetailResponse> response) {
                // A country without a detail keeps the previous one on screen.
                if(response.body() != null && response.body().getResponse() != null) {
                    countryDetail.postValue(response.body().getResponse());
                }
                requestState.postValue(Enums.JsonRequestState.LOADED);
            }

            @Override
            public void onFailure(Call<Covid19CountryDetailResponse> call, Throwable t) {
                requestState.postValue(Enums.JsonRequestState.FAILED);
            }
        });
    }

    public MutableLiveData<Covid19Model> getCovid19VM() {
        return covid19VM;
    }

    public MutableLiveData<Covid19CountryDetail> getCountryDetail() {
        return countryDetail;
    }

    public MutableLiveData<Enums.JsonRequestState> getRequestState() {
        return requestState;
    }
}
