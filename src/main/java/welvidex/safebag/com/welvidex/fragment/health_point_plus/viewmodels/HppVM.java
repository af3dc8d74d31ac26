/*
 * Holds the state and server calls behind the health point plus screens, all exposed as LiveData:
 * the contract being created or edited, the user's list of contracts, the remote configuration, a
 * dependant draft, a chosen location and a shared request state. Several of the methods read
 * config.getValue() directly, among them initContractForm, getLanguages, getRelationshipModel and
 * getI18nModelByString, so the config request has to have completed before they run. Each request
 * posts LOADING to requestState and then LOADED or FAILED, and most report their outcome through
 * an OnCallbackRequest. List and single-contract responses go through initContractForm before
 * being stored. Scanner results have their prefix stripped, are validated on the server and are
 * then routed to the form through SosTravelActivity.
 */
package welvidex.safebag.com.welvidex.fragment.health_point_plus.viewmodels;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import com.safebag.welvidex.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import welvidex.safebag.com.welvidex.activity.ScannerActivity;
import welvidex.safebag.com.welvidex.activity.SosTravelActivity;
import welvidex.safebag.com.welvidex.api.Enums;
import welvidex.safebag.com.welvidex.api.GSonHelper;
import welvidex.safebag.com.welvidex.api.GenericResponse;
import welvidex.safebag.com.welvidex.api_retrofit.ApiProvider;
import welvidex.safebag.com.welvidex.fragment.health_point_plus.fragment.DlgLocationPopup;
import welvidex.safebag.com.welvidex.fragment.health_point_plus.viewmodels.models.CallModel;
import welvidex.safebag.com.welvidex.fragment.health_point_plus.viewmodels.models.ConfigModel;
import welvidex.safebag.com.welvidex.fragment.health_point_plus.viewmodels.models.ContractModel;
import welvidex.safebag.com.welvidex.fragment.health_point_plus.viewmodels.models.DependantCreateModel;
import welvidex.safebag.com.welvidex.fragment.health_point_plus.viewmodels.models.DependantModel;
import welvidex.safebag.com.welvidex.fragment.health_point_plus.viewmodels.models.I18nModel;
import welvidex.safebag.com.welvidex.fragment.health_point_plus.viewmodels.models.LanguageModel;
import welvidex.safebag.com.welvidex.fragment.health_point_plus.viewmodels.models.NameTitlesModel;
import welvidex.safebag.com.welvidex.fragment.health_point_plus.viewmodels.models.ProductTypesModel;
import welvidex.safebag.com.welvidex.fragment.health_point_plus.viewmodels.models.RelationshipModel;
import welvidex.safebag.com.welvidex.fragment.health_point_plus.viewmodels.models.SellcodeModel;
import welvidex.safebag.com.welvidex.fragment.health_point_plus.viewmodels.models.UpdateContractModel;
import welvidex.safebag.com.welvidex.fragment.health_point_plus.viewmodels.typeresponse.ConfigResponse;
import welvidex.safebag.com.welvidex.fragment.health_point_plus.viewmodels.typeresponse.ContractModelResponse;
import welvidex.safebag.com.welvidex.fragment.health_point_plus.viewmodels.typeresponse.ContractsModelResponse;
import welvidex.safebag.com.welvidex.fragment.health_point_plus.viewmodels.typeresponse.SellcodeModelResponse;
import welvidex.safebag.com.welvidex.fragment.routers.BundledRoutable;
import welvidex.safebag.com.welvidex.fragment.routers.RouterFragments;
import welvidex.safebag.com.welvidex.helper.PermissionHelperNew;
import welvidex.safebag.com.welvidex.list.GenericListFragment;
import welvidex.safebag.com.welvidex.logs.Logger;
import welvidex.safebag.com.welvidex.models.CountryModel;
import welvidex.safebag.com.welvidex.utils.ApplicationWelviDex;

public class HppVM extends ViewModel {

    /**
     * Application singleton. It supplies the signed-in user, whose id goes with the contract,
     * dependant, call and archive requests and whose profile prefills a new contract.
     */
    private ApplicationWelviDex app = ApplicationWelviDex.getInstance();

    // LINK
    private String callLink, archiveLink;

