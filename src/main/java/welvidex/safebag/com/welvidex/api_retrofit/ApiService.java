package welvidex.safebag.com.welvidex.api_retrofit;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.DELETE;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Path;
import retrofit2.http.Query;
import retrofit2.http.Url;

import welvidex.safebag.com.welvidex.api.GenericResponse;
import welvidex.safebag.com.welvidex.api.typeresponse.AirlineListResponse;
import welvidex.safebag.com.welvidex.api.typeresponse.AirportListResponse;
import welvidex.safebag.com.welvidex.api.typeresponse.AirportModelResponse;
import welvidex.safebag.com.welvidex.api.typeresponse.BannerListResponse;
import welvidex.safebag.com.welvidex.api.typeresponse.CountryListResponse;
import welvidex.safebag.com.welvidex.api.typeresponse.Covid19CountryDetailResponse;
import welvidex.safebag.com.welvidex.api.typeresponse.Covid19ModelResponse;
import welvidex.safebag.com.welvidex.api.typeresponse.FlightListResponse;
import welvidex.safebag.com.welvidex.api.typeresponse.ServiceAirportListResponse;
import welvidex.safebag.com.welvidex.api.typeresponse.UFirstDoorResponse;
import welvidex.safebag.com.welvidex.api.typeresponse.UIPromotionModelListResponse;
import welvidex.safebag.com.welvidex.api.typeresponse.UserModelResponse;
import welvidex.safebag.com.welvidex.api.typeresponse.UserModelWithPromotionResponse;
import welvidex.safebag.com.welvidex.api.typeresponse.VipLoungeListResponse;
import welvidex.safebag.com.welvidex.models.FinancialTransactionModel;
import welvidex.safebag.com.welvidex.models.BoardingPassModel;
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

    /**
     * One airport with its weather, exchange rates, terminals and services (stores, categories).
     */
    @GET("airport/{fs}")
    Call<AirportModelResponse> airportDetail(@Path("fs") String fs);

    @GET("airlines")
    Call<AirlineListResponse> airlineList();

    @GET("countries")
    Call<CountryListResponse> countryList();

    /**
     * The covid page with the countries that have a detail (covidCountryDetail).
     */
    @GET("covid")
    Call<Covid19ModelResponse> covid();

    @GET("covid/{countryCode}")
    Call<Covid19CountryDetailResponse> covidCountryDetail(@Path("countryCode") String countryCode);

    @GET("promotion/list")
    Call<UIPromotionModelListResponse> userPromotionsList();

    @POST("promotion/activate")
    Call<UserModelWithPromotionResponse> activatePromo(@Query("code") String code);

    @GET("promotion/platinum")
    Call<UIPromotionModelListResponse> platinumForUser();

    @POST("promotion/platinum")
    Call<UIPromotionModelListResponse> activatePlatinum(@Query("code") String code);

    // The airport is a query parameter: Retrofit takes no @Path after a @Query.
    @GET("airport/transport")
    Call<ServiceAirportListResponse> airportServiceDiscoverTransport(@Query("lang") String lang, @Query("airport") String fs);

    @GET("airport/connection")
    Call<ServiceAirportListResponse> airportServiceConnection(@Query("lang") String lang, @Query("airport") String fs);

    @GET("travel/{idTravel}/banners")
    Call<BannerListResponse> travelBanners(@Path("idTravel") Integer idTravel);

    /**
     * Registers a contact who gets the travel's ETA messages in real time (idFlight -1: every
     * flight of the travel). The message tells the user what the contact will receive.
     */
    @POST("travel/{idTravel}/share")
    Call<GenericResponse<Object>> shareEta(@Path("idTravel") Integer idTravel, @Query("idFlight") Integer idFlight,
                                          @Query("name") String name, @Query("phone") String phone);

    /**
     * Adds a boarding pass to one of the user's flights; the answer is the user with it.
     */
    @POST("flight/{idFlight}/boardingpass")
    Call<UserModelResponse> addBoardingPass(@Path("idFlight") Integer idFlight, @Body BoardingPassModel boardingPass);

    @DELETE("flight/{idFlight}/boardingpass/{index}")
    Call<UserModelResponse> deleteBoardingPass(@Path("idFlight") Integer idFlight, @Path("index") int index);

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

    @GET("fasttrack/{fs}")
    Call<UFirstDoorResponse> fastTrackDoor(@Path("fs") String fs);

    @GET("viplounge/{fs}")
    Call<VipLoungeListResponse> vipLoungeList(@Path("fs") String fs);

    /**
     * Records the paid lounge pass on the user and returns the user.
     */
    @POST("viplounge/{idLounge}/activate")
    Call<UserModelResponse> activateVipLounge(@Path("idLounge") Integer idLounge, @Body FinancialTransactionModel transactionModel);
}
