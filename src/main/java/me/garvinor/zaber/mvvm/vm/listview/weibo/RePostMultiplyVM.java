/*
 * Binds a row for a repost whose reposted status has several pictures. It sets the reposter's
 * text, the "@name"-prefixed reposted text and the repost box background. It then fills the grid
 * from the reposted status rather than the outer post.
 */
package me.garvinor.zaber.mvvm.vm.listview.weibo;

import android.content.Context;
import android.view.ViewGroup;

import me.garvinor.common.io.http.image.Photo;
import me.garvinor.common.mvvm.UICallback;
import me.garvinor.zaber.mvvm.model.WeiboModel;
import me.garvinor.zaber.mvvm.view.listview.weibo.RePostMultiplyV;

public class RePostMultiplyVM extends BaseWeiboVM<RePostMultiplyV> {


    public RePostMultiplyVM(Context context, ViewGroup parent, UICallback uiCallback) {
        super(new RePostMultiplyV(context,parent), context, uiCallback);
    }

    @Override
    public void bind(int index,WeiboModel model,int scrollState,float offset) {
        super.bind(index,model, scrollState, offset);
        bindOriginalText(getItemView().content,model);
        bindRepostText(getItemView().repostContent,model);
        bindRepostLayout(getItemView().repostLayout);
        // The grid URLs come from retweeted_status, because the pictures belong to the reposted
        // post.
        bindMultiplyImgs(getContext(),model.retweeted_status,getItemView().multiplyGrid,scrollState);
    }

    @Override
    public void idleReload() {
        Photo.reloadImg(getItemView().profileImg);
        reloadMultiplyImgs(getItemView().multiplyGrid);
    }
}
