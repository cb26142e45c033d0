/*
 * Binds the five view fields of PageOriginalMultiplyHolder to children of a source found through a
 * ButterKnife finder, and clears them again. inject looks up each id as a required view and casts
 * it to the field's type. reset sets every field back to null.
 */
package me.garvinor.zaber.mvvm.view.recycler;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.midaza.flowlayout.FlowLayout;

import me.garvinor.zaber.R;

public class PageOriginalMultiplyHolder$$ViewInjector {
    public static void inject(ButterKnife.Finder finder, final PageOriginalMultiplyHolder target, Object source) {
        View view;
        // This is a required lookup: the description string names the field in the finder's error
        // when the id is absent.
        view = finder.findRequiredView(source, R.id.text_page_item_wei_author, "field 'author'");
        target.author = (TextView) view;
        view = finder.findRequiredView(source, R.id.text_page_item_wei_tail, "field 'tail'");
        target.tail = (TextView) view;
        view = finder.findRequiredView(source, R.id.img_page_item_wei_profile, "field 'profileImg'");
        target.profileImg = (ImageView) view;
        view = finder.findRequiredView(source, R.id.text_page_item_wei_2_content, "field 'content'");
        target.content = (TextView) view;
        view = finder.findRequiredView(source, R.id.grid_page_item_wei_2_img, "field 'multiplyGrid'");
        target.multiplyGrid = (FlowLayout) view;
    }

    public static void reset(PageOriginalMultiplyHolder target) {
        target.author = null;
        target.tail = null;
        target.profileImg = null;
        target.content = null;
        target.multiplyGrid = null;
    }
}
