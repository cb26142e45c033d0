/*
 * Looks up the main screen's toolbar, title text and train button by id and assigns them to the
 * activity. The finder fails on any missing view. reset nulls all three fields.
 */
package me.garvinor.zaber.ui.activity;

import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import me.garvinor.zaber.R;

public class MainActivity$$ViewInjector {
    public static void inject(ButterKnife.Finder finder, final me.garvinor.zaber.ui.activity.MainActivity target, Object source) {
        View view;
        view = finder.findRequiredView(source, R.id.toolbar_main, "field 'mainToolbar'");
        target.mainToolbar = (Toolbar)view;
        view = finder.findRequiredView(source, R.id.text_main_toolbar_title, "field 'titleText'");
        target.titleText = (TextView)view;
        view = finder.findRequiredView(source, R.id.icon_main_toolbar_train, "field 'trainButton'");
        // The train button is kept as a plain View, so no cast is needed here, unlike the toolbar
        // and title.
        target.trainButton = view;
    }

    public static void reset(me.garvinor.zaber.ui.activity.MainActivity target) {
        target.mainToolbar = null;
        target.titleText = null;
        target.trainButton = null;
    }
}
