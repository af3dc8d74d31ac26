package welvidex.safebag.com.welvidex.helper;

import android.app.Activity;
import android.view.View;

import androidx.fragment.app.FragmentActivity;

import com.safebag.welvidex.R;

import welvidex.safebag.com.welvidex.fragment.main.VhToolbar;

/**
 * Finds the activity's toolbar (layout toolbar) and gives the default reactions to its icons.
 */
public class ToolbarHelper {

    /**
     * Null when the activity's layout has no toolbar.
     */
    public static VhToolbar getToolbarViewHolder(FragmentActivity activity, VhToolbar.ToolbarClickListeners listeners) {
        View toolbar = activity.findViewById(R.id.toolbar);
        if (toolbar == null)
            return null;
        return new VhToolbar(toolbar, listeners);
    }

    /**
     * The logo leads home, and it is shown only on the home toolbar: nothing to do.
     */
    public static void onLogoCick(Activity activity) {
    }

    public static void onLeftIconCick(Activity activity) {
        activity.onBackPressed();
    }

    /**
     * Shows the back form of the activity's toolbar with the given title; the back icon calls
     * onBackPressed. Nothing happens when the activity has no toolbar.
     */
    public static void backToolbar(Activity activity, String title) {
        View toolbar = activity.findViewById(R.id.toolbar);
        if (toolbar == null)
            return;
        new VhToolbar(toolbar, new VhToolbar.ToolbarClickListeners() {
            @Override
            public void onLogoCick() {
                ToolbarHelper.onLogoCick(activity);
            }

            @Override
            public void onLeftIconCick() {
                ToolbarHelper.onLeftIconCick(activity);
            }

            @Override
            public void showMenu() {
            }
        }).backToolbarView(title);
    }
}
