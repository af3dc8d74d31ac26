package welvidex.safebag.com.welvidex.fragment.tickets;

import android.database.DataSetObserver;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.safebag.welvidex.R;

/**
 * A screen of passes: one pager page per pass, or the subclass's no-item view when there is none;
 * its add button calls addNewItem. The info page (fragmentPageInfo, e.g. where passes are bought)
 * is shown over the passes in page_info_container.
 */
public abstract class GenericPassFragment extends Fragment {

    private ViewPager passesPager;
    private ViewGroup noItemContainer;
    private PagerAdapter pagerAdapter;

    // The pages may change while shown (a pass bought from the info page).
    private final DataSetObserver itemsObserver = new DataSetObserver() {
        @Override
        public void onChanged() {
            showItemsOrNoItem();
        }
    };

    public abstract View noItemView();

    /**
     * The pages of the passes; null shows the no-item view.
     */
    public abstract PagerAdapter buildPagerAdapter();

    /**
     * The page shown by goToPageInfo; null when the screen has none.
     */
    public abstract Fragment fragmentPageInfo();

    public abstract void addNewItem();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_generic_pass, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        passesPager = view.findViewById(R.id.passesPager);
        noItemContainer = view.findViewById(R.id.noItemContainer);
        noItemContainer.addView(noItemView());
        view.findViewById(R.id.addPass).setOnClickListener(v -> addNewItem());

        pagerAdapter = buildPagerAdapter();
        if (pagerAdapter != null) {
            passesPager.setAdapter(pagerAdapter);
            pagerAdapter.registerDataSetObserver(itemsObserver);
        }
        showItemsOrNoItem();
    }

    @Override
    public void onDestroyView() {
        if (pagerAdapter != null) {
            pagerAdapter.unregisterDataSetObserver(itemsObserver);
        }
        super.onDestroyView();
    }

    public PagerAdapter getPagerAdapter() {
        return pagerAdapter;
    }

    public void goToPageInfo() {
        Fragment pageInfo = fragmentPageInfo();
        if (pageInfo != null) {
            getChildFragmentManager().beginTransaction().replace(R.id.page_info_container, pageInfo).commit();
        }
    }

    /**
     * Removes every page shown over the passes.
     */
    public void closePageInfo() {
        FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
        for (Fragment fragment : getChildFragmentManager().getFragments()) {
            transaction.remove(fragment);
        }
        transaction.commit();
    }

    private void showItemsOrNoItem() {
        boolean noItem = pagerAdapter == null || pagerAdapter.getCount() == 0;
        passesPager.setVisibility(noItem ? View.GONE : View.VISIBLE);
        noItemContainer.setVisibility(noItem ? View.VISIBLE : View.GONE);
    }
}
