/*
 * Callback for a picked item, passed untyped as Object.
 */
package welvidex.safebag.com.welvidex.utils;

public interface OnItemSelectedListener {
    void onItemSelected(Object item);
}
