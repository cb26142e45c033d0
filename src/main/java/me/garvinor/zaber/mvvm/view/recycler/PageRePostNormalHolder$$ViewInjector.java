/*
 * Binds PageRePostNormalHolder's seven view fields from a source through a ButterKnife finder, and
 * clears them on reset. The ids are the shared author, tail and profile ones plus a group for this
 * layout. Each is looked up as required and cast to the field's declared type.
 */
package me.garvinor.zaber.mvvm.view.recycler;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import me.garvinor.zaber.R;

public class PageRePostNormalHolder$$ViewInjector {
    public static void inject(ButterKnife.Finder finder, final PageRePostNormalHolder target, Object source) {
        View view;
        view = finder.findRequiredView(source, R.id.text_page_item_wei_author, "field 'author'");
        target.author = (TextView) view;
        view = finder.findRequiredView(source, R.id.text_page_item_wei_tail, "field 'tail'");
        target.tail = (TextView) view;
        view = finder.findRequiredView(source, R.id.img_page_item_wei_profile, "field 'profileImg'");
        target.profileImg = (ImageView) view;
        view = finder.findRequiredView(source, R.id.layout_page_item_wei_3_repost, "field 'repostLayout'");
        target.repostLayout = (LinearLayout) view;
        view = finder.findRequiredView(source, R.id.text_page_item_wei_3_content, "field 'content'");
        target.content = (TextView) view;
        view = finder.findRequiredView(source, R.id.text_page_item_wei_3_repost_content, "field 'repostContent'");
        target.repostContent = (TextView) view;
        // This single ImageView takes the place that the multiply repost variant gives to a flow
        // grid; the other six lookups match it in order.
        view = finder.findRequiredView(source, R.id.img_page_item_wei_3_single, "field 'singleImg'");
        target.singleImg = (ImageView) view;
    }

    /**
     * Every field set in inject is nulled here, so the holder keeps no views after reset.
     */
    public static void reset(PageRePostNormalHolder target) {
        target.author = null;
        target.tail = null;
        target.profileImg = null;
        target.repostLayout = null;
        target.content = null;
        target.repostContent = null;
        target.singleImg = null;
    }
}
