/*
 * Binds and clears the seven header and indicator views shared by the pager-list weibo views. The
 * injectors of PagerListOriginalMultiplyV, PagerListOriginalNormalV and PagerListRepostMultiplyV
 * call inject and reset first and then handle their own fields, so each layout of those subclasses
 * must contain all seven ids.
 */
package me.garvinor.zaber.mvvm.view.listview.pagerlist;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import me.garvinor.zaber.R;

public class AbsPagerListWeiboVIEW$$ViewInjector {
    public static void inject(ButterKnife.Finder finder, AbsPagerListWeiboVIEW target, Object source) {
        View view;
        view = finder.findRequiredView(source, R.id.text_page_item_wei_author, "field 'author'");
        target.author = (TextView) view;
        view = finder.findRequiredView(source, R.id.text_page_item_wei_tail, "field 'tail'");
        target.tail = (TextView) view;
        view = finder.findRequiredView(source, R.id.img_page_item_wei_profile, "field 'profileImg'");
        target.profileImg = (ImageView) view;
        view = finder.findRequiredView(source, R.id.layout_pager_indicator_comment, "field 'commentIndicator'");
        // The two indicators are stored as plain View with no cast, while their count texts below
        // are cast to TextView.
        target.commentIndicator = view;
        view = finder.findRequiredView(source, R.id.layout_pager_indicator_repost, "field 'repostIndicator'");
        target.repostIndicator = view;
        view = finder.findRequiredView(source, R.id.text_pager_indicator_comment, "field 'commentTextCount'");
        target.commentTextCount = (TextView) view;
        view = finder.findRequiredView(source, R.id.text_pager_indicator_repost, "field 'repostTextCount'");
        target.repostTextCount = (TextView) view;
    }

    /**
     * Clears only the shared fields; subclass resets clear the rest after calling this.
     */
    public static void reset(AbsPagerListWeiboVIEW target) {
        target.author = null;
        target.tail = null;
        target.profileImg = null;
        target.commentIndicator = null;
        target.repostIndicator = null;
        target.commentTextCount = null;
        target.repostTextCount = null;
    }
}
