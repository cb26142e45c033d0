package me.garvinor.zaber.ui.span;

import android.content.Intent;
import android.net.Uri;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;

import me.garvinor.zaber.R;
import me.garvinor.zaber.component.SApplication;

/**
 * A link in a post, styled like TopicSpan and UserSpan. A tap opens the URL with ACTION_VIEW.
 */
public class HyperLinkSpan extends ClickableSpan {

    /**
     * Same shared, lazily read color as in TopicSpan; -1 means not read yet.
     */
    private static int textColor = -1;

    private final String url;

    public HyperLinkSpan(String url) {
        super();
        this.url = url;
        if (textColor == -1) {
            textColor = SApplication.getAppContext().getResources().getColor(R.color.fade_blue);
        }
    }

    @Override
    public void updateDrawState(TextPaint ds) {
        super.updateDrawState(ds);
        ds.setColor(textColor);
        ds.setUnderlineText(false);
    }

    @Override
    public void onClick(View widget) {
        widget.getContext().startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
    }
}
