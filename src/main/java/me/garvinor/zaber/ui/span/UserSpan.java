/*
 * Gives a user mention the same clickable styling as TopicSpan; a tap opens the profile screen
 * from ProfileUtil.
 */
package me.garvinor.zaber.ui.span;

import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;

import me.garvinor.zaber.R;
import me.garvinor.zaber.component.SApplication;
import me.garvinor.zaber.util.ProfileUtil;

public class UserSpan extends ClickableSpan {
    /**
     * Cached once from fade_blue on first construction, as in TopicSpan.
     */
    private static int textColor = -1;

    private final String user;

    public UserSpan(String user) {
        super();
        this.user = user;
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

    public String getUser() {
        return user;
    }

    @Override
    public void onClick(View widget) {
        // Drops the first character, so "@abc" opens the profile for "abc"; an empty user string
        // throws here.
        String nickname = user.substring(1, user.length());
        widget.getContext().startActivity
                (ProfileUtil.getProfileIntent(widget.getContext(), nickname));
    }
}
