package garvalin.com.materialedusense.reveal;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

/**
 * Stand-in for garvalin.com.materialedusense.reveal.RevealFrameLayout from the maker's widget
 * library (not served): a FrameLayout that, while a circular reveal runs on one of its
 * children (see animation.ViewAnimationUtils), draws that child clipped to the current circle.
 */
public class RevealFrameLayout extends FrameLayout {
    private final Path path = new Path();
    private View target;
    private float centerX;
    private float centerY;
    private float radius;
    private int savedLayerType = View.LAYER_TYPE_NONE;

    public RevealFrameLayout(Context context) {
        this(context, null);
    }

    public RevealFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Starts clipping the child at the given centre (in the child's coordinates).
     */
    public void startReveal(View child, float cx, float cy, float startRadius) {
        target = child;
        centerX = cx;
        centerY = cy;
        radius = startRadius;
        // Clipping to a path needs a software layer before API 18.
        if (Build.VERSION.SDK_INT < 18) {
            savedLayerType = getLayerType();
            setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        }
        invalidate();
    }

    public void setRevealRadius(float radius) {
        this.radius = radius;
        invalidate();
    }

    /**
     * Stops clipping; the child is drawn whole again.
     */
    public void endReveal() {
        if (target != null && Build.VERSION.SDK_INT < 18) {
            setLayerType(savedLayerType, null);
        }
        target = null;
        invalidate();
    }

    @Override
    protected boolean drawChild(Canvas canvas, View child, long drawingTime) {
        if (child != target) {
            return super.drawChild(canvas, child, drawingTime);
        }
        int state = canvas.save();
        path.reset();
        path.addCircle(child.getLeft() + centerX, child.getTop() + centerY, radius, Path.Direction.CW);
        canvas.clipPath(path);
        boolean result = super.drawChild(canvas, child, drawingTime);
        canvas.restoreToCount(state);
        return result;
    }
}
