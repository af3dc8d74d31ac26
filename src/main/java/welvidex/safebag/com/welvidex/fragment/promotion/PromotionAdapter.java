/*
 * Feeds a ListView with promotion rows, each showing an image, title, two info lines, a status
 * label with an optional tinted background, and a description that can fold open. updateItems
 * swaps in a new list, sorts it so active promotions come first, and notifies the view to redraw.
 * getView builds each row from a UIPromotionModel. When expansion is enabled, taps flip the
 * model's description-visible flag, so the open or closed state is kept on the item itself.
 * toggleDescriptionVisibility keeps the arrow image and the description visibility in step.
 */
package welvidex.safebag.com.welvidex.fragment.promotion;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.graphics.drawable.DrawableCompat;

import com.safebag.welvidex.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import welvidex.safebag.com.welvidex.helper.GraphicHelper;
import welvidex.safebag.com.welvidex.models.UIPromotionModel;

public class PromotionAdapter extends BaseAdapter {

    private final Context context;
    /**
     * Set once at construction: true lets a tap on the row open or close its description; false
     * hides both the arrow and the description.
     */
    private boolean canExpandCell;

    private List<UIPromotionModel> list;

    public PromotionAdapter(Context context, boolean canExpandCell) {
        super();
        this.list = new ArrayList<>();
        this.context = context;
        this.canExpandCell = canExpandCell;
    }

    /**
     * A null list is ignored and the current rows stay. A non-null list is kept by reference and
     * sorted in place, so the caller's list order changes too.
     */
    public void updateItems(List<UIPromotionModel> list) {
        if (list != null) {
            this.list = list;
            sortItems(list);
            notifyDataSetChanged();
        }
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Each call inflates a new row and does not reuse convertView, so the listeners below
        // always capture this row's own views.
        @SuppressLint({"SetTextI18n", "ViewHolder"}) View rowView = LayoutInflater.from(context).inflate(R.layout.adapter_promo, null);

        LinearLayout container = rowView.findViewById(R.id.promotions_container);
        final ImageView iconResource = rowView.findViewById(R.id.imageLeft);
        final TextView title = rowView.findViewById(R.id.tv_name_promo);
        final ImageView arrowView = rowView.findViewById(R.id.iv_expande);
        final TextView firstRowTextView = rowView.findViewById(R.id.tv_inserted_on);
        final TextView secondRowTextView = rowView.findViewById(R.id.tv_expired_on);
        final TextView statusTextView = rowView.findViewById(R.id.tv_status_promo);
        final TextView descriptionTextView = rowView.findViewById(R.id.tv_description_promo);
        final UIPromotionModel item = (UIPromotionModel) getItem(position);
        if (item != null) {

            if (canExpandCell) {
                container.setOnClickListener(v -> {
                    // The open or closed state lives on the model, so it survives when the row is
                    // rebuilt on scroll or after notifyDataSetChanged.
                    item.setDescriptionVisible(!item.isDescriptionVisible());
                    toggleDescriptionVisibility(item.isDescriptionVisible(), descriptionTextView, arrowView);
                });

                arrowView.setVisibility(View.VISIBLE);
            }
            else {
                // Forces the flag off so descriptions cannot stay open in a list where they cannot
                // be toggled.
                item.setDescriptionVisible(false);
                arrowView.setVisibility(View.GONE);
            }

            GraphicHelper.loadImageFromUrl(item.getImageUrl(), iconResource);
            title.setText(item.getTitle());
            descriptionTextView.setText(item.getDescription());

            // Applies the stored state now, so a row that was open before a redraw comes back
            // open.
            toggleDescriptionVisibility(item.isDescriptionVisible(), descriptionTextView, arrowView);

            firstRowTextView.setText(item.getFirstRow());
            secondRowTextView.setText(item.getSecondRow());
            statusTextView.setText(item.getStatus());
            if (item.getBackgroundStatusColor() != null) {
                // The rounded background is wrapped and tinted with the item's color string;
                // Color.parseColor throws IllegalArgumentException for strings it cannot parse,
                // such as an empty one.
                @SuppressLint("UseCompatLoadingForDrawables") Drawable customRoundedDrawable = context.getResources().getDrawable(R.drawable.background_rounded_white_transparent);
                Drawable wrappedStateDrawable = DrawableCompat.wrap(customRoundedDrawable);
                statusTextView.setBackground(wrappedStateDrawable);

                DrawableCompat.setTint(
                        wrappedStateDrawable,
                        Color.parseColor(item.getBackgroundStatusColor())
                );
            }
        }

        return rowView;
    }

    /**
     * visible true shows the description with an up arrow; false hides it with a down arrow.
     */
    private void toggleDescriptionVisibility(boolean visible, TextView descriptionTextView, ImageView arrowView) {
        if (visible) {
            arrowView.setImageResource(R.drawable.gray_arrow_up_icon);
            descriptionTextView.setVisibility(View.VISIBLE);
        } else {
            arrowView.setImageResource(R.drawable.gray_arrow_down_icon);
            descriptionTextView.setVisibility(View.GONE);
        }
    }

    /**
     * Orders rows with getActive() == 1 ahead of all others and treats rows within each group as
     * equal. Collections.sort is stable, so their relative order is kept: active flags [0,1,0,1]
     * become [1,1,0,0] with each group in its original order.
     */
    private void sortItems(List<UIPromotionModel> list) {
        Collections.sort(list, (left, right) -> {
            int ris;
            if (left.getActive() == 1 && right.getActive() != 1)
                ris = -1;
            else if (left.getActive() != 1 && right.getActive() == 1) {
                ris = 1;
            } else {
                ris = 0;
            }
            return ris;
        });
    }
}
