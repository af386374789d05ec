package com.garvalin.edusensenote.widgets.cropImage;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * Shows a picture fitted into the view with a crop frame over it. The frame is dragged to move
 * it and, when scalable, dragged at a corner to resize it, keeping the aspect ratio when one is
 * set. getCroppedBitmap returns the part of the picture inside the frame.
 */
public class CropImageView extends View {

    private static final int NONE = 0, MOVE = 1, CORNER_TL = 2, CORNER_TR = 3, CORNER_BL = 4, CORNER_BR = 5;

    private Bitmap bitmap;
    private final RectF imageRect = new RectF();
    private final RectF cropRect = new RectF();
    private final Paint bitmapPaint = new Paint(Paint.FILTER_BITMAP_FLAG);
    private final Paint dimPaint = new Paint();
    private final Paint framePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint handlePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int backgroundColor = Color.BLACK;
    private boolean scalable = true;
    private int aspectX, aspectY;
    private int mode = NONE;
    private float lastX, lastY;
    private final float handleRadius;
    private final float minSize;

    public CropImageView(Context context) {
        this(context, null);
    }

    public CropImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = getResources().getDisplayMetrics().density;
        handleRadius = 24 * density;
        minSize = 48 * density;
        dimPaint.setColor(0x99000000);
        framePaint.setStyle(Paint.Style.STROKE);
        framePaint.setStrokeWidth(2 * density);
        framePaint.setColor(Color.WHITE);
        handlePaint.setColor(Color.WHITE);
    }

    /**
     * frameColor and bgColor of 0 keep the defaults (white frame, black background).
     */
    public void setup(Bitmap bitmap, boolean scalable, int aspectX, int aspectY, int frameColor, int bgColor) {
        this.bitmap = bitmap;
        this.scalable = scalable;
        this.aspectX = aspectX;
        this.aspectY = aspectY;
        if (frameColor != 0) {
            framePaint.setColor(frameColor);
            handlePaint.setColor(frameColor);
        }
        if (bgColor != 0) {
            backgroundColor = bgColor;
        }
        layoutImage(getWidth(), getHeight());
        invalidate();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        layoutImage(w, h);
    }

    private boolean hasAspect() {
        return aspectX > 0 && aspectY > 0;
    }

    /**
     * Fits the picture into the view and starts the frame at 80% of the picture, centred.
     */
    private void layoutImage(int w, int h) {
        if (bitmap == null || w == 0 || h == 0) {
            return;
        }
        float scale = Math.min(w / (float) bitmap.getWidth(), h / (float) bitmap.getHeight());
        float iw = bitmap.getWidth() * scale;
        float ih = bitmap.getHeight() * scale;
        imageRect.set((w - iw) / 2f, (h - ih) / 2f, (w + iw) / 2f, (h + ih) / 2f);

        float cw = iw * 0.8f;
        float ch = ih * 0.8f;
        if (hasAspect()) {
            float ratio = aspectX / (float) aspectY;
            if (cw / ch > ratio) {
                cw = ch * ratio;
            } else {
                ch = cw / ratio;
            }
        }
        cropRect.set(imageRect.centerX() - cw / 2f, imageRect.centerY() - ch / 2f,
                imageRect.centerX() + cw / 2f, imageRect.centerY() + ch / 2f);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        canvas.drawColor(backgroundColor);
        if (bitmap == null) {
            return;
        }
        canvas.drawBitmap(bitmap, null, imageRect, bitmapPaint);
        // Dims the picture outside the frame.
        canvas.drawRect(imageRect.left, imageRect.top, imageRect.right, cropRect.top, dimPaint);
        canvas.drawRect(imageRect.left, cropRect.bottom, imageRect.right, imageRect.bottom, dimPaint);
        canvas.drawRect(imageRect.left, cropRect.top, cropRect.left, cropRect.bottom, dimPaint);
        canvas.drawRect(cropRect.right, cropRect.top, imageRect.right, cropRect.bottom, dimPaint);
        canvas.drawRect(cropRect, framePaint);
        if (scalable) {
            float r = handleRadius / 3f;
            canvas.drawCircle(cropRect.left, cropRect.top, r, handlePaint);
            canvas.drawCircle(cropRect.right, cropRect.top, r, handlePaint);
            canvas.drawCircle(cropRect.left, cropRect.bottom, r, handlePaint);
            canvas.drawCircle(cropRect.right, cropRect.bottom, r, handlePaint);
        }
    }

    private boolean near(float x, float y, float px, float py) {
        return Math.abs(x - px) <= handleRadius && Math.abs(y - py) <= handleRadius;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (bitmap == null) {
            return false;
        }
        float x = event.getX();
        float y = event.getY();
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                mode = NONE;
                if (scalable) {
                    if (near(x, y, cropRect.left, cropRect.top)) {
                        mode = CORNER_TL;
                    } else if (near(x, y, cropRect.right, cropRect.top)) {
                        mode = CORNER_TR;
                    } else if (near(x, y, cropRect.left, cropRect.bottom)) {
                        mode = CORNER_BL;
                    } else if (near(x, y, cropRect.right, cropRect.bottom)) {
                        mode = CORNER_BR;
                    }
                }
                if (mode == NONE && cropRect.contains(x, y)) {
                    mode = MOVE;
                }
                lastX = x;
                lastY = y;
                return mode != NONE;
            case MotionEvent.ACTION_MOVE:
                if (mode == MOVE) {
                    moveBy(x - lastX, y - lastY);
                } else if (mode != NONE) {
                    resizeTo(x, y);
                }
                lastX = x;
                lastY = y;
                invalidate();
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                mode = NONE;
                return true;
        }
        return false;
    }

    private void moveBy(float dx, float dy) {
        dx = Math.max(imageRect.left - cropRect.left, Math.min(imageRect.right - cropRect.right, dx));
        dy = Math.max(imageRect.top - cropRect.top, Math.min(imageRect.bottom - cropRect.bottom, dy));
        cropRect.offset(dx, dy);
    }

    /**
     * Moves the dragged corner to (x, y) within the picture; the opposite corner stays put.
     */
    private void resizeTo(float x, float y) {
        float fixedX = (mode == CORNER_TL || mode == CORNER_BL) ? cropRect.right : cropRect.left;
        float fixedY = (mode == CORNER_TL || mode == CORNER_TR) ? cropRect.bottom : cropRect.top;
        x = Math.max(imageRect.left, Math.min(imageRect.right, x));
        y = Math.max(imageRect.top, Math.min(imageRect.bottom, y));
        float w = Math.max(minSize, Math.abs(x - fixedX));
        float h = Math.max(minSize, Math.abs(y - fixedY));
        if (hasAspect()) {
            float ratio = aspectX / (float) aspectY;
            if (w / h > ratio) {
                w = h * ratio;
            } else {
                h = w / ratio;
            }
        }
        float left = (mode == CORNER_TL || mode == CORNER_BL) ? fixedX - w : fixedX;
        float top = (mode == CORNER_TL || mode == CORNER_TR) ? fixedY - h : fixedY;
        RectF candidate = new RectF(left, top, left + w, top + h);
        if (imageRect.contains(candidate)) {
            cropRect.set(candidate);
        }
    }

    /**
     * The part of the picture inside the frame, at the picture's own resolution.
     */
    public Bitmap getCroppedBitmap() {
        if (bitmap == null || imageRect.width() == 0 || imageRect.height() == 0) {
            return null;
        }
        float sx = bitmap.getWidth() / imageRect.width();
        float sy = bitmap.getHeight() / imageRect.height();
        Rect src = new Rect(
                Math.round((cropRect.left - imageRect.left) * sx),
                Math.round((cropRect.top - imageRect.top) * sy),
                Math.round((cropRect.right - imageRect.left) * sx),
                Math.round((cropRect.bottom - imageRect.top) * sy));
        src.intersect(0, 0, bitmap.getWidth(), bitmap.getHeight());
        if (src.width() <= 0 || src.height() <= 0) {
            return null;
        }
        return Bitmap.createBitmap(bitmap, src.left, src.top, src.width(), src.height());
    }
}
