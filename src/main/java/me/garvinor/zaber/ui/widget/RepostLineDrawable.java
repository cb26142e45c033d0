/*
 * Draws a thin vertical bar down the left edge of its bounds, inset from top and bottom, in the
 * gray_d8 color with the drawable's alpha. The sizes and the color are read from app resources on
 * the first draw.
 */
package me.garvinor.zaber.ui.widget;

import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;

import me.garvinor.zaber.R;
import me.garvinor.zaber.component.SApplication;

public class RepostLineDrawable extends Drawable {

    private Paint mPaint;
    private int mAlpha = 255;
    /**
     * -1 means not yet loaded; draw loads all four values together while lineWidth is still -1.
     */
    private int lineWidth = -1;
    private int lineColor = -1;
    private int marginTop = -1;
    private int marginBottom = -1;

    @Override
    public void draw(Canvas canvas) {
        if (mPaint == null) {
            mPaint = new Paint();
        }
        if (lineWidth == -1) {
            lineWidth = SApplication.getAppContext().getResources()
                    .getDimensionPixelSize(R.dimen.repost_line_width);
            lineColor = SApplication.getAppContext().getResources()
                    .getColor(R.color.gray_d8);
            marginTop = SApplication.getAppContext().getResources()
                    .getDimensionPixelSize(R.dimen.repost_line_margin_top);
            marginBottom = SApplication.getAppContext().getResources()
                    .getDimensionPixelSize(R.dimen.repost_line_margin_bottom);
        }
        Rect r = getBounds();
        // Example: bounds (0, 0, 100, 300), width 4 and margins of 10 give the bar (0, 10, 4,
        // 290).
        Rect lineRect = new Rect(r.left, r.top + marginTop, r.left + lineWidth, r.bottom - marginBottom);
        mPaint.setColor(lineColor);
        // setColor also sets the paint's alpha, so the drawable's own alpha is applied after it.
        mPaint.setAlpha(mAlpha);
        canvas.drawRect(lineRect, mPaint);
    }

    @Override
    public void setAlpha(int alpha) {
        // Stored so the next draw uses it even when setAlpha comes before the paint exists.
        mAlpha = alpha;
        if (mPaint != null) {
            mPaint.setAlpha(alpha);
        }
    }

    @Override
    public void setColorFilter(ColorFilter cf) {

    }

    @Override
    public int getOpacity() {
        return PixelFormat.UNKNOWN;
    }
}
