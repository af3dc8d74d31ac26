/*
 * Draws a help overlay over the hosting ServiceActivity. For each listed view that is visible, its
 * screen rectangle is moved up by the status-bar height and grown or shrunk by the padding mode. A
 * description label is placed beside it according to its position setting. All rectangles go to
 * one TransparentView, and tapping it acts as back. The labels fade in one after another.
 */
package welvidex.safebag.com.welvidex.fragment;

import android.graphics.Rect;
import android.graphics.RectF;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.res.ResourcesCompat;
import androidx.fragment.app.Fragment;

import com.safebag.welvidex.R;

import java.util.ArrayList;
import java.util.List;

import welvidex.safebag.com.welvidex.activity.ServiceActivity;
import welvidex.safebag.com.welvidex.api.Enums;
import welvidex.safebag.com.welvidex.customwidget.TransparentView;
import welvidex.safebag.com.welvidex.models.InfoLayoutModel;

public class InfoLayoutFragment extends Fragment {
    /**
     * Label width per character: a 4-character description gives a 4 × 30 = 120 px label,
     * TEXT_HEIGHT px tall.
     */
    final int UNIT = 30;
    final int TEXT_HEIGHT = 70;
    final int MARGIN_BOX = UNIT/2;
    final int CLOSE_DIM = 144;
    final int SMALL_PADDING_DIM = 5;
    final int LARGE_PADDING_DIM = 2* SMALL_PADDING_DIM;
    RelativeLayout rootLayout;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        rootLayout = (RelativeLayout) inflater.inflate(R.layout.info_layout, container, false);
        RelativeLayout boxContainer = rootLayout.findViewById(R.id.rl_info_container);

        int statusBarHeight = 0;
        // The status-bar height is looked up by its platform resource name and stays 0 when that
        // resource is absent.
        int resourceId = getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (resourceId > 0) {
            statusBarHeight = getResources().getDimensionPixelSize(resourceId);
        }

        List<RectF> rectangles = new ArrayList<>();
        List<TextView> labels = new ArrayList<>();
        // The host must be a ServiceActivity, or this cast throws.
        for (InfoLayoutModel infoLayoutModel : ((ServiceActivity)getActivity()).getListInfoLayoutModel()) {
            if (isVisible(infoLayoutModel.getView())) {
                Rect rect = new Rect();
                infoLayoutModel.getView().getGlobalVisibleRect(rect);
                // Global coordinates include the status bar; subtracting its height moves each
                // rectangle into the frame below it.
                int top = rect.top - statusBarHeight;
                int bottom = rect.bottom - statusBarHeight;
                int left = rect.left;
                int right = rect.right;

                // SMALL_PADDING grows each side by 5 px and LARGE_PADDING by 10. INSET shrinks the
                // height by 5 px per side and the width by 40 per side. Any other mode leaves the
                // rectangle as measured.
                switch (infoLayoutModel.getInfoPadding()) {
                    case SMALL_PADDING:
                        top -= SMALL_PADDING_DIM;
                        bottom += SMALL_PADDING_DIM;
                        left -= SMALL_PADDING_DIM;
                        right += SMALL_PADDING_DIM;
                        break;
                    case LARGE_PADDING:
                        top -= LARGE_PADDING_DIM;
                        bottom += LARGE_PADDING_DIM;
                        left -= LARGE_PADDING_DIM;
                        right += LARGE_PADDING_DIM;
                        break;
                    case INSET:
                        top += SMALL_PADDING_DIM;
                        bottom -= SMALL_PADDING_DIM;
                        left += 40;
                        right -= 40;
                        break;
                }

                RectF rectangle = new RectF(left, top, right, bottom);
                rectangles.add(rectangle);

                int width = (int) rectangle.width();
                int height = (int) rectangle.height();
                int textSizeWithPadding = UNIT * infoLayoutModel.getDescription().length();

                // E.g. rect left 100 and width 200 with a 120 px label: 100 + 100 − 60 = 140, so
                // the label is centred horizontally.
                int translationX = left + width / 2 - textSizeWithPadding / 2; // by default standing the TextView in the middle of the rect
                int translationY = top + height / 2 - TEXT_HEIGHT / 2;
                switch (infoLayoutModel.getDescriptionPosition()) { // label position
                    case TOP:
                        // E.g. top 400 and height 100 give 400 − 50 − 30 = 320, placing the label
                        // above the rect.
                        translationY = top - height / 2 - UNIT;
                        break;
                    case RIGHT:
                        translationX = right + MARGIN_BOX;
                        break;
                    case BOTTOM:
                        translationY = bottom + MARGIN_BOX;
                        switch (infoLayoutModel.getInfoPadding()) {
                            case LEFT_LARGE_PADDING:
                                // Subtracting half the width from the centred x leaves left −
                                // label/2, so the label centres on the rect's left edge.
                                translationX -= width/2;
                                break;
                        }
                        break;
                    case LEFT:
                        // The label ends MARGIN_BOX left of the rect.
                        translationX = left - textSizeWithPadding - MARGIN_BOX;
                        break;
                    // Any other position places the label below the rect, centred horizontally.
                    default:
                        translationY = bottom + MARGIN_BOX;
                        break;
                }

                TextView label = new TextView(getContext());
                label.setLayoutParams(new ViewGroup.LayoutParams(textSizeWithPadding, TEXT_HEIGHT));
                label.setText(infoLayoutModel.getDescription());
                label.setTextColor(ResourcesCompat.getColor(getResources(), R.color.white, null));
                label.setGravity(Gravity.CENTER);
                label.setBackground(ResourcesCompat.getDrawable(getResources(), R.drawable.background_rounded_lightblue5, null));
                label.setPadding(8, 0, 8, 0);
                label.setTranslationY(translationY);
                label.setTranslationX(translationX);
                labels.add(label);
            }
        }

        TransparentView transparentView = new TransparentView(getContext(), rectangles);
        boxContainer.addView(transparentView);

        transparentView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                getActivity().onBackPressed();
            }
        });

        // Labels start fading in at 100 ms, then 125, 150, and so on, in list order.
        int offset = 100;
        for (final TextView label : labels) {
            Animation animIn = AnimationUtils.loadAnimation(getContext(), R.anim.fast_fade_in);
            animIn.setStartOffset(offset);
            offset = offset + 25;
            boxContainer.addView(label);
            label.startAnimation(animIn);
        }

        return rootLayout;
    }


    /**
     * Returns false for a null view, one not shown, or one with zero measured width or height.
     * Otherwise it returns true only when the view's top edge on screen lies above the display
     * height.
     */
    public boolean isVisible(View view) {
        if (view == null) {
            return false;
        }
        if (!view.isShown()) {
            return false;
        }
        if (view.getMeasuredWidth() == 0 || view.getMeasuredHeight() == 0) {
            return false;
        }
        final Rect actualPosition = new Rect();
        view.getGlobalVisibleRect(actualPosition);
        int[] xy= new int[2];
        view.getLocationOnScreen(xy);
        DisplayMetrics metrics = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(metrics);
        int screenHeight = metrics.heightPixels;

        if( xy[1] < screenHeight ) {
            return true;
        }
        return false;
    }


}
