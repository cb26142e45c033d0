/*
 * Abstract base for the pager-list weibo views, holding the author, tail, profile image, and the
 * comment and repost indicators with their count texts. It implements neither getLayoutId nor
 * afterInjected, leaving each subclass to name its own layout, which must carry all of these ids.
 */
package me.garvinor.zaber.mvvm.view.listview.pagerlist;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.InjectView;

import me.garvinor.common.mvvm.view.BaseView;
import me.garvinor.zaber.R;

public abstract class AbsPagerListWeiboVIEW extends BaseView {

    @InjectView(R.id.text_page_item_wei_author)
    public TextView author;
    @InjectView(R.id.text_page_item_wei_tail)
    public TextView tail;
    @InjectView(R.id.img_page_item_wei_profile)
    public ImageView profileImg;

    @InjectView(R.id.layout_pager_indicator_comment)
    public View commentIndicator;
    @InjectView(R.id.layout_pager_indicator_repost)
    public View repostIndicator;

    @InjectView(R.id.text_pager_indicator_comment)
    public TextView commentTextCount;
    @InjectView(R.id.text_pager_indicator_repost)
    public TextView repostTextCount;


    public AbsPagerListWeiboVIEW(Context context, ViewGroup parent) {
        super(context, parent);
    }
}
