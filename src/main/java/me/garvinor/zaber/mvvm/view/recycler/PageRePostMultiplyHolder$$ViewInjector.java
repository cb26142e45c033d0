/*
 * Binds the seven view fields of PageRePostMultiplyHolder from a source through a ButterKnife
 * finder, and nulls them on reset. The author, tail and profile ids are shared with the other row
 * holders. The content, repost and grid ids come from this layout's own group.
 */
package me.garvinor.zaber.mvvm.view.recycler;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.midaza.flowlayout.FlowLayout;

import me.garvinor.zaber.R;

public class PageRePostMultiplyHolder$$ViewInjector {
    public static void inject(ButterKnife.Finder finder, final PageRePostMultiplyHolder target, Object source) {
        View view;
        view = finder.findRequiredView(source, R.id.text_page_item_wei_author, "field 'author'");
        target.author = (TextView) view;
        view = finder.findRequiredView(source, R.id.text_page_item_wei_tail, "field 'tail'");
        target.tail = (TextView) view;
        view = finder.findRequiredView(source, R.id.img_page_item_wei_profile, "field 'profileImg'");
        target.profileImg = (ImageView) view;
        // Cast to LinearLayout: if the view with this id is of another type, the cast throws
        // ClassCastException inside inject.
        view = finder.findRequiredView(source, R.id.layout_page_item_wei_4_repost, "field 'repostLayout'");
        target.repostLayout = (LinearLayout) view;
        view = finder.findRequiredView(source, R.id.text_page_item_wei_4_content, "field 'content'");
        target.content = (TextView) view;
        view = finder.findRequiredView(source, R.id.text_page_item_wei_4_repost_content, "field 'repostContent'");
        target.repostContent = (TextView) view;
        view = finder.findRequiredView(source, R.id.grid_page_item_wei_4_img, "field 'multiplyGrid'");
        target.multiplyGrid = (FlowLayout) view;
    }

    /**
     * Nulls the same seven fields that inject set, dropping the holder's references to the row's
     * views.
     */
    public static void reset(PageRePostMultiplyHolder target) {
        target.author = null;
        target.tail = null;
        target.profileImg = null;
        target.repostLayout = null;
        target.content = null;
        target.repostContent = null;
        target.multiplyGrid = null;
    }
}
