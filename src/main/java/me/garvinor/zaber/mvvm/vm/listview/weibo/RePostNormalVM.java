/*
 * Binds a row for a repost whose reposted status has at most one picture. After the shared binding
 * and the two texts, the repost box gets its line background. The single picture is loaded from
 * the reposted status when it has one, and hidden otherwise.
 */
package me.garvinor.zaber.mvvm.vm.listview.weibo;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import me.garvinor.common.io.http.image.Photo;
import me.garvinor.common.mvvm.UICallback;
import me.garvinor.zaber.mvvm.model.WeiboModel;
import me.garvinor.zaber.mvvm.view.listview.weibo.RePostNormalV;

public class RePostNormalVM extends BaseWeiboVM<RePostNormalV> {


    public RePostNormalVM(Context context, ViewGroup parent, UICallback uiCallback) {
        super(new RePostNormalV(context,parent), context, uiCallback);
    }

    @Override
    public void bind(int index,WeiboModel model,int scrollState,float offset) {
        super.bind(index,model, scrollState, offset);
        bindOriginalText(getItemView().content,model);
        bindRepostText(getItemView().repostContent,model);
        bindRepostLayout(getItemView().repostLayout);
        // Both havePicture and the image binding read retweeted_status, so the picture and its
        // ratio belong to the reposted post.
        if(model.retweeted_status.havePicture()) {
            bindSingleImg(getContext(),model.retweeted_status, getItemView().singleImg,scrollState);
        }else {
            getItemView().singleImg.setVisibility(View.GONE);
        }
    }

    @Override
    public void idleReload() {
        Photo.reloadImg(getItemView().profileImg);
        Photo.reloadImg(getItemView().singleImg);
    }
}