    // MODELS
    private MutableLiveData<ContractModel> contract = new MutableLiveData<>();
    /**
     * Filled by getHppUser, with each entry already run through initContractForm.
     * hppSingleContract replaces one entry in place, and filterItems sorts this list itself when
     * it is not filtering.
     */
    private MutableLiveData<List<ContractModel>> contractsList = new MutableLiveData<>();
    /**
     * Set only by the config request. Several methods dereference its value without a null check,
     * so they need it loaded first.
     */
    private MutableLiveData<ConfigModel> config = new MutableLiveData<>();
    /**
     * One state shared by every request in this class, so when requests overlap the last value
     * posted is what observers end up with.
     */
    private MutableLiveData<Enums.JsonRequestState> requestState = new MutableLiveData<>();
    /**
     * Body sent by createHppUserDependant. It is filled from outside through getDependant.
     */
    private MutableLiveData<DependantCreateModel> dependant = new MutableLiveData<>();
    /**
     * Set when a country is picked in openCountryList. callDoctor sends its code, upper-cased,
     * when it is set.
     */
    private MutableLiveData<CountryModel> location = new MutableLiveData<>();
    private MutableLiveData<CountryModel> country = new MutableLiveData<>();

    // EVENTS
    private boolean isCreation = false;
    /**
     * Read and written only through its accessors here. goToForm works from its own parameter of
     * the same name, not from this field.
     */
    private boolean mustValidate = true;

    // CONST
    public final int CODE_LENGTH = 16;
    boolean mustHide = false;

    /**
     * Base to which bannerLink appends a two-letter language code and then BANNER_EXT.
     */
    public String BANNER_URL = "https://uat.banners.example/appassets/images/drtravelBanner/banner_drtravel_";
    public String BANNER_EXT = ".png";

    public HppVM() {
        // Only builds a prefilled form when getUserModel() returns a user. initContractModel
        // dereferences it without a check.
        if (app.getUserModel() != null && contract.getValue() == null) {
            // initContractModel stores its result with postValue, so the prefilled model reaches
            // contract later on the main thread, and getContract().getValue() read right after
            // construction can still be null.
            initContractModel();
        }
    }

    // CONTRACT FORM INIT
    public void initContractModel() {
        // Marks the form as a new contract. goToForm passes this flag along in the form route.
        setCreation(true);
        ContractModel model = new ContractModel();
        // A first name equal to "Update" in any case is not copied, so the field stays empty. A
        // surname of "Profile" is treated the same way below.
        if (!app.getUserModel().getName().equalsIgnoreCase("Update")) {
            model.setFirstname(app.getUserModel().getName());
        }
        if (!app.getUserModel().getSurname().equalsIgnoreCase("Profile")) {
            model.setLastname(app.getUserModel().getSurname());
        }

        model.setBirthdate(app.getUserModel().getBirthDay());
        model.setEmail(app.getUserModel().getUserEmail());
        model.setPrefix(app.getUserModel().getPrefix());
        model.setFlagPrefix(app.getUserModel().getCountryPrefix());

        // The country is upper-cased only when present, because calling toUpperCase on null would
        // throw.
        if (app.getUserModel().getCountry() != null) {
            model.setCountry(app.getUserModel().getCountry().toUpperCase());
        }

        model.setPhoneNoPrefix(app.getUserModel().getPhone());
        contract.postValue(model);
    }

