/*
 * Binds RePostMultiplyV's two content texts, repost container and image grid on top of the shared
 * fields bound by AbsListWeiboVIEW's injector, and on reset clears the shared fields before
 * nulling these four.
 */
package me.garvinor.zaber.mvvm.view.listview.weibo;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.midaza.flowlayout.FlowLayout;

import me.garvinor.zaber.R;

public class RePostMultiplyV$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, RePostMultiplyV target, Object source) {
    // Shared fields come first, so a missing shared id stops injection before these subclass
    // lookups.
    AbsListWeiboVIEW$$ViewInjector.inject(finder, target, source);

    View view;
    view = finder.findRequiredView(source, R.id.text_item_wei_4_content, "field 'content'");
    target.content = (TextView) view;
    view = finder.findRequiredView(source, R.id.text_item_wei_4_repost_content, "field 'repostContent'");
    target.repostContent = (TextView) view;
    // The container must be a LinearLayout in the layout, or the cast throws at bind time.
    view = finder.findRequiredView(source, R.id.layout_item_wei_4_repost, "field 'repostLayout'");
    target.repostLayout = (LinearLayout) view;
    view = finder.findRequiredView(source, R.id.grid_item_wei_4_img, "field 'multiplyGrid'");
    target.multiplyGrid = (FlowLayout) view;
  }

  public static void reset(RePostMultiplyV target) {
    // Base fields are cleared first; the order does not matter for correctness since each line
    // only writes null.
    AbsListWeiboVIEW$$ViewInjector.reset(target);

    target.content = null;
    target.repostContent = null;
    target.repostLayout = null;
    target.multiplyGrid = null;
  }
}
