/*
 * Binds and unbinds the view fields of PagerListRepostNormalV. inject first runs the base class
 * injector, then looks up four views in source by resource id and casts each into its field. reset
 * clears the base fields first and then nulls the same four.
 */
package me.garvinor.zaber.mvvm.view.listview.pagerlist;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import me.garvinor.zaber.R;
import me.garvinor.zaber.ui.widget.FancyImageView;

public class PagerListRepostNormalV$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, PagerListRepostNormalV target, Object source) {
    // The base class's fields are bound before this class's own, so a view missing from the base
    // part of the layout fails before any of these lookups run.
    AbsPagerListWeiboVIEW$$ViewInjector.inject(finder, target, source);

    View view;
    // findRequiredView throws if the id is absent from source, and the description string names
    // the field in that error; a view of the wrong widget type fails at the cast instead.
    view = finder.findRequiredView(source, R.id.layout_page_item_wei_3_repost, "field 'repostLayout'");
    target.repostLayout = (LinearLayout) view;
    view = finder.findRequiredView(source, R.id.text_page_item_wei_3_content, "field 'content'");
    target.content = (TextView) view;
    view = finder.findRequiredView(source, R.id.text_page_item_wei_3_repost_content, "field 'repostContent'");
    target.repostContent = (TextView) view;
    view = finder.findRequiredView(source, R.id.img_page_item_wei_3_single, "field 'singleImg'");
    target.singleImg = (FancyImageView) view;
  }

  public static void reset(PagerListRepostNormalV target) {
    AbsPagerListWeiboVIEW$$ViewInjector.reset(target);

    target.repostLayout = null;
    target.content = null;
    target.repostContent = null;
    target.singleImg = null;
  }
}
