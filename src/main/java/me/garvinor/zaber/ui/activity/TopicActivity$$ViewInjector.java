/*
 * Looks up the back button and title text of the topic toolbar by id and assigns them to the
 * activity. Only the title is cast; the back button stays a View. reset nulls both.
 */
package me.garvinor.zaber.ui.activity;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import me.garvinor.zaber.R;

public class TopicActivity$$ViewInjector {
    public static void inject(ButterKnife.Finder finder, final me.garvinor.zaber.ui.activity.TopicActivity target, Object source) {
        View view;
        view = finder.findRequiredView(source, R.id.button_back_toolbar_back, "field 'backButton'");
        target.backButton = view;
        view = finder.findRequiredView(source, R.id.text_back_toolbar_title, "field 'titleTextView'");
        target.titleTextView = (TextView)view;
    }

    public static void reset(me.garvinor.zaber.ui.activity.TopicActivity target) {
        target.backButton = null;
        target.titleTextView = null;
    }
}
