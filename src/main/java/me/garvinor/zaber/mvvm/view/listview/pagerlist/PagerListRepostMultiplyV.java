/*
 * Pager-list item for a repost with several images. On top of the shared fields of
 * AbsPagerListWeiboVIEW it exposes the repost container, both content texts and a flow layout for
 * images, all bound by annotation from its own layout, with nothing done after binding.
 */
package me.garvinor.zaber.mvvm.view.listview.pagerlist;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.InjectView;

import com.midaza.flowlayout.FlowLayout;

import me.garvinor.zaber.R;

public class PagerListRepostMultiplyV extends AbsPagerListWeiboVIEW {
    @InjectView(R.id.layout_page_item_wei_4_repost)
    public LinearLayout repostLayout;
    @InjectView(R.id.text_page_item_wei_4_content)
    public TextView content;
    @InjectView(R.id.text_page_item_wei_4_repost_content)
    public TextView repostContent;
    @InjectView(R.id.grid_page_item_wei_4_img)
    public FlowLayout multiplyGrid;


    public PagerListRepostMultiplyV(Context context, ViewGroup parent) {
        super(context, parent);
    }

    @Override
    public void afterInjected() {

    }

    @Override
    public int getLayoutId() {
        return R.layout.page_list_item_weibo_repost_multiply;
    }
}
