/*
 * Wraps one decoded Bitmap, which Photo sets on the view directly.
 */
package me.garvinor.common.io.cache.mmbean;

import android.graphics.Bitmap;

/**
 * Data type 1: a decoded bitmap on the heap.
 */
public class BaseMMBean extends AbstractMMBean {

    private final Bitmap bitmap;

    public BaseMMBean(Bitmap bitmap) {
        this.bitmap = bitmap;
    }

    public Bitmap getDataBitmap() {
        return bitmap;
    }

    @Override
    public int getDataType() {
        return TYPE_BITMAP;
    }

    @Override
    public int getByteSize() {
        // Row bytes times height: a 1000x750 ARGB_8888 bitmap counts 4000 x 750 = 3,000,000 bytes.
        return bitmap.getRowBytes() * bitmap.getHeight();
    }
}
