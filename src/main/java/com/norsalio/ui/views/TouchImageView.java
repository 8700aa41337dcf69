/*
 * Draws the image under its own matrix, starting fitted and centred, and turns pinches, double
 * taps and drags into scale and translate steps on that matrix. After each step, fixTranslation
 * pulls the image back over the view. A new size or a new image resets it to fit, and
 * canScrollHorizontally tells an enclosing pager whether a drag should pan the image.
 */
package com.norsalio.ui.views;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.ImageView;

/**
 * An image that fits its view and can be zoomed with a pinch or a double tap and panned while zoomed.
 */
public class TouchImageView extends ImageView {

    private static final float MAX_ZOOM = 4f;

    private final Matrix matrix = new Matrix();
    /**
     * Scale relative to the fitted image: 1 shows the whole image and MAX_ZOOM four times that.
     */
    private float zoom = 1f;
    private ScaleGestureDetector scaleDetector;
    private GestureDetector gestureDetector;

    public TouchImageView(Context context) {
        super(context);
        init(context);
    }

    public TouchImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        setScaleType(ScaleType.MATRIX);
        scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                zoomBy(detector.getScaleFactor(), detector.getFocusX(), detector.getFocusY());
                return true;
            }
        });
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDoubleTap(MotionEvent e) {
                // A double tap toggles: when zoomed it goes back to fit, and at fit it doubles
                // around the tapped point.
                if (zoom > 1f) {
                    resetZoom();
                } else {
                    zoomBy(2f, e.getX(), e.getY());
                }
                return true;
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                // A drag pans only while zoomed; distances are last point minus current, so they
                // are negated to move the image with the finger.
                if (zoom > 1f) {
                    matrix.postTranslate(-distanceX, -distanceY);
                    fixTranslation();
                    setImageMatrix(matrix);
                }
                return true;
            }
        });
    }


    /** Back to the whole image fitted into the view. */
    public void resetZoom() {
        zoom = 1f;
        fitImage();
    }

    private void zoomBy(float factor, float focusX, float focusY) {
        // The zoom is clamped to 1 through MAX_ZOOM and the factor is recomputed from what
        // remains. For example, at zoom 3 a factor of 2 gives 4, an applied factor of 4/3.
        float newZoom = Math.max(1f, Math.min(MAX_ZOOM, zoom * factor));
        factor = newZoom / zoom;
        zoom = newZoom;
        matrix.postScale(factor, factor, focusX, focusY);
        fixTranslation();
        setImageMatrix(matrix);
    }

    private RectF imageRect() {
        Drawable drawable = getDrawable();
        RectF rect = new RectF(0, 0, drawable == null ? 0 : drawable.getIntrinsicWidth(),
                drawable == null ? 0 : drawable.getIntrinsicHeight());
        matrix.mapRect(rect);
        return rect;
    }

    /** Keeps the image over the view: no empty border while it is larger than the view, centred otherwise. */
    private void fixTranslation() {
        RectF rect = imageRect();
        float dx = offset(rect.left, rect.right, getWidth());
        float dy = offset(rect.top, rect.bottom, getHeight());
        matrix.postTranslate(dx, dy);
    }

    private static float offset(float start, float end, float viewSize) {
        float size = end - start;
        // An axis the image does not fill is centred: an image spanning 0 to 200 in a 300 view
        // shifts by (300 − 200) / 2 − 0 = 50.
        if (size <= viewSize) {
            return (viewSize - size) / 2 - start;
        }
        // A larger image is moved only when one of its edges has come inside the view, which
        // closes that gap.
        if (start > 0) {
            return -start;
        }
        if (end < viewSize) {
            return viewSize - end;
        }
        return 0;
    }

    private void fitImage() {
        Drawable drawable = getDrawable();
        matrix.reset();
        if (drawable != null && drawable.getIntrinsicWidth() > 0 && drawable.getIntrinsicHeight() > 0
                && getWidth() > 0 && getHeight() > 0) {
            // The smaller ratio fits the whole image, and fixTranslation then centres it along the
            // axis with spare room.
            float scale = Math.min((float) getWidth() / drawable.getIntrinsicWidth(),
                    (float) getHeight() / drawable.getIntrinsicHeight());
            matrix.setScale(scale, scale);
            fixTranslation();
        }
        setImageMatrix(matrix);
    }

    @Override
    public boolean canScrollHorizontally(int direction) {
        // At fit the pager always gets the drag; when zoomed, it gets it only once the image edge
        // in that direction has reached the view edge.
        if (zoom <= 1f) {
            return false;
        }
        RectF rect = imageRect();
        return direction < 0 ? rect.left < 0 : rect.right > getWidth();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        scaleDetector.onTouchEvent(event);
        gestureDetector.onTouchEvent(event);
        // Both detectors see every event, and the view claims the whole gesture so that it keeps
        // receiving the moves.
        return true;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // The fitted scale depends on the view size, so a new size starts again from fit.
        resetZoom();
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        super.setImageDrawable(drawable);
        // The old matrix was sized for the previous image, so a new image starts again from fit.
        resetZoom();
    }

    @Override
    public void setImageBitmap(Bitmap bm) {
        super.setImageBitmap(bm);
        resetZoom();
    }
}
