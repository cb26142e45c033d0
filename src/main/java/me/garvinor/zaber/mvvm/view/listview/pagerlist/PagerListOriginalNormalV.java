/*
 * Pager-list item for an original post with one image, adding the post text and a FancyImageView
 * to the shared fields of AbsPagerListWeiboVIEW; it names its own layout and does nothing after
 * binding.
 */
package me.garvinor.zaber.mvvm.view.listview.pagerlist;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.InjectView;

import me.garvinor.zaber.R;
import me.garvinor.zaber.ui.widget.FancyImageView;

public class PagerListOriginalNormalV extends AbsPagerListWeiboVIEW {
    @InjectView(R.id.text_page_item_wei_1_content)
    public TextView content;
    @InjectView(R.id.img_page_item_wei_1_single)
    public FancyImageView singleImg;

    public PagerListOriginalNormalV(Context context, ViewGroup parent) {
        super(context, parent);
    }

    @Override
    public void afterInjected() {

    }

    @Override
    public int getLayoutId() {
        return R.layout.page_list_item_weibo_original_normal;
    }
}
