package welvidex.safebag.com.welvidex.customwidget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Region;
import android.graphics.Xfermode;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import androidx.core.content.ContextCompat;
import androidx.core.content.res.ResourcesCompat;

import com.safebag.welvidex.R;

/**
 * Use of PorterDuff.Mode.Src for changing background of layout with a cut on overlapping previous layout
 */
public class CutLayout extends FrameLayout {

    /**
     * SRC makes the path's pixels replace whatever the children drew beneath them in the offscreen
     * layer, instead of blending with it.
     */
    private final Xfermode pdMode = new PorterDuffXfermode(PorterDuff.Mode.SRC);

    final int percWidth = 8;
    /**
     * In pixels. Integer division gives cornerDim*2/5 = 10, *4/5 = 20, /5 = 5 and *2 = 50.
     */
    private final int cornerDim = 25;

    private final Path path = new Path();
    private Paint paint;
    private int color;
    public static final int LEFT = 0;
    public static final int RIGHT = 1;

    private int direction = LEFT;

    public CutLayout(final Context context, final AttributeSet attrs) {
        super(context, attrs);

        // The TypedArray must be recycled, so the finally block runs even if reading a value
        // throws.
        final TypedArray typedArray = context.getTheme().obtainStyledAttributes(attrs, R.styleable.CutLayout, 0, 0);
        try {
            // reads the background color resource from the attributes, white by default, as
            // setColor takes it
            color = typedArray.getResourceId(R.styleable.CutLayout_cutColor, R.color.white);
            direction = typedArray.getInteger(R.styleable.CutLayout_cutDirection, LEFT);
        } finally {
            typedArray.recycle();
        }

        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    }

    /**
     * This constructor reads no attributes, so color stays 0 and direction stays LEFT.
     */
    public CutLayout(final Context context, final AttributeSet attrs, final int defStyleAttr, final int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    }

    /*
        METHODS
     */

    @Override
    protected void dispatchDraw(final Canvas canvas) {

        // save to restore canvas at the end
        final int saveCount = canvas.saveLayer(0, 0, getWidth(), getHeight(), null, Canvas.ALL_SAVE_FLAG);

        // draw children of view
        super.dispatchDraw(canvas);

        final int bottom = canvas.getHeight();

        // clear
        paint.setXfermode(pdMode);
        path.reset();

        final int width = canvas.getWidth();
        // se la direzione della diagonale è da sinistra a destra
        if(direction == LEFT) {
            // The top edge stops 80 px from the right. With width 1080, floor is 1000: the path
            // starts at (1030,10) and curves to (1000,0) through the control point (1020,0).
            final int floor = width - 80;
            path.moveTo(width - cornerDim * 2, cornerDim * 2 / 5);
            path.quadTo(floor + cornerDim * 4 / 5, 0, floor, 0);
            path.lineTo(cornerDim, 0);
            path.quadTo(0,0, 0,cornerDim);
            path.lineTo(0, bottom); // side vertical
            path.lineTo(width, bottom);
            // Only this branch rounds the bottom-right corner, ending at (width-10, bottom-5).
            path.quadTo(width - cornerDim * 2 / 5, bottom, width - cornerDim * 2 / 5, bottom - cornerDim / 5);
            path.close();
        }
        else {
            // This mirrors the LEFT shape: the path starts at (50,10) and curves to (80,0) through
            // (60,0). The bottom-left corner is left square.
            final int floor = 80;
            path.moveTo(cornerDim * 2, cornerDim * 2 / 5);
            path.quadTo(floor - cornerDim * 4 / 5, 0, floor, 0);
            path.lineTo(width - cornerDim, 0);
            path.quadTo(width,0, width, cornerDim);
            path.lineTo(width, bottom); // side vertical
            path.lineTo(0, bottom);
            path.close();
        }

        // draw it to clear
        canvas.save();

        canvas.drawPath(path, paint);

        // clip to the drawn shape
        canvas.clipPath(path, Region.Op.INTERSECT);

        // fill with the background color, white if it cannot be resolved
        try{
            canvas.drawColor(ContextCompat.getColor(getContext(), color));
        } catch (Exception e){
            canvas.drawColor(ContextCompat.getColor(getContext(), R.color.white));
        }

        // remove saved canvas
        canvas.restoreToCount(saveCount);

        // reset the xfermode
        paint.setXfermode(null);

    }

    /**
     * The value is boxed, and setColor(null) throws when it is unboxed into the int field.
     */
    public Integer getColor() {
        return color;
    }

    public void setColor(Integer color) {
        this.color = color;
    }

    public int getDirection() {
        return direction;
    }

    /**
     * Any value other than LEFT draws the RIGHT shape. The setters do not invalidate, so a change
     * shows at the next draw.
     */
    public void setDirection(int direction) {
        this.direction = direction;
    }
}
