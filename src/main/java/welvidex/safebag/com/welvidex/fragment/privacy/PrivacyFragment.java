/*
 * Edits the user's four consents on a copy of the stored user and saves them to the server.
 * updateUI makes the copy and builds PrivacyAdapter from the title and description arrays and the
 * copy's legal settings. save writes each consent the adapter reports into the copy and sends the
 * whole copy with updateProfile. Only a successful answer replaces the stored user and finishes
 * the activity; a refusal or a failure shows a modal and keeps the screen open.
 */
package welvidex.safebag.com.welvidex.fragment.privacy;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.safebag.welvidex.R;

import java.util.Arrays;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import welvidex.safebag.com.welvidex.activity.SosTravelActivity;
import welvidex.safebag.com.welvidex.api.GSonHelper;
import welvidex.safebag.com.welvidex.api.typeresponse.UserModelResponse;
import welvidex.safebag.com.welvidex.api_retrofit.ApiProvider;
import welvidex.safebag.com.welvidex.fragment.SosTravelFragment;
import welvidex.safebag.com.welvidex.models.UserLegalSettingModel;
import welvidex.safebag.com.welvidex.models.UserModel;
import welvidex.safebag.com.welvidex.utils.ApplicationWelviDex;

/**
 * The user's consents (privacy, third party, marketing, terms) shown by PrivacyAdapter; save
 * sends them with the profile and closes the screen (it runs in GenericActivity).
 */
public class PrivacyFragment extends SosTravelFragment {

    private final ApplicationWelviDex app = ApplicationWelviDex.getInstance();

    private RecyclerView rvPrivacy;
    private View saveButton;

    /**
     * The copy that save sends; it is rebuilt on each updateUI, and the stored user is never
     * edited here.
     */
    private UserModel user;
    private PrivacyAdapter privacyAdapter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_privacy, container, false);
    }

    @Override
    public void uiBinding(View root) {
        rvPrivacy = root.findViewById(R.id.rv_privacy);
        saveButton = root.findViewById(R.id.bt_save_privacy);
    }

    @Override
    public void uiEventListener() {
        saveButton.setOnClickListener(v -> save());
    }

    @Override
    public void updateUI() {
        ((SosTravelActivity) requireActivity()).toolbarBackText(getString(R.string.privacyTitle));
        // A copy, so a save that fails leaves the stored user's consents unchanged.
        user = GSonHelper.ClassFromString(GSonHelper.getJsonString(app.getUserModel()), UserModel.class);
        // Must not be null, because the adapter and the third-party check both read it.
        UserLegalSettingModel legalSetting = user.getLegalSetting();
        // The third-party box is highlighted while that consent is missing, which is what
        // SosTravelActivity.checkPrivacyThirdPart sends the user here for.
        privacyAdapter = new PrivacyAdapter(requireContext(),
                Arrays.asList(getResources().getStringArray(R.array.privacy_titles)),
                Arrays.asList(getResources().getStringArray(R.array.privacy_descriptions)),
                legalSetting, legalSetting.getThirdyPartPolicy() != 1);
        // A fresh adapter on each updateUI drops any choices not yet saved.
        rvPrivacy.setLayoutManager(new LinearLayoutManager(getContext(), RecyclerView.VERTICAL, false));
        rvPrivacy.setAdapter(privacyAdapter);
    }

    @Override
    public void registerObserver() {
    }

    @Override
    public void removeFromObserver() {
    }

    /**
     * Rows the adapter has not reported (-1) keep their stored value.
     */
    private void save() {
        // e.g. getPrivacy() returning 1 writes 1, while -1 leaves the value loaded from the stored
        // user.
        UserLegalSettingModel legalSetting = user.getLegalSetting();
        if (privacyAdapter.getPrivacy() != -1)
            legalSetting.setPrivacyPolicy(privacyAdapter.getPrivacy());
        if (privacyAdapter.getThirdParty() != -1)
            legalSetting.setThirdyPartPolicy(privacyAdapter.getThirdParty());
        if (privacyAdapter.getMarketing() != -1)
            legalSetting.setMarketingPolicy(privacyAdapter.getMarketing());
        if (privacyAdapter.getTermsConditions() != -1)
            legalSetting.setTermsAndConditions(privacyAdapter.getTermsConditions());

        // The whole profile is sent, not only the consents, so the copy's other fields go back
        // exactly as they were loaded.
        ApiProvider.getApi().updateProfile(user).enqueue(new Callback<UserModelResponse>() {
            @Override
            public void onResponse(Call<UserModelResponse> call, Response<UserModelResponse> response) {
                // The answer can arrive after the screen has closed, when requireActivity would
                // throw, so it is ignored.
                if (!isAdded())
                    return;
                if (response.body() != null && response.body().getSuccess()) {
                    // This is the only place the stored user changes; finish closes the whole host
                    // activity, not just this fragment.
                    app.setUserModel(response.body().getResponse());
                    requireActivity().finish();
                } else {
                    ((SosTravelActivity) requireActivity()).modalScreen(response, true, null);
                }
            }

            @Override
            public void onFailure(Call<UserModelResponse> call, Throwable t) {
                // A failure after the screen has closed is dropped for the same reason.
                if (!isAdded())
                    return;
                ((SosTravelActivity) requireActivity()).modalScreen(t.getMessage(), true, null);
            }
        });
    }
}
