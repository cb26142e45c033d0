/*
 * Binds an original post with a single image: the base injector sets the shared header and
 * indicator fields, then the post text and a FancyImageView are looked up.
 */
package me.garvinor.zaber.mvvm.view.listview.pagerlist;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import me.garvinor.zaber.R;
import me.garvinor.zaber.ui.widget.FancyImageView;

public class PagerListOriginalNormalV$$ViewInjector {
    public static void inject(ButterKnife.Finder finder, PagerListOriginalNormalV target, Object source) {
        AbsPagerListWeiboVIEW$$ViewInjector.inject(finder, target, source);
        View view;
        view = finder.findRequiredView(source, R.id.text_page_item_wei_1_content, "field 'content'");
        target.content = (TextView) view;
        view = finder.findRequiredView(source, R.id.img_page_item_wei_1_single, "field 'singleImg'");
        // The cast fixes the type, so the view with this id in the layout must be a
        // FancyImageView.
        target.singleImg = (FancyImageView) view;
    }

    public static void reset(PagerListOriginalNormalV target) {
        AbsPagerListWeiboVIEW$$ViewInjector.reset(target);
        target.content = null;
        target.singleImg = null;
    }
}
