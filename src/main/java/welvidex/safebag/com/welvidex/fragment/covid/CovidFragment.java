/*
 * Shows COVID-19 travel information for one country: a header from the overall model, then that
 * country's official links, guideline links and a grid of airline logos. When the overall model
 * arrives, its observer picks a country (the nationality argument, else "it", else the first in
 * the list) and stores it in mCovid19CountrySelected. That LiveData's observer draws the flag and
 * name and passes the country code to the view model's changeCountry. The country-detail observer
 * then fills every section, while the request state shows or hides the progress overlay. The
 * observers touch views bound in uiBinding, so binding has to happen before the first value is
 * emitted.
 */
package welvidex.safebag.com.welvidex.fragment.covid;

import android.os.Bundle;
import android.text.Html;
import android.text.SpannableString;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.res.ResourcesCompat;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModelProvider;

import com.safebag.welvidex.R;

import java.util.ArrayList;
import java.util.List;

import welvidex.safebag.com.welvidex.activity.MainActivity;
import welvidex.safebag.com.welvidex.activity.ServiceActivity;
import welvidex.safebag.com.welvidex.fragment.SosTravelFragment;
import welvidex.safebag.com.welvidex.fragment.covid.model.Covid19Airline;
import welvidex.safebag.com.welvidex.fragment.covid.model.Covid19Country;
import welvidex.safebag.com.welvidex.fragment.covid.model.Covid19CountryDetail;
import welvidex.safebag.com.welvidex.fragment.covid.model.Covid19LabelledUrl;
import welvidex.safebag.com.welvidex.fragment.covid.model.Covid19Model;
import welvidex.safebag.com.welvidex.fragment.covid.viewmodels.CovidViewModel;
import welvidex.safebag.com.welvidex.fragment.routers.RouterFragments;
import welvidex.safebag.com.welvidex.fragment.travel_insurance.TravelInsuranceMainFragment;
import welvidex.safebag.com.welvidex.helper.GraphicHelper;
import welvidex.safebag.com.welvidex.list.GenericListFragment;
import welvidex.safebag.com.welvidex.logs.Logger;
import welvidex.safebag.com.welvidex.utils.ApplicationWelviDex;
import welvidex.safebag.com.welvidex.viewholders.ViewHolderProgressOverlay;

public class CovidFragment extends SosTravelFragment {
    /**
     * Bundle key for the nationality code that newInstance stores and onCreateView reads back.
     */
    private static final String KEY_COUNTRY= "country";

    private ImageView serviceImage;
    private TextView serviceTitle;
    private TextView serviceBody;
    private TextView officialTitle;
    private TextView officialSubtitle;
    private LinearLayout officialListContainer;
    private TextView guidelineTitle;
    private TextView guidelineSubtitle;
    private LinearLayout guidelineListContainer;
    private TextView airlineTitle;
    private TextView airlineSubtitle;
    private GridView airlineLogoGridView;
    private ViewHolderProgressOverlay progress;
    private AirlinesAdapter airlinesAdapter;
    private LinearLayout countrySelectedPanel;
    private TextView countrySelectedName;
    private ImageView countrySelectedFlag;
    private CovidViewModel covidViewModel;
    /**
     * The current country. Both the automatic pick in onCreateView and the picker opened from
     * countrySelectedPanel write to it, and its observer forwards each change to the view model.
     */
    private MutableLiveData<Covid19Country> mCovid19CountrySelected=new MutableLiveData<>();
    private LinearLayout bannerCovidFree;
    private ImageView closeBannerCovid;

