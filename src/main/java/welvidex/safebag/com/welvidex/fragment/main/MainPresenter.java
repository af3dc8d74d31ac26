package welvidex.safebag.com.welvidex.fragment.main;

import welvidex.safebag.com.welvidex.api.Enums;
import welvidex.safebag.com.welvidex.fragment.routers.Routable;

/**
 * Navigation offered by the home host (MainActivity) to the home screen and the menu.
 */
public interface MainPresenter {

    void goToService(Enums.ServiceType serviceType, boolean autoMatching);

    void route(Routable routable);

    void tryTakeProfilePicture();

    void showMenu();

    void showPrivacy();

    void drTravel();
}
