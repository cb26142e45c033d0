/*
 * Binds a row for an original post that has several pictures. After the shared base binding it
 * sets the body text and fills the picture grid from the post's own URLs. On idle reload it loads
 * the avatar and the visible grid cells again.
 */
package me.garvinor.zaber.mvvm.vm.listview.weibo;

import android.content.Context;
import android.view.ViewGroup;

import me.garvinor.common.io.http.image.Photo;
import me.garvinor.common.mvvm.UICallback;
import me.garvinor.zaber.mvvm.model.WeiboModel;
import me.garvinor.zaber.mvvm.view.listview.weibo.OriginalMultiplyV;

public class OriginalMultiplyVM extends BaseWeiboVM<OriginalMultiplyV> {


    public OriginalMultiplyVM(Context context, ViewGroup parent, UICallback uiCallback) {
        super(new OriginalMultiplyV(context,parent), context, uiCallback);
    }

    @Override
    public void bind(int index, WeiboModel model,int scrollState,float offset) {
        super.bind(index,model, scrollState, offset);
        bindOriginalText(getItemView().content,model);
        bindMultiplyImgs(getContext(),model,getItemView().multiplyGrid,scrollState);
    }

    /**
     * Repeats the image loads for the avatar and the grid cells that are shown.
     */
    @Override
    public void idleReload() {
        Photo.reloadImg(getItemView().profileImg);
        reloadMultiplyImgs(getItemView().multiplyGrid);
    }
}