    public static CovidFragment newInstance(String nationality) {
        CovidFragment fragment=new CovidFragment();
        Bundle args=new Bundle();
        args.putString(KEY_COUNTRY, nationality);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        Logger.logEvent("covid19_show");
        covidViewModel=new ViewModelProvider(this).get(CovidViewModel.class);
        // Falls back to "it" when there are no arguments or the key is absent. The code is
        // lower-cased so that values such as "FR" and "fr" build the same probe.
        String nationalityCode= getArguments() != null ? getArguments().getString(KEY_COUNTRY, "it") : "it";
        nationalityCode=nationalityCode.toLowerCase();
        // Effectively final copy, because the observer lambda below captures it.
        String finalNationalityCode=nationalityCode;

        covidViewModel.getCovid19VM().observe(getViewLifecycleOwner(), model -> {
            if(model != null) {
                // The lookup depends on Covid19Country.equals matching this probe, since
                // List.indexOf compares with equals.
                Covid19Country countryByNatinality=new Covid19Country(finalNationalityCode, finalNationalityCode);
                // idx stays -1 when the country list is null, and the else-if also skips an empty
                // list, so in those cases no country is selected and nothing further loads. For
                // example, "fr" missing from the list then tries "it" and finally index 0.
                int idx=-1;
                if(model.getAvailableCountry() != null) {
                    idx=model.getAvailableCountry().indexOf(countryByNatinality);
                }
                if(idx >= 0) {
                    Covid19Country country=model.getAvailableCountry().get(idx);
                    mCovid19CountrySelected.setValue(country);
                } else if(model.getAvailableCountry() != null && !model.getAvailableCountry().isEmpty()) {
                    // fall back to Italy, then to the first available country
                    Covid19Country defaultContry=new Covid19Country("it", "it");
                    idx=model.getAvailableCountry().indexOf(defaultContry);
                    if(idx >= 0) {
                        Covid19Country country=model.getAvailableCountry().get(idx);
                        mCovid19CountrySelected.setValue(country);
                    } else {
                        Covid19Country country=model.getAvailableCountry().get(0);
                        mCovid19CountrySelected.setValue(country);
                    }
                }
            }
        });

        // Redraws only for a non-null detail. updateUICountryDetail reads the model and the detail
        // back out of the view model itself.
        covidViewModel.getCountryDetail().observe(getViewLifecycleOwner(), detail -> {
            if(detail != null) {
                updateUICountryDetail();
            }
        });

        mCovid19CountrySelected.observe(getViewLifecycleOwner(), c -> {
            if(c != null) {
                updateUICountrySelected();
            }
        });

        // LOADED, UPDATED and FAILED all just hide the overlay; a failure gives no other feedback
        // in this fragment.
        covidViewModel.getRequestState().observe(getViewLifecycleOwner(), state -> {
            switch (state) {
                case LOADING:
                    progress.show(); break;
                case LOADED:
                case UPDATED:
                case FAILED: progress.hide(); break;
            }
        });

        // Passing a null root means the XML root's layout attributes are not resolved against the
        // container.
        return inflater.inflate(R.layout.covid_fragment, null, false);
    }

    /**
     * Left empty: this screen refreshes through the LiveData observers set in onCreateView rather
     * than through these hooks.
     */
    @Override
    public void registerObserver() {}

    @Override
    public void removeFromObserver() {}

    @Override
    public void updateUI() {}

    @Override
    public void uiBinding(View view) {
        serviceImage=view.findViewById(R.id.serviceImage);
        serviceTitle=view.findViewById(R.id.serviceTitle);
        serviceBody=view.findViewById(R.id.serviceBody);
        officialTitle=view.findViewById(R.id.official_title);
        officialSubtitle=view.findViewById(R.id.official_subtitle);
        officialListContainer=view.findViewById(R.id.official_list_container);
        guidelineTitle=view.findViewById(R.id.guideline_title);
        guidelineSubtitle=view.findViewById(R.id.guideline_subtitle);
        guidelineListContainer=view.findViewById(R.id.guideline_list_container);

        airlineTitle=view.findViewById(R.id.airline_title);
        airlineSubtitle=view.findViewById(R.id.airline_subtitle);
        airlineLogoGridView=view.findViewById(R.id.airline_logo_container);
        countrySelectedPanel=view.findViewById(R.id.ll_country_selected);
        countrySelectedName=view.findViewById(R.id.tv_country_selected_name);
        countrySelectedFlag=view.findViewById(R.id.iv_country_selected_flag);
        bannerCovidFree=view.findViewById(R.id.bannerCovidFree);
        closeBannerCovid=view.findViewById(R.id.closeBannerCovid);
        progress=new ViewHolderProgressOverlay(view.findViewById(R.id.progress_overlay));

        // The adapter starts empty and receives the airline list in updateUICountryDetail.
        airlinesAdapter=new AirlinesAdapter(new ArrayList<>(), getContext());
        airlineLogoGridView.setAdapter(airlinesAdapter);
    }

    @Override
    public void uiEventListener() {
        // Casts the tapped adapter item to Covid19Airline and opens its specific URL.
        airlineLogoGridView.setOnItemClickListener((parent, view, position, id) -> ApplicationWelviDex.openWebUrl(((Covid19Airline) airlinesAdapter.getItem(position)).getSpecificUrl(), requireContext()));
        closeBannerCovid.setOnClickListener(view -> bannerCovidFree.setVisibility(View.GONE));
        // The banner leads to the insurance screen in whichever host activity is showing it; in
        // any other activity a tap does nothing.
        bannerCovidFree.setOnClickListener(view -> {
            if(getActivity() instanceof ServiceActivity) {
                Fragment f=null;
                try {
                    // Reflective construction; any checked exception it throws is rethrown
                    // unchecked, which crashes the click.
                    f=TravelInsuranceMainFragment.class.newInstance();
                } catch (Exception e) {
                    throw new RuntimeException(e);
                }
                ((ServiceActivity) getActivity()).goToFragment(f);
            } else if(getActivity() instanceof MainActivity) {
               ((MainActivity) getActivity()).route(RouterFragments.INSURANCE);
            }
        });
        countrySelectedPanel.setOnClickListener(view -> {
            // The picker opens only once the overall model has loaded, because its country list is
            // what gets offered.
            if(covidViewModel.getCovid19VM() != null && covidViewModel.getCovid19VM().getValue() != null) {
                // The picker gets a copy of the available countries. Its callback pops the picker
                // off the back stack and then sets the selection, whose observer triggers
                // changeCountry.
                GenericListFragment fragment=GenericListFragment.newInstance(new ArrayList(covidViewModel.getCovid19VM().getValue().getAvailableCountry()), getString(R.string.searchCovid), item -> {
                    requireActivity().getSupportFragmentManager().popBackStack();
                    if(item instanceof Covid19Country) {
                        Covid19Country country=(Covid19Country) item;
                        mCovid19CountrySelected.setValue(country);
                    }
                });
                // The picker is added over R.id.container rather than replacing it, and is placed
                // on the back stack so that popBackStack in the callback removes it. Committing
                // while allowing state loss avoids an exception after onSaveInstanceState.
                requireActivity().getSupportFragmentManager().beginTransaction().addToBackStack(null).add(R.id.container, fragment).commitAllowingStateLoss();
            }
        });
    }

