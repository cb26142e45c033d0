/*
 * Makes links in post text draw in a shared color without an underline, and leaves click handling
 * to URLSpan.
 */
package me.garvinor.zaber.ui.span;

import android.text.TextPaint;
import android.text.style.URLSpan;

import me.garvinor.zaber.R;
import me.garvinor.zaber.component.SApplication;

/**
 * A link in a post, styled like TopicSpan and UserSpan. A tap opens the URL with ACTION_VIEW, as
 * URLSpan does.
 */
public class HyperLinkSpan extends URLSpan {

    /**
     * Same shared, lazily read color as in TopicSpan; -1 means not read yet.
     */
    private static int textColor = -1;

    public HyperLinkSpan(String url) {
        super(url);
        if (textColor == -1) {
            // The color is resolved once through the application context, and every later span
            // reuses the static value.
            textColor = SApplication.getAppContext().getResources().getColor(R.color.fade_blue);
        }
    }

    @Override
    public void updateDrawState(TextPaint ds) {
        // super applies the link color and underline first, and the two calls after it override
        // both.
        super.updateDrawState(ds);
        ds.setColor(textColor);
        ds.setUnderlineText(false);
    }
}
