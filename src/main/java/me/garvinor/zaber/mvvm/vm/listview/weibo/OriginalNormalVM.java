/*
 * Binds a row for an original post with at most one picture. After the shared base binding it sets
 * the body text. It then loads the single picture when the post has one, and otherwise hides the
 * picture view. Idle reload repeats the avatar and picture loads.
 */
package me.garvinor.zaber.mvvm.vm.listview.weibo;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import me.garvinor.common.io.http.image.Photo;
import me.garvinor.common.mvvm.UICallback;
import me.garvinor.zaber.mvvm.model.WeiboModel;
import me.garvinor.zaber.mvvm.view.listview.weibo.OriginalNormalV;

public class OriginalNormalVM extends BaseWeiboVM<OriginalNormalV> {


    public OriginalNormalVM(Context context, ViewGroup parent, UICallback uiCallback) {
        super(new OriginalNormalV(context,parent), context, uiCallback);
    }

    @Override
    public void bind(int index,WeiboModel model,int scrollState,float offset) {
        super.bind(index,model, scrollState, offset);
        bindOriginalText(getItemView().content,model);
        // Hiding the view in the else branch keeps a recycled row from showing the previous post's
        // picture.
        if(model.havePicture()) {
            bindSingleImg(getContext(), model, getItemView().singleImg, scrollState);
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
