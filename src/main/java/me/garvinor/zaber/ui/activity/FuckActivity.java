/*
 * Fills two text views from static counters on SApplication once the base activity has injected
 * its views, and formats each into a string resource. The second figure is the sum of the comment
 * and repost request counts.
 */
package me.garvinor.zaber.ui.activity;

import android.os.Bundle;
import android.widget.TextView;

import me.garvinor.common.ui.activity.BaseActivity;
import me.garvinor.zaber.R;
import me.garvinor.zaber.component.SApplication;

/**
 * Shows the counters the app keeps: an energy figure from reading the timeline (not a count of
 * posts), and the comments and reposts sent.
 */
public class FuckActivity extends BaseActivity {

    /**
     * The counters are read only here, so the screen does not change if they change while it is
     * open.
     */
    @Override
    protected void afterInjected(Bundle savedInstanceState) {
        ((TextView) findViewById(R.id.text_fuck_weibo_content)).setText(
                getString(R.string.fuck_weibo_content, SApplication.energyWeiboContent));
        ((TextView) findViewById(R.id.text_fuck_request_count)).setText(
                getString(R.string.fuck_request_count,
                        SApplication.energyCommentRequestCount + SApplication.energyRepostRequestCount));
    }

    @Override
    protected int getContentViewId() {
        return R.layout.activity_fuck;
    }
}
