/*
 * Pairs a routed screen with string extras built up through chained addExtra calls. getExtras
 * returns the Bundle this object holds, so anything put into it later also shows up here.
 */
package welvidex.safebag.com.welvidex.fragment.routers;

import android.os.Bundle;

/**
 * A routed screen with the extras that become its fragment's arguments.
 */
public class BundledRoutable implements Routable {

    private final RouterFragments routerFragment;
    private final Bundle extras = new Bundle();

    public BundledRoutable(RouterFragments routerFragment) {
        this.routerFragment = routerFragment;
    }

    /**
     * Returns this object so that calls can be chained. A repeated key replaces the earlier value.
     */
    public BundledRoutable addExtra(String key, String value) {
        extras.putString(key, value);
        return this;
    }

    public RouterFragments getRouterFragment() {
        return routerFragment;
    }

    public Bundle getExtras() {
        return extras;
    }
}
