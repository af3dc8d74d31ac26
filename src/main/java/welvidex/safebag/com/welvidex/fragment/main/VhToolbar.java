package welvidex.safebag.com.welvidex.fragment.main;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.safebag.welvidex.R;

/**
 * The app's own toolbar (layout toolbar): the home form shows logo and menu icon, the back form
 * shows the back icon and a title.
 */
public class VhToolbar {

    public interface ToolbarClickListeners {
        void onLogoCick();

        void onLeftIconCick();

        void showMenu();
    }

    private final ImageView toolbarLogo;
    private final ImageView toolbarLeftIcon;
    private final TextView toolbarTitle;
    private final ImageView toolbarMenu;

    public VhToolbar(View toolbar, ToolbarClickListeners listeners) {
        toolbarLogo = toolbar.findViewById(R.id.toolbarLogo);
        toolbarLeftIcon = toolbar.findViewById(R.id.toolbarLeftIcon);
        toolbarTitle = toolbar.findViewById(R.id.toolbarTitle);
        toolbarMenu = toolbar.findViewById(R.id.toolbarMenu);

        toolbarLogo.setOnClickListener(v -> listeners.onLogoCick());
        toolbarLeftIcon.setOnClickListener(v -> listeners.onLeftIconCick());
        toolbarMenu.setOnClickListener(v -> listeners.showMenu());
    }

    public void mainToolbarView() {
        toolbarLeftIcon.setVisibility(View.GONE);
        toolbarLogo.setVisibility(View.VISIBLE);
        // Invisible, not gone: the empty title keeps the menu icon at the right end.
        toolbarTitle.setVisibility(View.INVISIBLE);
        toolbarMenu.setVisibility(View.VISIBLE);
    }

    public void backToolbarView(String title) {
        toolbarLeftIcon.setVisibility(View.VISIBLE);
        toolbarLogo.setVisibility(View.GONE);
        toolbarTitle.setVisibility(View.VISIBLE);
        toolbarTitle.setText(title);
        toolbarMenu.setVisibility(View.GONE);
    }
}
