/*
 * Binds the intro screen's vertical pager view to its activity field by resource id, failing
 * through the finder when the view is absent, and clears the field again on reset.
 */
package me.garvinor.zaber.ui.activity;

import android.support.v4.view.ViewPager;
import android.view.View;

import butterknife.ButterKnife;

import me.garvinor.zaber.R;

public class IntroActivity$$ViewInjector {
    public static void inject(ButterKnife.Finder finder, final me.garvinor.zaber.ui.activity.IntroActivity target, Object source) {
        View view;
        // The quoted field name is only the description the finder uses when the required view
        // cannot be found.
        view = finder.findRequiredView(source, R.id.pager_vertical, "field 'pager'");
        target.pager = (ViewPager)view;
    }

    public static void reset(me.garvinor.zaber.ui.activity.IntroActivity target) {
        target.pager = null;
    }
}
