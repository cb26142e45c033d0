/*
 * Abstract base for list weibo item views, declaring the author, time, profile image, train icon,
 * repost and comment views that every variant carries, each bound from its resource id.
 */
package me.garvinor.zaber.mvvm.view.listview.weibo;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.InjectView;

import me.garvinor.common.mvvm.view.BaseView;
import me.garvinor.zaber.R;

public abstract class AbsListWeiboVIEW extends BaseView{
        @InjectView(R.id.text_item_wei_author)
        public TextView author;
        @InjectView(R.id.text_item_wei_time)
        public TextView time;
        /**
         * Declared as View rather than a specific widget, matching the uncast assignment in its
         * injector.
         */
        @InjectView(R.id.icon_list_train)
        public View train;
        @InjectView(R.id.img_item_wei_profile)
        public ImageView profileImg;
        @InjectView(R.id.text_list_repost)
        public TextView repost;
        @InjectView(R.id.text_list_comment)
        public TextView comment;

    /**
     * Passes the context and parent straight to BaseView; subclasses override getLayoutId and
     * afterInjected.
     */
    public AbsListWeiboVIEW(Context mContext, ViewGroup mParent) {
        super(mContext, mParent);
    }


}
