/*
 * Binds RePostNormalV's two content texts, repost container and single image after the shared
 * fields, and nulls them after the shared reset.
 */
package me.garvinor.zaber.mvvm.view.listview.weibo;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import me.garvinor.zaber.R;

public class RePostNormalV$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, RePostNormalV target, Object source) {
    // Delegation fills author, time, train, profileImg, repost and comment before this class's own
    // four fields.
    AbsListWeiboVIEW$$ViewInjector.inject(finder, target, source);

    View view;
    view = finder.findRequiredView(source, R.id.text_item_wei_3_content, "field 'content'");
    target.content = (TextView) view;
    view = finder.findRequiredView(source, R.id.text_item_wei_3_repost_content, "field 'repostContent'");
    target.repostContent = (TextView) view;
    // The repost container id must resolve to a LinearLayout, or the cast fails during inject.
    view = finder.findRequiredView(source, R.id.layout_item_wei_3_repost, "field 'repostLayout'");
    target.repostLayout = (LinearLayout) view;
    view = finder.findRequiredView(source, R.id.img_item_wei_3_single, "field 'singleImg'");
    target.singleImg = (ImageView) view;
  }

  public static void reset(RePostNormalV target) {
    // Runs the base reset first, then clears the four fields this injector set.
    AbsListWeiboVIEW$$ViewInjector.reset(target);

    target.content = null;
    target.repostContent = null;
    target.repostLayout = null;
    target.singleImg = null;
  }
}
