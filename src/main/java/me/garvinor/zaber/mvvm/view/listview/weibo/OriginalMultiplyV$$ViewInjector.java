/*
 * Binds OriginalMultiplyV's content text and image grid after delegating the shared fields to
 * AbsListWeiboVIEW's injector, and clears them in the same order on reset.
 */
package me.garvinor.zaber.mvvm.view.listview.weibo;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.midaza.flowlayout.FlowLayout;

import me.garvinor.zaber.R;

public class OriginalMultiplyV$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, OriginalMultiplyV target, Object source) {
    AbsListWeiboVIEW$$ViewInjector.inject(finder, target, source);

    View view;
    view = finder.findRequiredView(source, R.id.text_item_wei_2_content, "field 'content'");
    target.content = (TextView) view;
    // The grid is cast to the library's FlowLayout, so the layout must declare this id with that
    // widget class.
    view = finder.findRequiredView(source, R.id.grid_item_wei_2_img, "field 'multiplyGrid'");
    target.multiplyGrid = (FlowLayout) view;
  }

  public static void reset(OriginalMultiplyV target) {
    AbsListWeiboVIEW$$ViewInjector.reset(target);

    target.content = null;
    target.multiplyGrid = null;
  }
}