    /**
     * Reads the current values of both LiveData, so it assumes the overall model is already set
     * whenever a detail arrives.
     */
    private void updateUICountryDetail() {
        Covid19Model model=covidViewModel.getCovid19VM().getValue();
        Covid19CountryDetail detail=covidViewModel.getCountryDetail().getValue();
        GraphicHelper.loadImageFromUrl(model.getHeaderImageUrl(), serviceImage);
        serviceTitle.setText(model.getTitle());
        serviceBody.setText(model.getBody());
        officialTitle.setText(detail.getOfficialTitle());
        officialSubtitle.setText(detail.getOfficialSubtitle());
        bulledList(detail.getOfficialUrls(), officialListContainer);
        guidelineTitle.setText(detail.getGuidelinesTitle());
        guidelineSubtitle.setText(detail.getGuidelinesSubtitle());
        bulledList(detail.getGuidelinesUrls(), guidelineListContainer);
        airlineTitle.setText(detail.getAirlinesTitle());
        airlineSubtitle.setText(detail.getAirlinesSubtitle());
        // The airline grid is refilled and then resized, because its height comes from the new
        // item count.
        airlinesAdapter.updateItems(detail.getAirlinesUrls());
        // Height in raw pixels: the count is halved with integer division, then 1 is added, the
        // result is doubled and multiplied by 70. For 5 airlines that gives (2 + 1) * 2 * 70 =
        // 420, and 4 airlines give the same 420. An empty list still gets 140.
        airlineLogoGridView.getLayoutParams().height=(((airlinesAdapter.getCount() / 2) + 1) * 2) * 70;
        // Each subtitle is hidden when its text is null or empty, so the layout leaves no blank
        // line behind.
        if(TextUtils.isEmpty(detail.getOfficialSubtitle())) {
            officialSubtitle.setVisibility(View.GONE);
        } else {
            officialSubtitle.setVisibility(View.VISIBLE);
        }
        if(TextUtils.isEmpty(detail.getGuidelinesSubtitle())) {
            guidelineSubtitle.setVisibility(View.GONE);
        } else {
            guidelineSubtitle.setVisibility(View.VISIBLE);
        }
        if(TextUtils.isEmpty(detail.getAirlinesSubtitle())) {
            airlineSubtitle.setVisibility(View.GONE);
        } else {
            airlineSubtitle.setVisibility(View.VISIBLE);
        }
    }

    private void updateUICountrySelected() {
        // Fires for both the automatic pick and the picker choice, then hands the code to the view
        // model. The country-detail observer redraws when that detail emits.
        GraphicHelper.loadImageFromUrl(mCovid19CountrySelected.getValue().getImageUrl(), countrySelectedFlag);
        countrySelectedName.setText(mCovid19CountrySelected.getValue().getCountryName());
        covidViewModel.changeCountry(mCovid19CountrySelected.getValue().getCountryCode());
    }

    /**
     * Builds one clickable text row per labelled URL, in list order. Clearing the container first
     * keeps rows from stacking up when a country is picked again.
     */
    private void bulledList(List<Covid19LabelledUrl> urls, LinearLayout container) {
        container.removeAllViews();
        for(Covid19LabelledUrl url:urls) {
            TextView label=new TextView(getContext());
            // Each row is a bullet (&#8226;) followed by the underlined label.
            SpannableString ss=new SpannableString(Html.fromHtml("&#8226; <u>" + url.getLabel() + "</u>"));
            label.setText(ss);
            // The size is in scaled pixels, while the 32 top margin below is in raw pixels.
            label.setTextSize(16);
            LinearLayout.LayoutParams lp=new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            lp.setMargins(0, 32, 0, 0);
            label.setLayoutParams(lp);
            label.setTextColor(ResourcesCompat.getColor(getResources(), R.color.lightblue4, null));
            // Each row captures its own URL entry and opens that link when tapped.
            label.setOnClickListener(view -> ApplicationWelviDex.openWebUrl(url.getUrl(), requireContext()));
            container.addView(label);
        }
    }
}
