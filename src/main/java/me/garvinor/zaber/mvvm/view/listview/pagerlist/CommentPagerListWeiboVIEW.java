/*
 * Comment list item built on BaseView, with the author, content, time and profile image bound by
 * annotation from its item layout and no work after binding.
 */
package me.garvinor.zaber.mvvm.view.listview.pagerlist;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.InjectView;

import me.garvinor.common.mvvm.view.BaseView;
import me.garvinor.zaber.R;

public class CommentPagerListWeiboVIEW extends BaseView {

    @InjectView(R.id.text_item_comment_author)
    public TextView author;
    @InjectView(R.id.text_item_comment_content)
    public TextView content;
    /**
     * Same field name as the tail in AbsPagerListWeiboVIEW, but this class does not extend it, so
     * the two are unrelated fields.
     */
    @InjectView(R.id.text_item_comment_time)
    public TextView tail;

    @InjectView(R.id.img_item_comment_profile)
    public ImageView profileImg;

    public CommentPagerListWeiboVIEW(Context context, ViewGroup parent) {
        super(context, parent);
    }

    @Override
    public int getLayoutId() {
        return R.layout.item_comment;
    }

    @Override
    public void afterInjected() {

    }
}
