package welvidex.safebag.com.welvidex.api_retrofit;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Path;
import retrofit2.http.Query;
import retrofit2.http.Url;

import welvidex.safebag.com.welvidex.api.typeresponse.AirlineListResponse;
import welvidex.safebag.com.welvidex.api.typeresponse.AirportListResponse;
import welvidex.safebag.com.welvidex.api.typeresponse.CountryListResponse;
import welvidex.safebag.com.welvidex.api.typeresponse.FlightListResponse;
import welvidex.safebag.com.welvidex.api.typeresponse.ServiceAirportListResponse;
import welvidex.safebag.com.welvidex.api.typeresponse.UIPromotionModelListResponse;
import welvidex.safebag.com.welvidex.api.typeresponse.UserModelResponse;
import welvidex.safebag.com.welvidex.api.typeresponse.UserModelWithPromotionResponse;
import welvidex.safebag.com.welvidex.models.ActivateServiceModel;
import welvidex.safebag.com.welvidex.models.UFirstPurchaseModel;
import welvidex.safebag.com.welvidex.models.UserModel;

/**
 * The backend's endpoints, relative to the base URL. The caller is known by the securityToken
 * header that ApiProvider adds.
 */
public interface ApiService {

    /**
     * Without a known token the server creates a guest user and returns it with its new token.
     */
    @GET("user/profile")
    Call<UserModelResponse> userProfile();

    @POST("user/profile")
    Call<UserModelResponse> updateProfile(@Body UserModel userModel);

    @POST("user/activate")
    Call<UserModelResponse> activateUser(@Query("code") String code);

    @POST("user/password")
    Call<UserModelResponse> changePassword(@Query("oldPassword") String oldPassword, @Query("newPassword") String newPassword);

    @GET("airports")
    Call<AirportListResponse> airportList();

    @GET("airlines")
    Call<AirlineListResponse> airlineList();

    @GET("countries")
    Call<CountryListResponse> countryList();

    @GET("promotion/list")
    Call<UIPromotionModelListResponse> userPromotionsList();

    @POST("promotion/activate")
    Call<UserModelWithPromotionResponse> activatePromo(@Query("code") String code);

    @GET("promotion/platinum")
    Call<UIPromotionModelListResponse> platinumForUser();

    @POST("promotion/platinum")
    Call<UIPromotionModelListResponse> activatePlatinum(@Query("code") String code);

    @GET("airport/{fs}/transport")
    Call<ServiceAirportListResponse> airportServiceDiscoverTransport(@Query("lang") String lang, @Path("fs") String fs);

    @GET("airport/{fs}/connection")
    Call<ServiceAirportListResponse> airportServiceConnection(@Query("lang") String lang, @Path("fs") String fs);

    /**
     * The url is a full schedule URL (under the base URL's schedules/).
     */
    @GET
    Call<FlightListResponse> flightListResponse(@Url String url);

    /**
     * Creates an active service of the user (its flights, or a travel type without flights) and
     * returns the user with it.
     */
    @POST("service/activate")
    Call<UserModelResponse> activateService(@Body ActivateServiceModel activateServiceModel);

    @POST("fasttrack/activate")
    Call<UserModelResponse> activateFastTrack(@Body UFirstPurchaseModel purchaseModel);
}
