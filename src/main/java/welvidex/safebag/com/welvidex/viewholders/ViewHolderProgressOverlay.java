package welvidex.safebag.com.welvidex.viewholders;

import android.view.View;

/**
 * The progress overlay of a screen, shown while a request runs.
 */
public class ViewHolderProgressOverlay {

    private final View overlay;

    public ViewHolderProgressOverlay(View overlay) {
        this.overlay = overlay;
    }

    public void show() {
        overlay.setVisibility(View.VISIBLE);
    }

    public void hide() {
        overlay.setVisibility(View.GONE);
    }
}
