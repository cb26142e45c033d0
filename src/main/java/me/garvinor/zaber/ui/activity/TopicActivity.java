/*
 * Shows one topic taken from the launching intent. The topic becomes the toolbar title, and a
 * TopicFragment for it is placed in the holder. The toolbar's back button closes the activity.
 */
package me.garvinor.zaber.ui.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import butterknife.InjectView;

import me.garvinor.common.ui.activity.BaseActivity;
import me.garvinor.zaber.R;
import me.garvinor.zaber.ui.fragment.TopicFragment;
import me.garvinor.zaber.util.TopicUtil;

public class TopicActivity extends BaseActivity {

    @InjectView(R.id.button_back_toolbar_back)
    View backButton;
    @InjectView(R.id.text_back_toolbar_title)
    TextView titleTextView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void afterInjected(Bundle savedInstanceState) {

        String topic = TopicUtil.getTopicFromIntent(getIntent());
        // Concatenating with an empty string means a null topic is shown as the text "null"
        // instead of throwing.
        titleTextView.setText("" + topic);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // finish closes only this activity, returning to whatever screen started it.
                finish();
            }
        });

        // The same topic is used both as the title and as the TopicFragment argument.
        getSupportFragmentManager().beginTransaction().replace(R.id.layout_topic_holder, TopicFragment.getInstance(topic)).commit();

    }

    @Override
    protected int getContentViewId() {
        return R.layout.activity_topic;
    }
}
