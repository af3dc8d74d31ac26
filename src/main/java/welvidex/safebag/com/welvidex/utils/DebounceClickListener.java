package welvidex.safebag.com.welvidex.utils;

import android.os.SystemClock;
import android.view.View;

/**
 * Passes a click on only when 600 ms have gone by since the last click it passed on, so a double
 * tap opens a screen once.
 */
public class DebounceClickListener implements View.OnClickListener {

    private static final long DEBOUNCE_MILLIS = 600;

    private final View.OnClickListener listener;
    // Starts one interval back, so the very first click always passes.
    private long lastClickTime = -DEBOUNCE_MILLIS;

    public DebounceClickListener(View.OnClickListener listener) {
        this.listener = listener;
    }

    @Override
    public void onClick(View view) {
        long now = SystemClock.elapsedRealtime();
        if (now - lastClickTime < DEBOUNCE_MILLIS) {
            return;
        }
        lastClickTime = now;
        listener.onClick(view);
    }
}
