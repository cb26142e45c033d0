/*
 * Pager-list item for an original post with several images: it adds the post text and a flow
 * layout for the images to the shared fields of AbsPagerListWeiboVIEW, and uses its own layout
 * with no setup after binding.
 */
package me.garvinor.zaber.mvvm.view.listview.pagerlist;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.InjectView;

import com.midaza.flowlayout.FlowLayout;

import me.garvinor.zaber.R;

public class PagerListOriginalMultiplyV extends AbsPagerListWeiboVIEW {
    @InjectView(R.id.text_page_item_wei_2_content)
    public TextView content;
    @InjectView(R.id.grid_page_item_wei_2_img)
    public FlowLayout multiplyGrid;


    public PagerListOriginalMultiplyV(Context context, ViewGroup parent) {
        super(context, parent);
    }

    @Override
    public void afterInjected() {

    }

    @Override
    public int getLayoutId() {
        return R.layout.page_list_item_weibo_original_multiply;
    }
}
