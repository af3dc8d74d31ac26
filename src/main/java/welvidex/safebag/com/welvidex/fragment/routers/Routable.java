package welvidex.safebag.com.welvidex.fragment.routers;

/**
 * A screen that SosTravelActivity.route opens in GenericActivity: a RouterFragments constant, or a
 * BundledRoutable when the screen takes arguments.
 */
public interface Routable {
}
