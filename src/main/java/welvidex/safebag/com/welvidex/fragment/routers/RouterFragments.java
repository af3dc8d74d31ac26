/*
 * Maps each routed screen to the Fragment class that is shown for it. Each constant is itself a
 * Routable, so a screen without arguments can be routed by the constant alone, while
 * BundledRoutable wraps one that needs extras.
 */
package welvidex.safebag.com.welvidex.fragment.routers;

import androidx.fragment.app.Fragment;

import welvidex.safebag.com.welvidex.fragment.covid.CovidFragment;
import welvidex.safebag.com.welvidex.fragment.messages.MessageListFragment;
import welvidex.safebag.com.welvidex.fragment.privacy.PrivacyFragment;
import welvidex.safebag.com.welvidex.fragment.promotion.PlatinumFragment;
import welvidex.safebag.com.welvidex.fragment.promotion.PromotionFragment;
import welvidex.safebag.com.welvidex.fragment.travel_insurance.TravelInsuranceMainFragment;

/**
 * The routed screens, each with the fragment that GenericActivity shows for it.
 */
public enum RouterFragments implements Routable {
    COVID_19_SERVICE(CovidFragment.class),
    INSURANCE(TravelInsuranceMainFragment.class),
    PRIVACY(PrivacyFragment.class),
    PROMOTIONS(PromotionFragment.class),
    // MainActivity shows it in its own container (see MainActivity.route)
    PLATINUM(PlatinumFragment.class),
    MESSAGES(MessageListFragment.class);

    /**
     * A class, not an instance: enum constants live as long as the app, so none of them holds on
     * to a fragment.
     */
    private final Class<? extends Fragment> fragmentClass;

    RouterFragments(Class<? extends Fragment> fragmentClass) {
        this.fragmentClass = fragmentClass;
    }

    public Class<? extends Fragment> getFragmentClass() {
        return fragmentClass;
    }
}
