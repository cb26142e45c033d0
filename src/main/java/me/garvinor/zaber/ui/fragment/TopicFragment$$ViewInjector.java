/*
 * Binds the list view with id ptr_list_topic into TopicFragment.list when views are injected, and
 * sets that field back to null on reset.
 */
package me.garvinor.zaber.ui.fragment;

import android.view.View;

import butterknife.ButterKnife;

import me.garvinor.ptrlistview.PTRListView;
import me.garvinor.zaber.R;

public class TopicFragment$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final TopicFragment target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.ptr_list_topic, "field 'list'");
    target.list = (PTRListView) view;
  }

  public static void reset(TopicFragment target) {
    target.list = null;
  }
}
