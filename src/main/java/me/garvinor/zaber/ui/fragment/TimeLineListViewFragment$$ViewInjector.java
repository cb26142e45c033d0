/*
 * Sets the fragment's list field from the required view ptr_list_timeline in the given source,
 * cast to PTRListView; reset sets the field back to null so the view is no longer held.
 */
package me.garvinor.zaber.ui.fragment;

import android.view.View;

import butterknife.ButterKnife;

import me.garvinor.ptrlistview.PTRListView;
import me.garvinor.zaber.R;

public class TimeLineListViewFragment$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final me.garvinor.zaber.ui.fragment.TimeLineListViewFragment target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.ptr_list_timeline, "field 'list'");
    target.list = (PTRListView) view;
  }

  public static void reset(me.garvinor.zaber.ui.fragment.TimeLineListViewFragment target) {
    target.list = null;
  }
}
