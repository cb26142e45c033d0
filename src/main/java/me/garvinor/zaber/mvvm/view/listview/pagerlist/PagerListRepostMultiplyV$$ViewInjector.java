/*
 * Binds a repost with several images: the base injector sets the shared fields, then the repost
 * container, the two content texts and the image flow layout are looked up in that order. reset
 * clears the same fields, base first.
 */
package me.garvinor.zaber.mvvm.view.listview.pagerlist;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.midaza.flowlayout.FlowLayout;

import me.garvinor.zaber.R;

public class PagerListRepostMultiplyV$$ViewInjector {
    public static void inject(ButterKnife.Finder finder, PagerListRepostMultiplyV target, Object source) {
        AbsPagerListWeiboVIEW$$ViewInjector.inject(finder, target, source);
        View view;
        // All four ids belong to this class's layout; a missing one throws and leaves the fields
        // after it unset.
        view = finder.findRequiredView(source, R.id.layout_page_item_wei_4_repost, "field 'repostLayout'");
        target.repostLayout = (LinearLayout) view;
        view = finder.findRequiredView(source, R.id.text_page_item_wei_4_content, "field 'content'");
        target.content = (TextView) view;
        view = finder.findRequiredView(source, R.id.text_page_item_wei_4_repost_content, "field 'repostContent'");
        target.repostContent = (TextView) view;
        view = finder.findRequiredView(source, R.id.grid_page_item_wei_4_img, "field 'multiplyGrid'");
        target.multiplyGrid = (FlowLayout) view;
    }

    public static void reset(PagerListRepostMultiplyV target) {
        AbsPagerListWeiboVIEW$$ViewInjector.reset(target);
        target.repostLayout = null;
        target.content = null;
        target.repostContent = null;
        target.multiplyGrid = null;
    }
}
