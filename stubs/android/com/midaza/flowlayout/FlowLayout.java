// Stand-in for an unserved library class, written from its callers (see the class comment).
package com.midaza.flowlayout;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

/**
 * Stand-in for the third-party com.midaza.flowlayout.FlowLayout, which no served artifact holds.
 * Written from its callers: the picture grids of multi-picture rows, whose children are all
 * ImageViews (nine, one per picture, unused ones GONE), and the FlowLayout attributes of the
 * committed R class.
 * <p>
 * Visible children are laid out left to right in rows; GONE children take no room. With lineNum
 * set, each row holds that many children, otherwise a row wraps when the next child would not
 * fit. With weight also set, the lineNum children of a row share its width equally and are square
 * unless they have a fixed layout_height. horizontalSpacing (or childHorizontalSpacing) is the gap
 * between children of a row, verticalSpacing (or childVerticalSpacing) the gap between rows.
 * Child margins, gravity, orientation and flow_efficient_mode are not read.
 */
public class FlowLayout extends ViewGroup {

    private final int hSpacing, vSpacing, lineNum;
    private final boolean weight;
    /** Width of the widest row at the last walk of the children. */
    private int contentWidth;

    public FlowLayout(Context context) {
        this(context, null);
    }

    public FlowLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.FlowLayout);
        hSpacing = a.getDimensionPixelSize(R.styleable.FlowLayout_horizontalSpacing,
                a.getDimensionPixelSize(R.styleable.FlowLayout_childHorizontalSpacing, 0));
        vSpacing = a.getDimensionPixelSize(R.styleable.FlowLayout_verticalSpacing,
                a.getDimensionPixelSize(R.styleable.FlowLayout_childVerticalSpacing, 0));
        lineNum = a.getInt(R.styleable.FlowLayout_lineNum, 0);
        weight = a.getBoolean(R.styleable.FlowLayout_weight, false);
        a.recycle();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int padH = getPaddingLeft() + getPaddingRight();
        boolean bounded = MeasureSpec.getMode(widthMeasureSpec) != MeasureSpec.UNSPECIFIED;
        int avail = bounded ? MeasureSpec.getSize(widthMeasureSpec) - padH : Integer.MAX_VALUE;
        int cell = weight && lineNum > 0 && bounded
                ? Math.max(0, (avail - (lineNum - 1) * hSpacing) / lineNum) : -1;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) {
                continue;
            }
            if (cell < 0) {
                measureChild(child, widthMeasureSpec, heightMeasureSpec);
            } else {
                int height = child.getLayoutParams().height;
                child.measure(MeasureSpec.makeMeasureSpec(cell, MeasureSpec.EXACTLY),
                        MeasureSpec.makeMeasureSpec(height >= 0 ? height : cell, MeasureSpec.EXACTLY));
            }
        }
        int height = flow(avail, false) + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(resolveSize(contentWidth + padH, widthMeasureSpec),
                resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        flow(r - l - getPaddingLeft() - getPaddingRight(), true);
    }

    /**
     * Walks the visible children row by row within avail pixels, placing them when place is set.
     * Returns the height of the rows and leaves their greatest width in contentWidth.
     */
    private int flow(int avail, boolean place) {
        int x = 0, y = 0, rowHeight = 0, inRow = 0;
        contentWidth = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) {
                continue;
            }
            int w = child.getMeasuredWidth(), h = child.getMeasuredHeight();
            if (inRow > 0 && (lineNum > 0 ? inRow == lineNum : x + hSpacing + w > avail)) {
                y += rowHeight + vSpacing;
                x = rowHeight = inRow = 0;
            }
            if (inRow > 0) {
                x += hSpacing;
            }
            if (place) {
                int left = getPaddingLeft() + x, top = getPaddingTop() + y;
                child.layout(left, top, left + w, top + h);
            }
            x += w;
            rowHeight = Math.max(rowHeight, h);
            inRow++;
            contentWidth = Math.max(contentWidth, x);
        }
        return y + rowHeight;
    }
}
