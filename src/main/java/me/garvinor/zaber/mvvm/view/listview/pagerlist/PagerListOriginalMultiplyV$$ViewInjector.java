/*
 * Binds an original post with several images: shared header fields first through the base
 * injector, then the post text and the image flow layout.
 */
package me.garvinor.zaber.mvvm.view.listview.pagerlist;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.midaza.flowlayout.FlowLayout;

import me.garvinor.zaber.R;

public class PagerListOriginalMultiplyV$$ViewInjector {
    public static void inject(ButterKnife.Finder finder, PagerListOriginalMultiplyV target, Object source) {
        // Runs first, so a missing shared id throws before this class's own fields are looked up.
        AbsPagerListWeiboVIEW$$ViewInjector.inject(finder, target, source);
        View view;
        view = finder.findRequiredView(source, R.id.text_page_item_wei_2_content, "field 'content'");
        target.content = (TextView) view;
        view = finder.findRequiredView(source, R.id.grid_page_item_wei_2_img, "field 'multiplyGrid'");
        target.multiplyGrid = (FlowLayout) view;
    }

    public static void reset(PagerListOriginalMultiplyV target) {
        // Mirrors inject: base fields first, then this class's two.
        AbsPagerListWeiboVIEW$$ViewInjector.reset(target);
        target.content = null;
        target.multiplyGrid = null;
    }
}
