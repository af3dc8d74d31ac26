package welvidex.safebag.com.welvidex.customwidget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.view.View;

import java.util.List;

/**
 * The dim layer of the help overlay: it darkens everything except the given rectangles (in this
 * view's coordinates), through which the framed views stay visible.
 */
public class TransparentView extends View {

    private static final int DIM = Color.argb(190, 0, 0, 0);
    private static final float CORNER = 12f;

    private final List<RectF> holes;
    private final Paint clearPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public TransparentView(Context context, List<RectF> holes) {
        super(context);
        this.holes = holes;
        clearPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // A layer of its own, so clearing the holes shows the screen beneath, not black.
        int layer = canvas.saveLayer(0, 0, getWidth(), getHeight(), null);
        canvas.drawColor(DIM);
        for (RectF hole : holes) {
            canvas.drawRoundRect(hole, CORNER, CORNER, clearPaint);
        }
        canvas.restoreToCount(layer);
    }
}
