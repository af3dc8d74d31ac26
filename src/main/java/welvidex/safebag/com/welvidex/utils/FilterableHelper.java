package welvidex.safebag.com.welvidex.utils;

import android.content.Context;

/**
 * Host of a filterable list: gives the adapter its context and shows or hides the list after a
 * filtering run.
 */
public interface FilterableHelper {
    Context getContext();

    void showHideList();
}
