/*
 * Binds the menu dialog's views and forwards each item click to the Presenter, which routes to a
 * screen and dismisses, starts a profile picture, or closes the app. The holder keeps no state
 * beyond the views and the presenter. setUser fills in the name and picture, and conceal hands
 * dismissal to the presenter.
 */
package welvidex.safebag.com.welvidex.fragment.menu;

import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.safebag.welvidex.R;

import welvidex.safebag.com.welvidex.fragment.routers.RouterFragments;
import welvidex.safebag.com.welvidex.models.UserModel;

/**
 * Views of menu_dialog_fragment: the user's name and picture, one item per routed screen, close app.
 */
public class VhMenu {

    private final Presenter presenter;

    private final TextView userName;
    private final ImageView userPicture;

    public VhMenu(View contentMenu, Presenter presenter) {
        this.presenter = presenter;
        userName = contentMenu.findViewById(R.id.menuUserName);
        userPicture = contentMenu.findViewById(R.id.menuUserPicture);

        // A tap on the picture asks the presenter for a new picture instead of routing anywhere.
        userPicture.setOnClickListener(v -> presenter.tryTakeProfilePicture());
        contentMenu.findViewById(R.id.menuPromotions).setOnClickListener(v -> presenter.routeAndDismiss(RouterFragments.PROMOTIONS));
        contentMenu.findViewById(R.id.menuPlatinum).setOnClickListener(v -> presenter.routeAndDismiss(RouterFragments.PLATINUM));
        contentMenu.findViewById(R.id.menuMessages).setOnClickListener(v -> presenter.routeAndDismiss(RouterFragments.MESSAGES));
        contentMenu.findViewById(R.id.menuPrivacy).setOnClickListener(v -> presenter.routeAndDismiss(RouterFragments.PRIVACY));
        contentMenu.findViewById(R.id.menuCloseApp).setOnClickListener(v -> presenter.totallyCloseApp());
    }

    /**
     * Only forwards to tryDismiss; whether the menu actually closes is up to the presenter.
     */
    public void conceal() {
        presenter.tryDismiss();
    }

    /**
     * Without a bitmap the layout's placeholder picture stays.
     */
    public void setUser(UserModel user, Bitmap picture) {
        // user must not be null, since its name is read unconditionally.
        userName.setText(user.getName());
        if (picture != null)
            userPicture.setImageBitmap(picture);
    }
}
