/*
 * Binds and clears the single pull-to-refresh list field of WeiboPagerV for ButterKnife.
 */
package me.garvinor.zaber.mvvm.view;

import android.view.View;

import butterknife.ButterKnife;

import me.garvinor.ptrlistview.PTRListView;
import me.garvinor.zaber.R;

public class WeiboPagerV$$ViewInjector {
    public static void inject(ButterKnife.Finder finder, WeiboPagerV target, Object source) {
        View view;
        // Throws if source has no view with this id, naming the field in the message.
        view = finder.findRequiredView(source, R.id.ptr_list_pager_item, "field 'list'");
        target.list = (PTRListView) view;
    }

    public static void reset(WeiboPagerV target) {
        target.list = null;
    }
}
