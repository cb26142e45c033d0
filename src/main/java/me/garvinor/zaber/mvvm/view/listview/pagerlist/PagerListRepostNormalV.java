/*
 * Pager-list item view holding a repost container, two text views and a single FancyImageView as
 * public fields, bound by the matching injector from the ids in their annotations.
 */
package me.garvinor.zaber.mvvm.view.listview.pagerlist;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.InjectView;

import me.garvinor.zaber.R;
import me.garvinor.zaber.ui.widget.FancyImageView;

public class PagerListRepostNormalV extends AbsPagerListWeiboVIEW {
    @InjectView(R.id.text_page_item_wei_3_content)
    public TextView content;

    @InjectView(R.id.layout_page_item_wei_3_repost)
    public LinearLayout repostLayout;

    @InjectView(R.id.text_page_item_wei_3_repost_content)
    public TextView repostContent;

    @InjectView(R.id.img_page_item_wei_3_single)
    public FancyImageView singleImg;

    public PagerListRepostNormalV(Context mContext, ViewGroup mParent) {
        super(mContext, mParent);
    }

    /**
     * No extra setup is done once the fields are bound, so the hook is empty.
     */
    @Override
    public void afterInjected() {

    }

    /**
     * Returns the layout resource for this item; every id named in the annotations above must be
     * present in it, or injection fails.
     */
    @Override
    public int getLayoutId() {
        return R.layout.page_list_item_weibo_repost_normal;
    }
}
