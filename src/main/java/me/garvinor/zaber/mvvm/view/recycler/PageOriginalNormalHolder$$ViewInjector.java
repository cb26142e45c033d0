/*
 * Binds PageOriginalNormalHolder's five view fields to children of a source through a ButterKnife
 * finder, and later clears them. Each lookup is required, so a layout lacking any of the ids fails
 * in inject rather than leaving a field null. reset nulls all five.
 */
package me.garvinor.zaber.mvvm.view.recycler;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import me.garvinor.zaber.R;

public class PageOriginalNormalHolder$$ViewInjector {
    public static void inject(ButterKnife.Finder finder, final PageOriginalNormalHolder target, Object source) {
        View view;
        view = finder.findRequiredView(source, R.id.text_page_item_wei_author, "field 'author'");
        target.author = (TextView) view;
        view = finder.findRequiredView(source, R.id.text_page_item_wei_tail, "field 'tail'");
        target.tail = (TextView) view;
        view = finder.findRequiredView(source, R.id.img_page_item_wei_profile, "field 'profileImg'");
        target.profileImg = (ImageView) view;
        view = finder.findRequiredView(source, R.id.text_page_item_wei_1_content, "field 'content'");
        target.content = (TextView) view;
        // The single image view takes the place of the multiply variant's flow grid; the author,
        // tail and profile ids are shared.
        view = finder.findRequiredView(source, R.id.img_page_item_wei_1_single, "field 'singleImg'");
        target.singleImg = (ImageView) view;
    }

    public static void reset(PageOriginalNormalHolder target) {
        target.author = null;
        target.tail = null;
        target.profileImg = null;
        target.content = null;
        target.singleImg = null;
    }
}
