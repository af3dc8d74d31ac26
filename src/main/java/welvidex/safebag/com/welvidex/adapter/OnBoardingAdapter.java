/*
 * Serves a ViewPager one inflated page per layout id, creating a page when the pager asks for its
 * position and removing it when the pager drops it.
 */
package welvidex.safebag.com.welvidex.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;

import java.util.List;

/**
 * One tutorial page per layout resource id, in the given order.
 */
public class OnBoardingAdapter extends PagerAdapter {

    private final Context context;
    private final List<Integer> layouts;

    public OnBoardingAdapter(Context context, List<Integer> layouts) {
        this.context = context;
        this.layouts = layouts;
    }

    @Override
    public int getCount() {
        return layouts.size();
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
        // The key that instantiateItem returns is the page view itself, so identity is the match.
        return view == object;
    }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        // The page is inflated unattached and then added by hand, because the pager expects
        // instantiateItem to put the page into the container.
        View page = LayoutInflater.from(context).inflate(layouts.get(position), container, false);
        container.addView(page);
        return page;
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        container.removeView((View) object);
    }
}
