/*
 * A clickable span for a topic in status text: it draws in the fade_blue color without an
 * underline and opens the topic screen from TopicUtil when tapped.
 */
package me.garvinor.zaber.ui.span;

import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;

import me.garvinor.zaber.R;
import me.garvinor.zaber.component.SApplication;
import me.garvinor.zaber.util.TopicUtil;

public class TopicSpan extends ClickableSpan {

    private static int textColor = -1;

    private final String topic;

    public TopicSpan(String topic) {
        super();
        this.topic = topic;
        // The color is read once and cached in a static shared by every instance; -1 marks it as
        // not yet loaded.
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

    public String getTopic() {
        return topic;
    }

    @Override
    public void onClick(View widget) {
        widget.getContext().startActivity(
                TopicUtil.getTopicIntent(widget.getContext(), topic));
    }
}
