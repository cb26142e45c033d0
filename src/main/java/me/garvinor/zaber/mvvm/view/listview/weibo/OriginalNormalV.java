/*
 * List item view adding a content text and a single ImageView to AbsListWeiboVIEW's shared fields,
 * and redeclaring profileImg.
 */
package me.garvinor.zaber.mvvm.view.listview.weibo;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.InjectView;

import me.garvinor.zaber.R;

public class OriginalNormalV extends AbsListWeiboVIEW {

    /**
     * Hides AbsListWeiboVIEW.profileImg, so code reading through an AbsListWeiboVIEW reference
     * gets the inherited field, not this one.
     */
    @InjectView(R.id.img_item_wei_profile)
    public ImageView profileImg;

    @InjectView(R.id.text_item_wei_1_content)
    public TextView content;

    @InjectView(R.id.img_item_wei_1_single)
    public ImageView singleImg;

    public OriginalNormalV(Context mContext, ViewGroup mParent) {
        super(mContext, mParent);
    }

    @Override
    public void afterInjected() {
    }

    /**
     * Returns the layout that must contain both the shared ids and the ones annotated here.
     */
    @Override
    public int getLayoutId() {
        return R.layout.list_item_weibo_original_normal;
    }
}
