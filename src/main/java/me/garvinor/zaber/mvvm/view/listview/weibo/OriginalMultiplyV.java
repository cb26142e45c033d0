/*
 * List item view adding a content text and a FlowLayout grid to the shared fields of
 * AbsListWeiboVIEW, with its own layout resource.
 */
package me.garvinor.zaber.mvvm.view.listview.weibo;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.InjectView;

import com.midaza.flowlayout.FlowLayout;

import me.garvinor.zaber.R;

public class OriginalMultiplyV extends AbsListWeiboVIEW {

    @InjectView(R.id.text_item_wei_2_content)
    public TextView content;

    /**
     * The FlowLayout receives the item's images; its type must match the cast in the injector.
     */
    @InjectView(R.id.grid_item_wei_2_img)
    public FlowLayout multiplyGrid;

    public OriginalMultiplyV(Context mContext, ViewGroup mParent) {
        super(mContext, mParent);
    }

    /**
     * Nothing needs configuring once bound.
     */
    @Override
    public void afterInjected() {
    }

    @Override
    public int getLayoutId() {
        return R.layout.list_item_weibo_original_multiply;
    }
}
