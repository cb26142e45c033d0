/*
 * List item view for a repost with several images, holding the post text, the reposted text, the
 * repost container and a FlowLayout grid.
 */
package me.garvinor.zaber.mvvm.view.listview.weibo;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.InjectView;

import com.midaza.flowlayout.FlowLayout;

import me.garvinor.zaber.R;

public class RePostMultiplyV extends AbsListWeiboVIEW {

    @InjectView(R.id.text_item_wei_4_content)
    public TextView content;

    /**
     * Groups the reposted content; typed as LinearLayout to match the injector's cast.
     */
    @InjectView(R.id.layout_item_wei_4_repost)
    public LinearLayout repostLayout;

    @InjectView(R.id.text_item_wei_4_repost_content)
    public TextView repostContent;

    @InjectView(R.id.grid_item_wei_4_img)
    public FlowLayout multiplyGrid;

    public RePostMultiplyV(Context mContext, ViewGroup mParent) {
        super(mContext, mParent);
    }

    @Override
    public void afterInjected() {
    }

    /**
     * Returns the layout whose ids match the four annotations here and the six shared ones.
     */
    @Override
    public int getLayoutId() {
        return R.layout.list_item_weibo_repost_multiply;
    }
}
