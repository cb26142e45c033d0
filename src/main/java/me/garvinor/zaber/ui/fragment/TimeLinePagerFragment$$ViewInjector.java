/*
 * Looks up the required view pager_time_line in source and assigns it, as a
 * PullToRefreshViewPager, to the fragment's pullToRefresh field; reset drops that reference again.
 */
package me.garvinor.zaber.ui.fragment;

import android.view.View;

import butterknife.ButterKnife;

import com.handmark.pulltorefresh.extras.viewpager.PullToRefreshViewPager;

import me.garvinor.zaber.R;

public class TimeLinePagerFragment$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final me.garvinor.zaber.ui.fragment.TimeLinePagerFragment target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.pager_time_line, "field 'pullToRefresh'");
    target.pullToRefresh = (PullToRefreshViewPager) view;
  }

  public static void reset(me.garvinor.zaber.ui.fragment.TimeLinePagerFragment target) {
    target.pullToRefresh = null;
  }
}
