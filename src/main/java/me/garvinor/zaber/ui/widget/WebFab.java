/*
 * Keeps the list of WebHolder objects for the timeline pager, each pairing a WebView with a
 * floating button placed on the pager's root RelativeLayout. A holder is made by createNew, found
 * again by its URL through getTargetHolder, and released from a page container by
 * detachWebFromItem. All holders share the one WebDialog created in the constructor.
 */
package me.garvinor.zaber.ui.widget;

import android.content.Context;
import android.os.Vibrator;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.RelativeLayout;

import java.util.ArrayList;
import java.util.List;

import me.garvinor.common.util.LogUtil;
import me.garvinor.zaber.R;
import me.garvinor.zaber.ui.dialog.WebDialog;
import me.garvinor.zaber.ui.fragment.TimeLinePagerFragment;

/**
 * Web元素集合，web元素存储放置的逻辑信息
 */

public class WebFab {
    private static final long ROTATE_ANIMATION_DURATION = 500;
    private static final int CLICK_VIBRATE_LENGTH = 20;
    private static final long ANIMATION_DURATION = 300;
    private static final long TRANSITION_ANIMATION_DURATION = 300;

    private Vibrator mVibrator;
    private Context mContext;
    private TimeLinePagerFragment fragment;

    private RelativeLayout rootLayout;
    private List<WebHolder> holderList = new ArrayList<WebHolder>();
    private WebDialog dialog;

    public WebFab(TimeLinePagerFragment fragment,View mContentView){
        dialog = new WebDialog(fragment.getActivity());
        this.fragment = fragment;
        this.mContext = fragment.getActivity();
        mVibrator = (Vibrator) mContext.getSystemService(Context.VIBRATOR_SERVICE);

        if(fragment == null || mContentView == null )
            return;
        this.rootLayout = (RelativeLayout) mContentView.findViewById(R.id.layout_pager_time_line_root);
        findViews();
    }

    private void findViews() {
    }


    /**
     * 针对某一个新的item创建相应的webView Holder
     * @param url
     * @return
     */
    public WebHolder createNew(String url) {
        LogUtil.logE("create new web ",url);
        // The holder's index is the list size before adding, so the first holder gets 0 and each
        // later one the next number, which WebHolder uses to stack its button higher.
        WebHolder holder = new WebHolder(dialog , url,rootLayout , holderList.size());
        holder.loadWebUrl(url);
        holderList.add(holder);
        return holder;
    }

    /**
     * 获取需要展示的当前item对应的web Holder
     * @param url
     * @return
     */
    public WebHolder getTargetHolder(String url){
        // Linear search that returns the first holder with an equal URL; TextUtils.equals counts
        // two nulls as equal, and null comes back when nothing matches.
        for (WebHolder holder : holderList) {
            if(TextUtils.equals(url,holder.url))
                return holder;
        }
        return null;
    }


    /**
     * 当滑出屏幕的时候，分离holder的web
     * @param webHolder
     */
    public void detachWebFromItem(ViewGroup webHolder) {
        // The container's first child is taken to be the WebView. Every holder owning that view,
        // not just the first, gets its button animated home and its view removed.
        WebView webView = (WebView) webHolder.getChildAt(0);
        for (WebHolder holder : holderList) {
            if(holder.webView.equals(webView)){
                holder.resetFabPosition();
                holder.detach(webHolder);
            }
        }
    }
}
