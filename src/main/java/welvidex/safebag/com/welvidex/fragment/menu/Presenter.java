package welvidex.safebag.com.welvidex.fragment.menu;

import welvidex.safebag.com.welvidex.fragment.routers.Routable;

/**
 * Actions of the menu's items, carried out by MenuDialogFragment.
 */
public interface Presenter {

    void routeAndDismiss(Routable routable);

    void tryTakeProfilePicture();

    void tryDismiss();

    void totallyCloseApp();
}
