/*
 * Callback asked to begin dragging the given RecyclerView row.
 */
package welvidex.safebag.com.welvidex.utils;

import androidx.recyclerview.widget.RecyclerView;

public interface OnStartDragListener {
    void onStartDrag(RecyclerView.ViewHolder viewHolder);
}
