/*
 * An ImageView that, when it has a drawable, takes the full measured width and a height that keeps
 * the drawable's aspect ratio, capped at maxImageHwRatio times the width. Drawables taller than
 * maxDrawableHwRatio relative to their width are measured the normal ImageView way.
 */
package me.garvinor.zaber.ui.widget;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

public class FancyImageView extends ImageView {

    private boolean autoSpread = true;
    /**
     * Both limits are whole-number height-to-width ratios. With both at 2, only a drawable exactly
     * twice as tall as it is wide reaches the capped branch in onMeasure.
     */
    private int maxDrawableHwRatio = 2;
    private int maxImageHwRatio = 2;

    public FancyImageView(Context context) {
        super(context);
    }

    public FancyImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public FancyImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setMaxDrawableHwRatio(int maxDrawableHwRatio) {
        this.maxDrawableHwRatio = maxDrawableHwRatio;
    }

    public void setMaxImageHwRatio(int maxImageHwRatio) {
        this.maxImageHwRatio = maxImageHwRatio;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (!autoSpread || getDrawable() == null) {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
            return;
        }
        Drawable drawable = getDrawable();
        int viewMeasureWidth = MeasureSpec.getSize(widthMeasureSpec);
        int viewMeasureHeight = MeasureSpec.getSize(heightMeasureSpec);
        int targetHeight = 0;
        int targetWidth = 0;
        float drawableHWRatio = (float)drawable.getIntrinsicHeight()/drawable.getIntrinsicWidth();

        if (drawableHWRatio > maxDrawableHwRatio) {
            // DO NOT SPREAD I'm long icon(> maxDrawableHwRatio)
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
            return;
        } else {
            // Equals the width times drawableHWRatio. Example: width 1000 and a 400x300 drawable
            // give 750, which is under 2000, so the view measures 1000x750.
            float expectHeight = (float) viewMeasureWidth / drawable.getIntrinsicWidth() * drawable.getIntrinsicHeight();
            if (expectHeight < maxImageHwRatio * viewMeasureWidth) {
                targetHeight = (int) Math.ceil(viewMeasureWidth * drawableHWRatio);
                targetWidth = viewMeasureWidth;
                setMeasuredDimension(targetWidth, targetHeight);
            } else {
                // Cap the height at maxImageHwRatio and scale the image to it
                targetHeight = maxImageHwRatio * viewMeasureWidth;
                // Example with maxDrawableHwRatio 3 and maxImageHwRatio 2: a 100x250 drawable at
                // width 1000 expects 2500, so the view measures 800x2000 and the matrix scales by
                // 2000/250 = 8.
                targetWidth = (int)(targetHeight / drawableHWRatio);
                setMeasuredDimension(targetWidth, targetHeight);
                Matrix matrix = this.getImageMatrix();
                float scale = (float)targetHeight / drawable.getIntrinsicHeight();
                matrix.postScale(scale, scale);
                this.setImageMatrix(matrix);
            }
        }
    }
}
