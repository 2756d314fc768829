// Stand-in for PhotoView (com.github.chrisbanes:PhotoView, not served by any registry here): an image view
// that shows its picture fitted to the view and lets the user zoom it (pinch, double tap) and move it.
package com.github.chrisbanes.photoview;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;

import androidx.appcompat.widget.AppCompatImageView;

public class PhotoView extends AppCompatImageView {
    /**
     * Zoom levels are fixed at 1, 2 and 4 in this stub, with no way to change them; PhotoView
     * itself defaults to 1, 1.75 and 3 and lets them be set.
     */
    private static final float MIN_SCALE = 1f;
    private static final float MID_SCALE = 2f;
    private static final float MAX_SCALE = 4f;

    private final Matrix baseMatrix = new Matrix();
    private final Matrix zoomMatrix = new Matrix();
    private final Matrix drawMatrix = new Matrix();
    private final ScaleGestureDetector scaleDetector;
    private final GestureDetector gestureDetector;

    public PhotoView(Context context) {
        this(context, null);
    }

    public PhotoView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PhotoView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        super.setScaleType(ScaleType.MATRIX);
        scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                zoomBy(detector.getScaleFactor(), detector.getFocusX(), detector.getFocusY());
                return true;
            }
        });
        // No fling is handled in this stub, so a moved picture stops as soon as the finger lifts;
        // PhotoView keeps it gliding after a fling.
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                if (getScale() > MIN_SCALE) {
                    zoomMatrix.postTranslate(-distanceX, -distanceY);
                    applyMatrix();
                    return true;
                }
                return false;
            }

            @Override
            public boolean onDoubleTap(MotionEvent e) {
                float scale = getScale();
                float target = scale < MID_SCALE ? MID_SCALE : scale < MAX_SCALE ? MAX_SCALE : MIN_SCALE;
                // Double tap jumps straight to the next zoom level in this stub; PhotoView
                // animates the change.
                zoomBy(target / scale, e.getX(), e.getY());
                return true;
            }
        });
    }

    /** The zoom of the picture over its fitted size (1 = fitted). */
    public float getScale() {
        float[] values = new float[9];
        zoomMatrix.getValues(values);
        return values[Matrix.MSCALE_X];
    }

    private void zoomBy(float factor, float focusX, float focusY) {
        float scale = getScale();
        float target = Math.max(MIN_SCALE, Math.min(MAX_SCALE, scale * factor));
        zoomMatrix.postScale(target / scale, target / scale, focusX, focusY);
        applyMatrix();
    }

    /** Keeps the picture over the view: no empty border while zoomed, centred when it is smaller. */
    private void applyMatrix() {
        Drawable drawable = getDrawable();
        if (drawable == null) {
            return;
        }
        drawMatrix.set(baseMatrix);
        drawMatrix.postConcat(zoomMatrix);
        RectF rect = new RectF(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
        drawMatrix.mapRect(rect);
        float dx = 0;
        float dy = 0;
        int width = getWidth();
        int height = getHeight();
        if (rect.width() <= width) {
            dx = (width - rect.width()) / 2 - rect.left;
        } else if (rect.left > 0) {
            dx = -rect.left;
        } else if (rect.right < width) {
            dx = width - rect.right;
        }
        if (rect.height() <= height) {
            dy = (height - rect.height()) / 2 - rect.top;
        } else if (rect.top > 0) {
            dy = -rect.top;
        } else if (rect.bottom < height) {
            dy = height - rect.bottom;
        }
        zoomMatrix.postTranslate(dx, dy);
        drawMatrix.postTranslate(dx, dy);
        setImageMatrix(drawMatrix);
    }

    /** Fits the picture into the view (the starting, unzoomed state). */
    private void resetMatrix() {
        if (zoomMatrix == null) {
            return; // called from the ImageView constructor, before this view is set up
        }
        Drawable drawable = getDrawable();
        zoomMatrix.reset();
        baseMatrix.reset();
        if (drawable == null || getWidth() == 0 || getHeight() == 0
                || drawable.getIntrinsicWidth() <= 0 || drawable.getIntrinsicHeight() <= 0) {
            return;
        }
        baseMatrix.setRectToRect(new RectF(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight()),
                new RectF(0, 0, getWidth(), getHeight()), Matrix.ScaleToFit.CENTER);
        applyMatrix();
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        super.setImageDrawable(drawable);
        resetMatrix();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        resetMatrix();
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        boolean handled = scaleDetector.onTouchEvent(event);
        handled = gestureDetector.onTouchEvent(event) || handled;
        if (getScale() > MIN_SCALE && getParent() != null) {
            getParent().requestDisallowInterceptTouchEvent(true);
        }
        return handled || super.onTouchEvent(event);
    }
}