    /**
     * Prepares a contract for display by resolving its codes against config. It strips the
     * sell-code prefix, attaches the matching name title, language and product type models, splits
     * off the local phone number and rebuilds the dependant models. The model is changed in place,
     * and config must already be loaded because most of the lookups dereference config.getValue()
     * directly.
     */
    public void initContractForm(ContractModel model) {

        if(model.getSellcode()!=null) {
            model.setSellcode(cleanCodePrefix(model.getSellcode()));
        }

        if (model.getNameTitlesModel() == null && model.getNametitle() != null) {
            // The scan has no break, so if two titles share a code the last one wins.
            for (NameTitlesModel nt : config.getValue().getNametitles()) {
                if (nt.getCode().equals(model.getNametitle())) {
                    model.setNameTitlesModel(nt);
                }
            }
        }
        
        // When no title is stored at all, the first configured title becomes the default, set both
        // as the model and as the code.
        if(model.getNameTitlesModel() == null && model.getNametitle() == null) {
            if (getConfig().getValue().getNametitles() !=null && !getConfig().getValue().getNametitles().isEmpty()) {
                model.setNameTitlesModel(getConfig().getValue().getNametitles().get(0));
                model.setNametitle(model.getNameTitlesModel().getCode());
            }
        }

        if (model.getLanguageModel() == null && model.getLanguage() != null) {
            for (LanguageModel lm : config.getValue().getLanguages()) {
                if (lm.getCode().equals(model.getLanguage())) {
                    model.setLanguageModel(lm);
                }
            }
        }

        // The local number starts one character after the prefix. With prefix "+39" and phone "+39
        // 3331234567", ind goes from 3 to 4 and the result is "3331234567". A phone exactly as
        // long as the prefix keeps ind at 3 and gives an empty string.
        if (model.getPhonenumber() != null && model.getPrefix() != null) {
            int ind = model.getPrefix().length();
            if (model.getPhonenumber().length() > ind) {
                ind += 1;
            }

            // substring throws when the phone is shorter than the prefix. The error is printed and
            // phoneNoPrefix keeps whatever value it had before.
            try {
                model.setPhoneNoPrefix(model.getPhonenumber().substring(ind));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // If producttype matches no configured product, the model keeps its previous
        // ProductTypesModel.
        for (ProductTypesModel pt : config.getValue().getProducts()) {
            if (pt.getCode().equals(model.getProducttype())) {
                model.setProductTypesModel(pt);
            }
        }


        // The dependant models are rebuilt from scratch on each call, so running initContractForm
        // twice on the same contract does not duplicate them.
        model.setDependantModels(new ArrayList<>());
        if (model.getDependants() != null) {
            for (int i = 0; i < model.getDependants().size(); i++) {
                // Each raw dependant entry is converted to a DependantModel through GSonHelper,
                // and its relationship label is then looked up through the i18n table.
                DependantModel dm = GSonHelper.ClassFromObject(model.getDependants().get(i), DependantModel.class);
                // Any failure while resolving the label, such as missing relationship or i18n
                // data, is swallowed, and the dependant is still added without a label.
                try {
                    for (RelationshipModel rm : config.getValue().getRelationships()) {
                        if (rm.getCode().equals(dm.getRelationship())) {
                            dm.setRelationshiplabel(getI18nModelByString(rm.getI18n()));
                        }
                    }
                } catch (Exception ignored) {

                }
                model.getDependantModels().add(dm);
            }
        }
    }

    /**
     * ind is 1-based. With three relationships, 1 to 3 return entries 0 to 2, while 0, negative
     * values and 4 or more fall back to the first entry. Returns null when the list is null or
     * empty.
     */
    public RelationshipModel getRelationshipModel(int ind) {
        if (config.getValue().getRelationships() != null && !config.getValue().getRelationships().isEmpty()) {

            if (ind > 0 && ind <= config.getValue().getRelationships().size()) {
                return getConfig().getValue().getRelationships().get(ind - 1);
            }

            return getConfig().getValue().getRelationships().get(0);
        } else {
            return null;
        }
    }

    /**
     * Linear search of config's i18n table by code. The first match wins, and null means no entry
     * matched, which includes a null code.
     */
    public String getI18nModelByString(String code) {
        for (I18nModel mi : config.getValue().getI18n()) {
            if (mi.getCode().equals(code)) return mi.getLabel();
        }
        return null;
    }

    /**
     * Writes each language's translated label into its title field in place, then returns a new
     * list holding those same config objects, so the config's language models are changed as well.
     */
    public List<LanguageModel> getLanguages() {
        List<LanguageModel> languageModel = new ArrayList();
        for (LanguageModel ln : config.getValue().getLanguages()) {
            ln.setTitle(getI18nModelByString(ln.getI18n()));
            languageModel.add(ln);
        }
        return languageModel;
    }

    /**
     * Copies from the current contract only the fields the update endpoint takes. contract must
     * hold a value.
     */
    public UpdateContractModel getUpdateContractModel() {
        UpdateContractModel model = new UpdateContractModel();
        model.setNametitle(contract.getValue().getNametitle());
        model.setFirstname(contract.getValue().getFirstname());
        model.setLastname(contract.getValue().getLastname());
        model.setContractId(contract.getValue().getContractId());
        model.setPhonenumber(contract.getValue().getPhonenumber());
        model.setLanguage(contract.getValue().getLanguage());
        model.setCountry(contract.getValue().getCountry());
        model.setBirthdate(contract.getValue().getBirthdate());
        return model;
    }

    // REQUESTS CALLBACK
    public interface OnCallbackRequest {
        void onCompleteResponse(String msg);

        void onFailureResponse(String msg);
    }

    // REQUESTS
    public void config(final OnCallbackRequest callbackRequest) {
        requestState.postValue(Enums.JsonRequestState.LOADING);
        ApiProvider.getApi().getConfig().enqueue(new Callback<ConfigResponse>() {
            @Override
            public void onResponse(Call<ConfigResponse> call, Response<ConfigResponse> response) {
                // Success needs both a non-null body and its success flag. Otherwise the server
                // message is passed on, or "Error" when there is no body.
                if (response.body() != null && response.body().getSuccess()) {
                    config.postValue(response.body().getResponse());
                    callbackRequest.onCompleteResponse(response.body().getMessage());

                } else {
                    callbackRequest.onFailureResponse(response.body() != null ? response.body().getMessage() : "Error");
                }
                // LOADED follows both successful and unsuccessful responses. FAILED is posted only
                // from onFailure, for transport errors.
                requestState.postValue(Enums.JsonRequestState.LOADED);
            }

            @Override
            public void onFailure(Call<ConfigResponse> call, Throwable t) {
                requestState.postValue(Enums.JsonRequestState.FAILED);
                callbackRequest.onFailureResponse(t.getMessage());

            }
        });
    }

    /**
     * Sends the whole contract, as filled in on the form, for the signed-in user's id.
     */
    public void hppUserCreate(final OnCallbackRequest callbackRequest) {
        requestState.postValue(Enums.JsonRequestState.LOADING);
        GSonHelper.getJsonString(contract.getValue());
        ApiProvider.getApi().hppUserCreate(app.userModel.getUserModel().getIdUser(), contract.getValue()).enqueue(new Callback<GenericResponse<Object>>() {
            @Override
            public void onResponse(Call<GenericResponse<Object>> call, Response<GenericResponse<Object>> response) {
                if (response.body() != null && response.body().getSuccess()) {
                    callbackRequest.onCompleteResponse(response.body().getMessage());
                } else {
                    callbackRequest.onFailureResponse(response.body() != null ? response.body().getMessage() : "Error");
                }
                requestState.postValue(Enums.JsonRequestState.LOADED);
            }

            @Override
            public void onFailure(Call<GenericResponse<Object>> call, Throwable t) {
                requestState.postValue(Enums.JsonRequestState.FAILED);
                callbackRequest.onFailureResponse(t.getMessage());

            }
        });
    }

    /**
     * Sends only the subset built by getUpdateContractModel, with the contract id also passed
     * separately in the call.
     */
    public void hppUserUpdate(final OnCallbackRequest callbackRequest) {
        requestState.postValue(Enums.JsonRequestState.LOADING);
        UpdateContractModel m = getUpdateContractModel();
        ApiProvider.getApi().hppUserUpdate(app.userModel.getUserModel().getIdUser(), contract.getValue().getContractId(), m).enqueue(new Callback<GenericResponse<Object>>() {
            @Override
            public void onResponse(Call<GenericResponse<Object>> call, Response<GenericResponse<Object>> response) {
                if (response.body() != null && response.body().getSuccess()) {
                    callbackRequest.onCompleteResponse(response.body().getMessage());
                } else {
                    callbackRequest.onFailureResponse(response.body() != null ? response.body().getMessage() : "Error");
                }
                requestState.postValue(Enums.JsonRequestState.LOADED);
            }

            @Override
            public void onFailure(Call<GenericResponse<Object>> call, Throwable t) {
                requestState.postValue(Enums.JsonRequestState.FAILED);
                callbackRequest.onFailureResponse(t.getMessage());

            }
        });
    }

    /**
     * Fetches the contract whose id is held in contract and swaps it into contractsList. contract
     * itself is not updated.
     */
    public void hppSingleContract(final OnCallbackRequest callbackRequest) {
        requestState.postValue(Enums.JsonRequestState.LOADING);
        ApiProvider.getApi().hppSingleContract(app.userModel.getUserModel().getIdUser(), contract.getValue().getContractId()).enqueue(new Callback<ContractModelResponse>() {
            @Override
            public void onResponse(@NonNull Call<ContractModelResponse> call, @NonNull Response<ContractModelResponse> response) {
                if (response.body() != null && response.body().getSuccess()) {
                    ContractModel cm = response.body().getResponse();
                    // The entry is matched with ContractModel.equals, prepared like the loaded ones
                    // and replaced in place; the list is posted again so observers see it.
                    if (contractsList.getValue() != null && !contractsList.getValue().isEmpty()) {
                        int ind = contractsList.getValue().indexOf(cm);
                        if (ind >= 0) {
                            initContractForm(cm);
                            contractsList.getValue().set(ind, cm);
                            contractsList.postValue(contractsList.getValue());
                        }
                    }
                    // Success is reported with an empty message whether or not a matching list
                    // entry was found.
                    callbackRequest.onCompleteResponse("");
                } else {
                    callbackRequest.onFailureResponse(response.body() != null ? response.body().getMessage() : "Error");
                }
                requestState.postValue(Enums.JsonRequestState.LOADED);
            }

            @Override
            public void onFailure(@NonNull Call<ContractModelResponse> call, @NonNull Throwable t) {
                requestState.postValue(Enums.JsonRequestState.FAILED);
                callbackRequest.onFailureResponse(t.getMessage());
            }
        });
    }

    /**
     * Asks the server whether a sell code is valid. On success the callback receives Retrofit's
     * HTTP status message, not the body's message.
     */
    public void hppValidateCode(SellcodeModel model, final OnCallbackRequest callbackRequest) {
        requestState.postValue(Enums.JsonRequestState.LOADING);

        ApiProvider.getApi().hppCodeValidation(model).enqueue(new Callback<SellcodeModelResponse>() {
            @Override
            public void onResponse(@NonNull Call<SellcodeModelResponse> call, @NonNull retrofit2.Response<SellcodeModelResponse> response) {
                if (response.body() != null && response.body().getSuccess()) {
                    callbackRequest.onCompleteResponse(response.message());
                } else if (response.body() != null) {
                    callbackRequest.onFailureResponse(response.body().getMessage());
                } else {
                    // This branch is reached only when the body is null, so it always passes
                    // "Error".
                    callbackRequest.onFailureResponse(response.body() != null ? response.body().getMessage() : "Error");
                }
                requestState.postValue(Enums.JsonRequestState.LOADED);
            }

            @Override
            public void onFailure(@NonNull Call<SellcodeModelResponse> call, @NonNull Throwable t) {
                requestState.postValue(Enums.JsonRequestState.FAILED);

                callbackRequest.onFailureResponse(t.getMessage());

            }
        });
    }

    public void getHppUser(final OnCallbackRequest callbackRequest, Context ctx) {

        // setValue must be called on the main thread, unlike the postValue calls used elsewhere.
        requestState.setValue(Enums.JsonRequestState.LOADING);
        ApiProvider.getApi().hppUserList(app.userModel.getUserModel().getIdUser()).enqueue(new Callback<ContractsModelResponse>() {
            @Override
            public void onResponse(Call<ContractsModelResponse> call, Response<ContractsModelResponse> response) {
                if (response.body() != null && response.body().getSuccess()) {
                    // setValue notifies active observers immediately, before the loop below runs
                    // initContractForm on each entry. The entries are then changed in place.
                    contractsList.setValue(response.body().getResponse());
                    for (ContractModel c : contractsList.getValue()) {
                        initContractForm(c);
                    }
                    requestState.postValue(Enums.JsonRequestState.LOADED);
                    callbackRequest.onCompleteResponse(response.message());
                } else {
                    requestState.postValue(Enums.JsonRequestState.LOADED);
                    // The server's message is not passed on here; an unsuccessful body always
                    // reports "Error".
                    callbackRequest.onFailureResponse("Error");
                }
            }

            @Override
            public void onFailure(Call<ContractsModelResponse> call, Throwable t) {
                // A transport failure replaces the list with an empty one instead of keeping the
                // previous list, and still posts LOADED.
                contractsList.setValue(new ArrayList<>());
                requestState.postValue(Enums.JsonRequestState.LOADED);
                callbackRequest.onFailureResponse(t.getMessage());
            }
        });
    }

    /**
     * Posts the dependant draft. A null body falls back to Retrofit's HTTP status message. A
     * transport failure posts LOADED, not FAILED, after calling the callback.
     */
    public void createHppUserDependant(final OnCallbackRequest callbackRequest) {
        requestState.setValue(Enums.JsonRequestState.LOADING);
        ApiProvider.getApi().hppDependanceCreate(app.getUserModel().getIdUser(), dependant.getValue()).enqueue(new Callback<GenericResponse<Object>>() {
            @Override
            public void onResponse(@NonNull Call<GenericResponse<Object>> call, @NonNull Response<GenericResponse<Object>> response) {
                if (response.body() != null && response.body().getSuccess()) {
                    callbackRequest.onCompleteResponse("");
                } else if (response.body() != null) {
                    callbackRequest.onFailureResponse(response.body().getMessage());
                } else {
                    callbackRequest.onFailureResponse(response.message());
                }
                requestState.postValue(Enums.JsonRequestState.LOADED);

            }

            @Override
            public void onFailure(@NonNull Call<GenericResponse<Object>> call, @NonNull Throwable t) {
                callbackRequest.onFailureResponse(t.getMessage());
                requestState.postValue(Enums.JsonRequestState.LOADED);
            }
        });
    }

    /**
     * Requests a call link for the current contract. The country is the location picked in
     * openCountryList, upper-cased, and is left unset when nothing was picked. On success the link
     * is stored in callLink and opened, and the callback is not invoked.
     */
    public void callDoctor(Context ctx, final OnCallbackRequest callbackRequest) {
        requestState.setValue(Enums.JsonRequestState.LOADING);
        CallModel model = new CallModel();
        model.setContractId(contract.getValue().getContractId());
        if(location.getValue()!=null) {
            model.setCountry(location.getValue().getCode().toUpperCase());
        }

        ApiProvider.getApi().hppCallDoctor(app.getUserModel().getIdUser(), model).enqueue(new Callback<GenericResponse<Object>>() {
            @Override
            public void onResponse(@NonNull Call<GenericResponse<Object>> call, @NonNull Response<GenericResponse<Object>> response) {
                if (response.body() != null && response.body().getSuccess()) {
                    // The response payload is an untyped Object, and its toString() is used as the
                    // link.
                    callLink = response.body().getResponse().toString();
                    ApplicationWelviDex.openWebUrl(callLink, ctx);
                } else {
                    callbackRequest.onFailureResponse(response.body() != null ? response.body().getMessage() : "Error");
                }
                requestState.postValue(Enums.JsonRequestState.LOADED);

            }

            @Override
            public void onFailure(@NonNull Call<GenericResponse<Object>> call, @NonNull Throwable t) {
                callbackRequest.onFailureResponse(t.getMessage());
                requestState.postValue(Enums.JsonRequestState.LOADED);
            }
        });
    }

    /**
     * Follows the callDoctor pattern for one contract's archive link, but without a callback: an
     * unsuccessful response or a failure only resets the request state to LOADED.
     */
    public void viewArchive(Context ctx, ContractModel model) {
        requestState.setValue(Enums.JsonRequestState.LOADING);
        CallModel callModel = new CallModel();
        callModel.setContractId(model.getContractId());

        ApiProvider.getApi().hppViewArchive(app.getUserModel().getIdUser(), callModel).enqueue(new Callback<GenericResponse<Object>>() {
            @Override
            public void onResponse(@NonNull Call<GenericResponse<Object>> call, @NonNull Response<GenericResponse<Object>> response) {
                if (response.body() != null && response.body().getSuccess()) {
                    archiveLink = response.body().getResponse().toString();
                    ApplicationWelviDex.openWebUrl(archiveLink, ctx);
                }
                requestState.postValue(Enums.JsonRequestState.LOADED);
            }

            @Override
            public void onFailure(@NonNull Call<GenericResponse<Object>> call, @NonNull Throwable t) {
                requestState.postValue(Enums.JsonRequestState.LOADED);
            }
        });
    }

    /**
     * Prefers the terms link from config's website section and falls back to a bundled string when
     * config or that section is absent. A null link inside the section is returned as is.
     */
    public String termsConditionLink(Context ctx) {
        if (getConfig().getValue() != null &&
                getConfig().getValue().getWebsite() != null) {
            return getConfig().getValue().getWebsite().getTermsandconditions();
        } else {
            return ctx.getString(R.string.TERMS_AND_CONDITIONS);
        }
    }

    /**
     * Same fallback rule as termsConditionLink, applied to the website's base URL.
     */
    public String drTravelLink(Context ctx) {
        if (getConfig().getValue() != null &&
                getConfig().getValue().getWebsite() != null) {
            return getConfig().getValue().getWebsite().getBaseUrl();
        } else {
            return ctx.getString(R.string.drTravelLink);
        }
    }

    /**
     * Appends the user's favourite language, upper-cased, when it is IT, ES, FR or PT, and EN
     * otherwise, followed by BANNER_EXT. A favourite language of "fr" gives a link ending in
     * "FR.png", and "de" gives one ending in "EN.png".
     */
    public String bannerLink() {
        String bannerlink = BANNER_URL;
        if ("IT".equals(app.getUserModel().getFavouriteLanguage().toUpperCase()) || "ES".equals(app.getUserModel().getFavouriteLanguage().toUpperCase()) || "FR".equals(app.getUserModel().getFavouriteLanguage().toUpperCase())
                || "ES".equals(app.getUserModel().getFavouriteLanguage().toUpperCase()) || "PT".equals(app.getUserModel().getFavouriteLanguage().toUpperCase())) {
            bannerlink += app.getUserModel().getFavouriteLanguage().toUpperCase();
        } else {
            bannerlink += "EN";
        }

        bannerlink += BANNER_EXT;
        return bannerlink;
    }

    /**
     * Acts only when the host is a SosTravelActivity whose checkPrivacyThirdPart() returns true.
     * With camera permission granted it starts ScannerActivity with canAddManually for result code
     * 2021. Otherwise it asks for the permission with request code 790 and does not start the
     * scanner in this call.
     */
    public void openScan(Fragment fragment) {
        if (fragment == null)
            return;


        if (fragment.getActivity() instanceof SosTravelActivity) {
            if (((SosTravelActivity) fragment.getActivity()).checkPrivacyThirdPart()) {
                if (PermissionHelperNew.CAMERA.isGranted(fragment.getContext())) {
                    Logger.logEvent("my_promotion_activate_from_scanner");
                    Intent intent = new Intent(fragment.getContext(), ScannerActivity.class);
                    intent.putExtra("canAddManually", true);
                    fragment.startActivityForResult(intent, 2021);
                } else {
                    PermissionHelperNew.CAMERA.requestPermission(fragment, 790);
                }
            }
        }

    }

    /**
     * When mustValidate is true, any sell code on the current contract is cleared. When it is
     * false, the code set by a successful validation is kept. The route carries isCreation and
     * this argument, and it is issued only when the activity is a SosTravelActivity.
     */
    public void goToForm(Activity activity, boolean mustValidate) {
        if (mustValidate) {
            // contract must hold a value here, or this dereference throws.
            getContract().getValue().setSellcode(null);
        }

        BundledRoutable bundledRoutable = (BundledRoutable) new BundledRoutable(RouterFragments.HPP_FORM).addExtra("isCreation", isCreation).addExtra("mustValidate", mustValidate);

        if (activity instanceof SosTravelActivity) {
            ((SosTravelActivity) activity).route(bundledRoutable);
        }
    }

    /**
     * Handles the scanner's result intent. An addManually extra opens the form for manual entry,
     * and a stringRead extra carries a scanned code to validate. An intent with neither extra is
     * ignored.
     */
    public void manageScannerResult(final Activity activity, Intent intent) {
        if (intent.hasExtra("addManually")) {
            // canAddManually counts as true when the extra is absent.
            if (intent.getBooleanExtra("canAddManually", true)) {
                goToForm(activity, true);

            }
        } else if (intent.hasExtra("stringRead")) {
            // Only the QR prefix is removed before validation. cleanCodeAndPrefix would also strip
            // the code prefix.
            String code = cleanCode(intent.getStringExtra("stringRead"));

            hppValidateCode(new SellcodeModel(code), new OnCallbackRequest() {
                @Override
                public void onCompleteResponse(String msg) {
                    // The validated code is stored on the current contract, and the form is opened
                    // with mustValidate false so that goToForm keeps the code.
                    getContract().getValue().setSellcode(code);
                    goToForm(activity, false);
                }

                @Override
                public void onFailureResponse(String msg) {
                    // On rejection the server message is shown in a modal, the code is cleared and
                    // the activity is backed out. Errors from onBackPressed are printed rather
                    // than thrown.
                    if (activity instanceof SosTravelActivity) {
                        ((SosTravelActivity) activity).titleModalScreen(msg, null, false);
                    }
                    getContract().getValue().setSellcode(null);
                    try {
                      activity.onBackPressed();
                    } catch (Exception e) {
                      e.printStackTrace();
                    }

                }
            });
        }
    }

    public void openLocationPopup(Fragment fragment) {
        if (fragment == null)
            return;

        DlgLocationPopup dlg = new DlgLocationPopup();
        // The dialog is shown through the parent fragment manager, tagged with its class name.
        dlg.show(fragment.getParentFragmentManager(), DlgLocationPopup.class.getName());
    }

    /**
     * Pushes a country list onto the back stack. Picking an item pops the list and, when the item
     * is a CountryModel, stores it in location, which callDoctor later sends.
     */
    public void openCountryList(FragmentActivity a) {
        // The fragment receives its own list, copied from the app's countries.
        GenericListFragment fragment = GenericListFragment.newInstance(new ArrayList(ApplicationWelviDex.getInstance().getCountries()), a.getString(R.string.SELECT_COUNTRY), obj -> {
            a.getSupportFragmentManager().popBackStack();
            if (obj instanceof CountryModel) {
                CountryModel c = (CountryModel) obj;
                location.setValue(c);
            }
        }, false);
        // commitAllowingStateLoss avoids an exception when the activity state has already been
        // saved, but the transaction can then be lost if the activity is restored.
        a.getSupportFragmentManager().beginTransaction().addToBackStack(null).add(dev.b3nedikt.reword.R.id.container, fragment).commitAllowingStateLoss();
    }

    /**
     * Returns s unchanged when config, its utils section, the prefix or s is null.
     */
    public String cleanCodePrefix(String s) {
        if (config.getValue() != null && config.getValue().getUtils() != null) {
            String prefix = config.getValue().getUtils().getCodePrefix();

            if (prefix != null && s != null) {
                int len = prefix.length();
                // The match is case-insensitive and only at the start of s. With prefix "AB",
                // "abXYZ" becomes "XYZ" and "XYab12" stays as it is.
                if (s.toUpperCase().startsWith(prefix.toUpperCase())) {
                    s = s.substring(len);
                }
            }
        }

        return s;
    }

    public String cleanCode(String s) {
        // Same rule as cleanCodePrefix, using the website QR code prefix: it is removed when s
        // starts with it, ignoring case.
        if (config.getValue() != null && config.getValue().getWebsite() != null) {
            String prefix = config.getValue().getWebsite().getQrcode();
            // A null prefix or null input skips the stripping, as does a missing config or website
            // section checked above.
            if (prefix != null && s != null) {
                int len = prefix.length();
                if (s.toUpperCase().startsWith(prefix.toUpperCase())) {
                    s = s.substring(len);
                }
            }
        }

        return s;
    }

    // Formats the sell code as groups of four characters separated by dashes
    public String composeCodeText() {
        // A 10-character code "ABCD1234XY" becomes "ABCD-1234-XY". Characters past the sixteenth
        // are dropped, and a null or empty code gives an empty string. contract must hold a value.
        String s = "";
        String target = contract.getValue().getSellcode();
        if (target != null) {
            if (target.length() > 0) {
                s = target.subSequence(0, target.length() >= 4 ? 4 : target.length()) + "";
            }

            if (target.length() > 4) {
                s = s + "-" + target.subSequence(4, target.length() >= 8 ? 8 : target.length());

            }

            if (target.length() > 8) {
                s = s + "-" + target.subSequence(8, target.length() >= 12 ? 12 : target.length());

            }

            if (target.length() > 12) {
                s = s + "-" + target.subSequence(12, target.length() >= 16 ? 16 : target.length());

            }
        }

        return s;
    }

    /**
     * The QR prefix is removed first and the code prefix second. With QR prefix "Q" and code
     * prefix "AB", "qAB123" becomes "AB123" and then "123".
     */
    public String cleanCodeAndPrefix(String s) {
        return cleanCodePrefix(cleanCode(s));
    }

    /**
     * Sorts temp in place by the expired flag. Entries with no value come first, then Boolean
     * order puts false before true, so active contracts come before expired ones. Ties keep their
     * order because Collections.sort is stable.
     */
    public void swapData(List<ContractModel> temp) {
        Collections.sort(temp, (contractModel, t1) -> {
            if (contractModel.getExpired() == null &&
                    t1.getExpired() == null)
                return 0;
            else if (contractModel.getExpired() == null)
                return -1;
            else if (t1.getExpired() == null)
                return 1;
            else return contractModel.getExpired().compareTo(t1.getExpired());
        });
    }

    /**
     * With filterClose true, it keeps in a new list the entries of filter whose expired flag is
     * false. Otherwise it ignores filter and uses the value held by contractsList. Either result
     * is sorted by swapData, and it is null when contractsList holds no value.
     */
    public List<ContractModel> filterItems(boolean filterClose, List<ContractModel> filter) {
        List<ContractModel> temp = new ArrayList<>();

        if (filterClose) {
            for (ContractModel c : filter) {
                if (!c.getExpired()) {
                    temp.add(c);
                }
            }
        } else {
            // This is the live list held by contractsList, not a copy, so sorting it reorders the
            // list every observer sees.
            temp = getContractsList().getValue();
        }

        if (temp != null && !temp.isEmpty()) {
            swapData(temp);
        }
        return temp;
    }

    public boolean mustShowProfessionalDisclaimer(String countryCode) {
        // Case-insensitive match on "US". A null country code gives false.
        return "US".equalsIgnoreCase(countryCode);
    }



    /**
     * These getters hand out the MutableLiveData itself, so callers can set values as well as
     * observe them.
     */
    public MutableLiveData<ContractModel> getContract() {
        return contract;
    }

    public MutableLiveData<List<ContractModel>> getContractsList() {
        return contractsList;
    }

    public MutableLiveData<DependantCreateModel> getDependant() {
        return dependant;
    }

    public MutableLiveData<ConfigModel> getConfig() {
        return config;
    }

    public MutableLiveData<Enums.JsonRequestState> getRequestState() {
        return requestState;
    }

    /**
     * initContractModel sets this to true. Apart from that, only setCreation changes it.
     */
    public boolean isCreation() {
        return isCreation;
    }

    public void setCreation(boolean creation) {
        isCreation = creation;
    }


    /**
     * Last call link returned by callDoctor; null until a call request succeeds.
     */
    public String getCallLink() {
        return callLink;
    }


    /**
     * Last archive link returned by viewArchive; null until an archive request succeeds.
     */
    public String getArchiveLink() {
        return archiveLink;
    }


    public boolean isMustValidate() {
        return mustValidate;
    }

    public void setMustValidate(boolean mustValidate) {
        this.mustValidate = mustValidate;
    }

    public MutableLiveData<CountryModel> getLocation() {
        return location;
    }

    public boolean isMustHide() {
        return mustHide;
    }

    public void setMustHide(boolean mustHide) {
        this.mustHide = mustHide;

    }


}
