/*
 * Loads the banners of one travel each time its view is created and lists them in a LinearLayout.
 * The travel id comes from the arguments. A successful answer becomes one inflated row per banner,
 * with its image, its title and a tap that hands the banner's link to
 * ApplicationWelviDex.openWebUrl. A failed request or an unsuccessful answer leaves the layout as
 * it was inflated.
 */
package welvidex.safebag.com.welvidex.fragment.banners;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.safebag.welvidex.R;

import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import welvidex.safebag.com.welvidex.api.typeresponse.BannerListResponse;
import welvidex.safebag.com.welvidex.api_retrofit.ApiProvider;
import welvidex.safebag.com.welvidex.helper.GraphicHelper;
import welvidex.safebag.com.welvidex.models.BannerModel;
import welvidex.safebag.com.welvidex.utils.ApplicationWelviDex;

/**
 * The banners the API has for a travel; a tap opens the banner's page.
 */
public class BannersFragment extends Fragment {

    private LinearLayout llBanners;

    public static Fragment newInstance(Integer idTravel) {
        BannersFragment fragment = new BannersFragment();
        Bundle args = new Bundle();
        args.putInt("idTravel", idTravel);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        llBanners = (LinearLayout) inflater.inflate(R.layout.fragment_banners, container, false);
        // A new request is sent every time the view is created, for example on return from the
        // back stack.
        ApiProvider.getApi().travelBanners(requireArguments().getInt("idTravel")).enqueue(new Callback<BannerListResponse>() {
            @Override
            public void onResponse(Call<BannerListResponse> call, Response<BannerListResponse> response) {
                // isAdded drops an answer that arrives after the fragment has left, when
                // showBanners could no longer inflate rows or reach a context.
                if (isAdded() && response.body() != null && response.body().getSuccess()) {
                    showBanners(response.body().getResponse());
                }
            }

            @Override
            public void onFailure(Call<BannerListResponse> call, Throwable t) {
            }
        });
        return llBanners;
    }

    private void showBanners(List<BannerModel> banners) {
        // Clears whatever the inflated layout holds, so only the answer's banners are shown.
        llBanners.removeAllViews();
        for (BannerModel banner : banners) {
            View item = getLayoutInflater().inflate(R.layout.item_banner, llBanners, false);
            GraphicHelper.loadImageFromUrl(banner.getImageUrl(), item.findViewById(R.id.iv_banner));
            ((TextView) item.findViewById(R.id.tv_banner_title)).setText(banner.getTitle());
            // The context is looked up at tap time, not captured when the row is built.
            item.setOnClickListener(v -> ApplicationWelviDex.openWebUrl(banner.getLink(), requireContext()));
            llBanners.addView(item);
        }
    }
}
