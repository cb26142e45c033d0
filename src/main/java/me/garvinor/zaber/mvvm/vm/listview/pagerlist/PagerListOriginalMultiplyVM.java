/*
 * Binds a weibo with several images and no repost. The base class fills the header, avatar and
 * bottom bar, and then the text and the image grid are bound from the post's own picture URLs.
 * After scrolling stops, idleReload reloads the avatar and every grid cell that is not GONE and
 * carries a tag.
 */
package me.garvinor.zaber.mvvm.vm.listview.pagerlist;

import android.content.Context;
import android.view.ViewGroup;

import me.garvinor.common.io.http.image.Photo;
import me.garvinor.common.mvvm.UICallback;
import me.garvinor.zaber.mvvm.model.WeiboModel;
import me.garvinor.zaber.mvvm.view.listview.pagerlist.PagerListOriginalMultiplyV;

public class PagerListOriginalMultiplyVM extends BaseWeiboPagerListVM<PagerListOriginalMultiplyV> {

    public PagerListOriginalMultiplyVM(Context context, ViewGroup container, UICallback callback) {
        super(new PagerListOriginalMultiplyV(context, container), context, callback);
    }

    @Override
    public void bind(int position, WeiboModel model, int scrollState, float scrollDeltaY) {
        // super.bind must run first, because it parses the model's content before the text is
        // bound here.
        super.bind(position, model, scrollState, scrollDeltaY);
        bindOriginalText(getItemView().content, model);
        bindMultiplyImgs(getContext(), model, getItemView().multiplyGrid, scrollState);
    }

    @Override
    public void idleReload() {
        Photo.reloadImg(getItemView().profileImg);
        reloadMultiplyImgs(getItemView().multiplyGrid);
    }
}
