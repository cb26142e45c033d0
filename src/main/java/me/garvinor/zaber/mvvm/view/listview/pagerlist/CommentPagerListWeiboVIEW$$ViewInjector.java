/*
 * Binds and clears the four views of a comment item for ButterKnife. Unlike the pager-list weibo
 * injectors, it calls no base injector, since CommentPagerListWeiboVIEW extends BaseView directly.
 */
package me.garvinor.zaber.mvvm.view.listview.pagerlist;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import me.garvinor.zaber.R;

public class CommentPagerListWeiboVIEW$$ViewInjector {
    public static void inject(ButterKnife.Finder finder, CommentPagerListWeiboVIEW target, Object source) {
        View view;
        view = finder.findRequiredView(source, R.id.text_item_comment_author, "field 'author'");
        target.author = (TextView) view;
        view = finder.findRequiredView(source, R.id.text_item_comment_content, "field 'content'");
        target.content = (TextView) view;
        // The field named tail is bound to the comment time view, so tail here holds the time
        // text.
        view = finder.findRequiredView(source, R.id.text_item_comment_time, "field 'tail'");
        target.tail = (TextView) view;
        view = finder.findRequiredView(source, R.id.img_item_comment_profile, "field 'profileImg'");
        target.profileImg = (ImageView) view;
    }

    /**
     * Clears the same four fields that inject set.
     */
    public static void reset(CommentPagerListWeiboVIEW target) {
        target.author = null;
        target.content = null;
        target.tail = null;
        target.profileImg = null;
    }
}
