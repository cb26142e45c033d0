/*
 * Stands in for the patched PhotoView attacher the code calls, written from its callers (the
 * photo viewer's PhotoFragment) — not a copy of the library. It has only the members the app
 * calls.
 */
package uk.co.senab.photoview;

import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.view.ViewParent;
import android.widget.ImageView;

import java.util.Arrays;

/**
 * Makes an ImageView zoomable. The view's scale type becomes MATRIX and its matrix is base ×
 * supplementary: the base matrix fits the drawable in the view (FIT_CENTER), the supplementary
 * one holds zoom and pan, so scale 1 is the fitted picture. A drag pans, a pinch zooms between the
 * minimum and maximum scales, a double tap steps through 1, the medium and the maximum scale, and
 * a single tap calls the click listener (the attacher owns the view's OnTouchListener). When the
 * drawable or the view's size changes, the fit follows at the next layout; a new drawable also
 * drops the zoom.
 */
public class PhotoViewAttacher implements View.OnTouchListener, View.OnLayoutChangeListener {

    private final ImageView imageView;
    private final GestureDetector gestureDetector;
    private final ScaleGestureDetector scaleDetector;

    /** The fit, the zoom and pan, and a scratch matrix for their product. */
    private final Matrix baseMatrix = new Matrix();
    private final Matrix suppMatrix = new Matrix();
    private final Matrix drawMatrix = new Matrix();

    private final RectF displayRect = new RectF();
    private final float[] values = new float[9];

    private float minScale = 1f;
    private float midScale = 1.75f;
    private float maxScale = 3f;

    private boolean zoomable = true;
    private ImageView.ScaleType scaleType = ImageView.ScaleType.FIT_CENTER;
    private View.OnClickListener clickListener;

    /** The drawable the base matrix was made for. */
    private Drawable lastDrawable;

    public PhotoViewAttacher(ImageView view) {
        imageView = view;
        gestureDetector = new GestureDetector(view.getContext(),
                new GestureDetector.SimpleOnGestureListener() {
                    @Override
                    public boolean onSingleTapConfirmed(MotionEvent e) {
                        if (clickListener != null) {
                            clickListener.onClick(imageView);
                        }
                        return true;
                    }

                    // The lowest level here is 1, not the minimum scale, and the zoom jumps at
                    // once, where the library animates it.
                    @Override
                    public boolean onDoubleTap(MotionEvent e) {
                        float[] levels = {1f, midScale, maxScale};
                        Arrays.sort(levels);
                        float target = levels[0];
                        for (float level : levels) {
                            if (level > getScale() * 1.01f) {
                                target = level;
                                break;
                            }
                        }
                        zoomBy(target / getScale(), e.getX(), e.getY());
                        return true;
                    }

                    // There is no onFling here, so a released drag stops at once, where the
                    // library keeps the picture gliding.
                    @Override
                    public boolean onScroll(MotionEvent e1, MotionEvent e2, float dx, float dy) {
                        if (!scaleDetector.isInProgress()) {
                            drag(-dx, -dy);
                        }
                        return true;
                    }
                });
        scaleDetector = new ScaleGestureDetector(view.getContext(),
                new ScaleGestureDetector.SimpleOnScaleGestureListener() {
                    @Override
                    public boolean onScale(ScaleGestureDetector detector) {
                        float target = Math.max(minScale, Math.min(maxScale,
                                getScale() * detector.getScaleFactor()));
                        zoomBy(target / getScale(), detector.getFocusX(), detector.getFocusY());
                        return true;
                    }
                });
        view.setOnTouchListener(this);
        view.addOnLayoutChangeListener(this);
        update();
    }

    public void setOnClickListener(View.OnClickListener listener) {
        clickListener = listener;
    }

    /**
     * Fits the current drawable again and drops the zoom. Call it after the drawable changes.
     */
    public void update() {
        lastDrawable = imageView.getDrawable();
        suppMatrix.reset();
        if (zoomable) {
            imageView.setScaleType(ImageView.ScaleType.MATRIX);
            updateBaseMatrix();
            applyMatrix();
        } else {
            imageView.setScaleType(scaleType);
        }
    }

    /**
     * When not zoomable, the view shows the drawable by {@link #setScaleType}'s type; a tap still
     * reaches the click listener.
     */
    public void setZoomable(boolean zoomable) {
        this.zoomable = zoomable;
        update();
    }

    /** The three scales are not checked against each other; each is used as set. */
    public void setMinimumScale(float scale) {
        // The library instead throws IllegalArgumentException when the minimum is not below the
        // medium or the medium is not below the maximum.
        minScale = scale;
    }

    public void setMediumScale(float scale) {
        midScale = scale;
    }

    public void setMaximumScale(float scale) {
        maxScale = scale;
    }

    /**
     * The scale type the view uses while not zoomable (MATRIX is ignored). Zoomed, the base
     * matrix always fits the drawable.
     */
    public void setScaleType(ImageView.ScaleType type) {
        // MATRIX is silently ignored here, where the library's setScaleType throws
        // IllegalArgumentException for it.
        if (type != null && type != ImageView.ScaleType.MATRIX) {
            scaleType = type;
            update();
        }
    }

