/*
 * List item view for a repost with one image, adding post text, reposted text, a repost container
 * and a single ImageView to the shared fields.
 */
package me.garvinor.zaber.mvvm.view.listview.weibo;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.InjectView;

import me.garvinor.zaber.R;

public class RePostNormalV extends AbsListWeiboVIEW {

    @InjectView(R.id.text_item_wei_3_content)
    public TextView content;

    @InjectView(R.id.layout_item_wei_3_repost)
    public LinearLayout repostLayout;

    @InjectView(R.id.text_item_wei_3_repost_content)
    public TextView repostContent;

    /**
     * A plain ImageView here, unlike the FancyImageView used by the pager-list variant.
     */
    @InjectView(R.id.img_item_wei_3_single)
    public ImageView singleImg;

    public RePostNormalV(Context mContext, ViewGroup mParent) {
        super(mContext, mParent);
    }

    @Override
    public void afterInjected() {
    }

    /**
     * Returns the layout resource that must hold every id annotated in this class and its base.
     */
    @Override
    public int getLayoutId() {
        return R.layout.list_item_weibo_repost_normal;
    }
}
