package com.garvalin.edusensenote.widgets.swipeview;

import android.content.Context;
import android.graphics.Camera;
import android.graphics.Canvas;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Transformation;
import android.widget.Gallery;

/**
 * A horizontally swiped gallery of covers in which the centred cover is shown plainly and the
 * covers beside it fade, lose colour, shrink and turn away, the more the further they are from the
 * centre. The effects reach their full strength at the action distance from the centre
 * (ACTION_DISTANCE_AUTO: half the gallery width plus half the cover width). Swiping selects the
 * centred cover and reports it through the OnItemSelectedListener.
 */
@SuppressWarnings("deprecation")
public class FancyCoverFlow extends Gallery {

    public static final int ACTION_DISTANCE_AUTO = Integer.MAX_VALUE;

    private float unselectedAlpha = 0.3f;
    private float unselectedSaturation = 0.0f;
    private float unselectedScale = 0.75f;
    private float scaleDownGravity = 0.5f;
    private int maxRotation = 75;
    private int actionDistance = ACTION_DISTANCE_AUTO;

    private final Camera camera = new Camera();
    private final Matrix rotation = new Matrix();
    private final ColorMatrix colorMatrix = new ColorMatrix();
    private final Paint layerPaint = new Paint();
    private final RectF layerBounds = new RectF();

    public FancyCoverFlow(Context context) {
        super(context);
        init();
    }

    public FancyCoverFlow(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public FancyCoverFlow(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private void init() {
        setStaticTransformationsEnabled(true);
        setSpacing(0);
    }

    public static class LayoutParams extends Gallery.LayoutParams {
        public LayoutParams(int w, int h) {
            super(w, h);
        }
    }

    /**
     * Alpha (0 to 1) of a cover at the action distance.
     */
    @Override
    public void setUnselectedAlpha(float unselectedAlpha) {
        super.setUnselectedAlpha(unselectedAlpha);
        this.unselectedAlpha = unselectedAlpha;
        invalidate();
    }

    /**
     * Colour saturation (0 grey to 1 full colour) of a cover at the action distance.
     */
    public void setUnselectedSaturation(float unselectedSaturation) {
        this.unselectedSaturation = unselectedSaturation;
        invalidate();
    }

    /**
     * Scale of a cover at the action distance.
     */
    public void setUnselectedScale(float unselectedScale) {
        this.unselectedScale = unselectedScale;
        invalidate();
    }

    /**
     * Where a cover shrinks towards, as a share of its height from the top (0 top, 1 bottom).
     */
    public void setScaleDownGravity(float scaleDownGravity) {
        this.scaleDownGravity = scaleDownGravity;
        invalidate();
    }

    /**
     * Rotation in degrees about the vertical axis of a cover at the action distance.
     */
    public void setMaxRotation(int maxRotation) {
        this.maxRotation = maxRotation;
        invalidate();
    }

    public void setActionDistance(int actionDistance) {
        this.actionDistance = actionDistance;
        invalidate();
    }

    /**
     * -1 (far left) to 1 (far right); 0 for the centred cover.
     */
    private float getEffectsAmount(View child) {
        int center = getPaddingLeft() + (getWidth() - getPaddingLeft() - getPaddingRight()) / 2;
        int childCenter = child.getLeft() + child.getWidth() / 2;
        int distance = actionDistance == ACTION_DISTANCE_AUTO ? (getWidth() + child.getWidth()) / 2 : actionDistance;
        if (distance <= 0) {
            return 0;
        }
        float amount = (childCenter - center) / (float) distance;
        return Math.min(1.0f, Math.max(-1.0f, amount));
    }

    @Override
    protected boolean getChildStaticTransformation(View child, Transformation t) {
        float amount = getEffectsAmount(child);
        float abs = Math.abs(amount);
        int width = child.getWidth();
        int height = child.getHeight();

        t.clear();
        t.setTransformationType(Transformation.TYPE_BOTH);
        t.setAlpha(1.0f - abs * (1.0f - unselectedAlpha));

        Matrix matrix = t.getMatrix();
        if (maxRotation != 0) {
            camera.save();
            camera.rotateY(-amount * maxRotation);
            camera.getMatrix(rotation);
            camera.restore();
            rotation.preTranslate(-width / 2f, -height / 2f);
            rotation.postTranslate(width / 2f, height / 2f);
            matrix.postConcat(rotation);
        }
        float scale = 1.0f - abs * (1.0f - unselectedScale);
        if (scale != 1.0f) {
            matrix.postScale(scale, scale, width / 2f, height * scaleDownGravity);
        }
        return true;
    }

    @Override
    protected boolean drawChild(Canvas canvas, View child, long drawingTime) {
        float saturation = 1.0f - Math.abs(getEffectsAmount(child)) * (1.0f - unselectedSaturation);
        if (saturation >= 1.0f) {
            return super.drawChild(canvas, child, drawingTime);
        }
        // The cover is drawn into a layer whose paint takes the colour out.
        colorMatrix.setSaturation(saturation);
        layerPaint.setColorFilter(new ColorMatrixColorFilter(colorMatrix));
        layerBounds.set(child.getLeft(), child.getTop(), child.getRight(), child.getBottom());
        int save = canvas.saveLayer(layerBounds, layerPaint, Canvas.ALL_SAVE_FLAG);
        boolean result = super.drawChild(canvas, child, drawingTime);
        canvas.restoreToCount(save);
        return result;
    }
}
