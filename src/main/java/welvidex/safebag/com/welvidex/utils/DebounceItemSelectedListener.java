package welvidex.safebag.com.welvidex.utils;

import android.os.SystemClock;

/**
 * Passes a selection on only when 600 ms have gone by since the last selection it passed on.
 */
public class DebounceItemSelectedListener implements OnItemSelectedListener {

    private static final long DEBOUNCE_MILLIS = 600;

    private final OnItemSelectedListener listener;
    // Starts one interval back, so the very first selection always passes.
    private long lastSelectionTime = -DEBOUNCE_MILLIS;

    public DebounceItemSelectedListener(OnItemSelectedListener listener) {
        this.listener = listener;
    }

    @Override
    public void onItemSelected(Object item) {
        long now = SystemClock.elapsedRealtime();
        if (now - lastSelectionTime < DEBOUNCE_MILLIS) {
            return;
        }
        lastSelectionTime = now;
        listener.onItemSelected(item);
    }
}
