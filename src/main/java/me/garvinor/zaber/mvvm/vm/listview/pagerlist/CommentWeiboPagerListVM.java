/*
 * Binds a comment row in the pager list: the author name, the comment text, a tail holding only
 * the abbreviated time, and the avatar. It extends BaseViewModel directly rather than the weibo
 * base. As a result it has no source string, no bottom bar and no images, and idleReload reloads
 * only the avatar.
 */
package me.garvinor.zaber.mvvm.vm.listview.pagerlist;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import me.garvinor.common.io.http.image.Photo;
import me.garvinor.common.mvvm.UICallback;
import me.garvinor.common.mvvm.viewmodel.BaseViewModel;
import me.garvinor.zaber.R;
import me.garvinor.zaber.mvvm.model.WeiboModel;
import me.garvinor.zaber.mvvm.view.listview.pagerlist.CommentPagerListWeiboVIEW;
import me.garvinor.zaber.ui.widget.RepostLineDrawable;
import me.garvinor.zaber.util.DateUtils;
import me.garvinor.zaber.util.WeiboUtil;

public class CommentWeiboPagerListVM extends BaseViewModel<CommentPagerListWeiboVIEW, WeiboModel> {

    /**
     * Holds the model and position from the latest bind. Both are set before any view is filled,
     * and bindIndex stays -1 until the first bind.
     */
    private WeiboModel bindModel;
    private int bindIndex = -1;

    public CommentWeiboPagerListVM(Context context, ViewGroup container, UICallback uiCallback) {
        super(new CommentPagerListWeiboVIEW(context, container), context, uiCallback);
    }

    @Override
    public void bind(int position, WeiboModel model, int scrollState, float scrollDeltaY) {
        bindModel = model;
        bindIndex = position;
        // model.user is read without a check, so a comment model with no user throws here.
        getItemView().author.setText(model.user.screen_name);
        bindOriginalText(getItemView().content, model);
        bindTail(model, getItemView().tail);
        bindProfileImage(getItemView().profileImg, model, scrollState);
    }

    @Override
    public void idleReload() {
        Photo.reloadImg(getItemView().profileImg);
    }

    /**
     * A null or empty avatar URL skips the load, and the view keeps whatever image it already
     * holds.
     */
    protected void bindProfileImage(ImageView view, WeiboModel model, int scrollState) {
        String imgUrl = model.getUserImg();
        if(!TextUtils.isEmpty(imgUrl)){
            Photo.loadScrollItemImg(view, imgUrl, R.drawable.ic_default_profile, scrollState);
        }
    }

    /**
     * Only the time is shown, without the source string that the weibo rows put in front of it.
     */
    protected void bindTail(WeiboModel model, TextView tail) {
        String timeString = DateUtils.getWeiboAbstractTime(model);
        tail.setText(timeString);
    }

    protected void bindOriginalText(TextView textView, WeiboModel model){
        WeiboUtil.setWeiboText(textView, model.text);
    }

    protected void bindRepostText(TextView textView, WeiboModel model){
        if(model.retweeted_status != null && model.retweeted_status.user != null){
            String repostContent = "@" + model.retweeted_status.user.name + " " + model.retweeted_status.text;
            WeiboUtil.setWeiboText(textView, repostContent);
        }
    }

    protected void bindRepostLayout(View layout){
        if(layout.getBackground() == null) {
            layout.setBackgroundDrawable(new RepostLineDrawable());
        }
    }
}