    /**
     * Base × supplementary, computed into a scratch matrix on each call: changing it does not
     * move the picture.
     */
    public Matrix getDrawMatrix() {
        drawMatrix.set(baseMatrix);
        drawMatrix.postConcat(suppMatrix);
        return drawMatrix;
    }

    private float getScale() {
        suppMatrix.getValues(values);
        return (float) Math.hypot(values[Matrix.MSCALE_X], values[Matrix.MSKEW_Y]);
    }

    /**
     * Zooms about the view's centre from the fitted picture (any pan is dropped). The scale is
     * not limited to the minimum and maximum.
     */
    public void setScale(float scale) {
        suppMatrix.setScale(scale, scale, viewWidth() / 2f, viewHeight() / 2f);
        checkBounds();
        applyMatrix();
    }

    /**
     * Moves the picture so its top edge is at the view's top. The horizontal position stays,
     * except that a picture wider than the view is moved to cover the view's width.
     */
    public void translateToTop(Drawable drawable) {
        RectF rect = getDisplayRect(drawable);
        if (rect == null) {
            return;
        }
        float dx = 0;
        if (rect.width() > viewWidth() && rect.left > 0) {
            dx = -rect.left;
        } else if (rect.width() > viewWidth() && rect.right < viewWidth()) {
            dx = viewWidth() - rect.right;
        }
        suppMatrix.postTranslate(dx, -rect.top);
        applyMatrix();
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        ViewParent parent = imageView.getParent();
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN && parent != null) {
            // Kept until a drag shows the picture cannot pan that way (see drag).
            parent.requestDisallowInterceptTouchEvent(true);
        }
        if (zoomable) {
            scaleDetector.onTouchEvent(event);
        }
        gestureDetector.onTouchEvent(event);
        return true;
    }

    @Override
    public void onLayoutChange(View v, int left, int top, int right, int bottom,
                               int oldLeft, int oldTop, int oldRight, int oldBottom) {
        if (imageView.getDrawable() != lastDrawable) {
            update();
        } else if (zoomable && (right - left != oldRight - oldLeft
                || bottom - top != oldBottom - oldTop)) {
            updateBaseMatrix();
            checkBounds();
            applyMatrix();
        }
    }

    private void zoomBy(float factor, float focusX, float focusY) {
        if (zoomable) {
            suppMatrix.postScale(factor, factor, focusX, focusY);
            checkBounds();
            applyMatrix();
        }
    }

    /**
     * Pans within the bounds. A mostly sideways drag that cannot move the picture further hands
     * the gesture back to the parent, so a pager can turn the page.
     */
    private void drag(float dx, float dy) {
        if (!zoomable) {
            return;
        }
        suppMatrix.postTranslate(dx, dy);
        checkBounds();
        applyMatrix();
        RectF rect = getDisplayRect(imageView.getDrawable());
        ViewParent parent = imageView.getParent();
        if (rect != null && parent != null && Math.abs(dx) > Math.abs(dy)
                && (dx > 0 ? rect.left >= -0.5f : rect.right <= viewWidth() + 0.5f)) {
            parent.requestDisallowInterceptTouchEvent(false);
        }
    }

    /** Centres a picture smaller than the view and keeps a bigger one from leaving an edge free. */
    private void checkBounds() {
        RectF rect = getDisplayRect(imageView.getDrawable());
        if (rect != null) {
            suppMatrix.postTranslate(boundsFix(rect.left, rect.right, viewWidth()),
                    boundsFix(rect.top, rect.bottom, viewHeight()));
        }
    }

    private static float boundsFix(float start, float end, float size) {
        if (end - start <= size) {
            return (size - (end - start)) / 2 - start;
        }
        return start > 0 ? -start : (end < size ? size - end : 0);
    }

    private RectF getDisplayRect(Drawable drawable) {
        if (drawable == null || drawable.getIntrinsicWidth() <= 0
                || drawable.getIntrinsicHeight() <= 0) {
            return null;
        }
        displayRect.set(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
        getDrawMatrix().mapRect(displayRect);
        return displayRect;
    }

    private void updateBaseMatrix() {
        baseMatrix.reset();
        Drawable drawable = imageView.getDrawable();
        if (drawable != null && drawable.getIntrinsicWidth() > 0
                && drawable.getIntrinsicHeight() > 0 && viewWidth() > 0 && viewHeight() > 0) {
            baseMatrix.setRectToRect(
                    new RectF(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight()),
                    new RectF(0, 0, viewWidth(), viewHeight()), Matrix.ScaleToFit.CENTER);
        }
    }

    private void applyMatrix() {
        imageView.setImageMatrix(getDrawMatrix());
    }

    private int viewWidth() {
        return imageView.getWidth() - imageView.getPaddingLeft() - imageView.getPaddingRight();
    }

    private int viewHeight() {
        return imageView.getHeight() - imageView.getPaddingTop() - imageView.getPaddingBottom();
    }
}
