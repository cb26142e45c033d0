/*
 * Binds the photo screen's SViewPager to the activity's pager field by id, and clears the field on
 * reset.
 */
package me.garvinor.zaber.ui.activity;

import android.view.View;

import butterknife.ButterKnife;

import me.garvinor.common.ui.widget.SViewPager;
import me.garvinor.zaber.R;

public class PhotoActivity$$ViewInjector {
    public static void inject(ButterKnife.Finder finder, final me.garvinor.zaber.ui.activity.PhotoActivity target, Object source) {
        View view;
        view = finder.findRequiredView(source, R.id.pager_photo, "field 'pager'");
        target.pager = (SViewPager)view;
    }

    public static void reset(me.garvinor.zaber.ui.activity.PhotoActivity target) {
        target.pager = null;
    }
}
