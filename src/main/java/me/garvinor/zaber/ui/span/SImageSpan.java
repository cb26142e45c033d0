/*
 * Extends ImageSpan only to carry the emoji code text next to the drawable, so callers can recover
 * which code a picture replaced.
 */
package me.garvinor.zaber.ui.span;

import android.graphics.drawable.Drawable;
import android.text.style.ImageSpan;

/**
 * An emoji picture standing in the text for its code, such as "[哈哈]", which it keeps as key.
 */
public class SImageSpan extends ImageSpan {

    public final String key;

    public SImageSpan(Drawable drawable, int verticalAlignment, String key) {
        super(drawable, verticalAlignment);
        this.key = key;
    }
}
