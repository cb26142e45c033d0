/*
 * Binds the six views shared by list weibo items onto AbsListWeiboVIEW and clears them again. The
 * injectors for OriginalNormalV, OriginalMultiplyV, RePostNormalV and RePostMultiplyV each call
 * inject before binding their own fields and reset before nulling them, so these fields are always
 * set first and cleared first.
 */
package me.garvinor.zaber.mvvm.view.listview.weibo;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import me.garvinor.zaber.R;

public class AbsListWeiboVIEW$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, AbsListWeiboVIEW target, Object source) {

    View view;
    view = finder.findRequiredView(source, R.id.text_item_wei_author, "field 'author'");
    target.author = (TextView) view;
    view = finder.findRequiredView(source, R.id.text_item_wei_time, "field 'time'");
    target.time = (TextView) view;
    view = finder.findRequiredView(source, R.id.icon_list_train, "field 'train'");
    // train is kept as a plain View, so no cast is applied and any widget type at this id is
    // accepted.
    target.train = view;
    view = finder.findRequiredView(source, R.id.img_item_wei_profile, "field 'profileImg'");
    target.profileImg = (ImageView) view;
    view = finder.findRequiredView(source, R.id.text_list_repost, "field 'repost'");
    target.repost = (TextView) view;
    view = finder.findRequiredView(source, R.id.text_list_comment, "field 'comment'");
    target.comment = (TextView) view;
  }

  /**
   * Nulls every field set by inject, so the item stops holding references to its views.
   */
  public static void reset(AbsListWeiboVIEW target) {

    target.author = null;
    target.time = null;
    target.train = null;
    target.profileImg = null;
    target.repost = null;
    target.comment = null;
  }
}
