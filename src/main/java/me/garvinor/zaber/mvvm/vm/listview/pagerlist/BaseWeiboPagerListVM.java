/*
 * Shared binding for one weibo item in a pager list. bind fills the author, the source-and-time
 * tail, the avatar and the comment/repost bottom bar, and subclasses add text and either one image
 * or an image grid. Images load through Photo with the current scroll state; on WiFi the larger
 * URLs are used, otherwise the smaller ones. The bound model is kept so the bottom indicators can
 * be re-read after a click, and each click is reported through the pager's item callback.
 */
package me.garvinor.zaber.mvvm.vm.listview.pagerlist;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.midaza.flowlayout.FlowLayout;

import java.io.IOException;
import java.util.List;

import me.garvinor.common.io.cache.CacheManager;
import me.garvinor.common.io.cache.mmbean.AbstractMMBean;
import me.garvinor.common.io.cache.mmbean.BaseMMBean;
import me.garvinor.common.io.cache.mmbean.BigBitmapBean;
import me.garvinor.common.io.http.image.Photo;
import me.garvinor.common.mvvm.UICallback;
import me.garvinor.common.mvvm.viewmodel.BaseViewModel;
import me.garvinor.common.ui.widget.BigDrawable;
import me.garvinor.zaber.R;
import me.garvinor.zaber.component.SApplication;
import me.garvinor.zaber.mvvm.model.WeiboModel;
import me.garvinor.zaber.mvvm.view.listview.pagerlist.AbsPagerListWeiboVIEW;
import me.garvinor.zaber.mvvm.vm.pager.WeiboPagerVM;
import me.garvinor.zaber.ui.widget.FancyImageView;
import me.garvinor.zaber.ui.widget.RepostLineDrawable;
import me.garvinor.zaber.util.DateUtils;
import me.garvinor.zaber.util.NetworkUtil;
import me.garvinor.zaber.util.PhotoUtil;
import me.garvinor.zaber.util.WeiboUtil;

public abstract class BaseWeiboPagerListVM<V extends AbsPagerListWeiboVIEW> extends BaseViewModel<V, WeiboModel> {
    /**
     * These caps go to FancyImageView as the maximum height-to-width ratios on every bindSingleImg
     * call.
     */
    public static final int MAX_DRAWABLE_HW_RATIO = 20;
    public static final int MAX_IMAGE_HW_RATIO = 20;

    /**
     * Holds the model from the latest bind. refreshBottomState reads its showComment flag.
     */
    private WeiboModel bindModel;
    private int bindIndex = -1;

    public BaseWeiboPagerListVM(V view, Context context, UICallback uiCallback){
        super(view, context, uiCallback);
    }

    @Override
    public void bind(int position, WeiboModel model, int scrollState, float scrollDeltaY) {
        bindIndex = position;
        getItemView().author.setText(model.user.screen_name);
        bindTail(model, getItemView().tail);
        bindProfileImage(getItemView().profileImg, model, scrollState);
        // This runs before any subclass binding, because the subclasses call super.bind first and
        // bind the text after it returns.
        model.parseContentIfNeed();
        // The model is stored before bindBottom runs, because bindBottom calls refreshBottomState,
        // which dereferences bindModel; a null here would throw.
        bindModel = model;
        bindBottom(model);
    }

    public void bindBottom(WeiboModel model){
        getItemView().commentTextCount.setText(model.comments_count + "");
        getItemView().repostTextCount.setText(model.reposts_count + "");

        // Comment is selected first as a default, and refreshBottomState then immediately sets
        // both indicators from showComment.
        getItemView().commentIndicator.setSelected(true);
        getItemView().repostIndicator.setSelected(false);
        refreshBottomState();

        // A click reports the chosen tab through the item callback (false for reposts, true for
        // comments) and then re-reads showComment. The indicators therefore follow whatever the
        // callback left on the bound model.
        getItemView().repostIndicator.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getUICallback().onBottomClick(false);
                refreshBottomState();
            }
        });
        getItemView().commentIndicator.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getUICallback().onBottomClick(true);
                refreshBottomState();
            }
        });
    }

    private void refreshBottomState(){
        if(bindModel.showComment){
            getItemView().commentIndicator.setSelected(true);
            getItemView().repostIndicator.setSelected(false);
        }else{
            getItemView().commentIndicator.setSelected(false);
            getItemView().repostIndicator.setSelected(true);
        }
    }

    /**
     * Every grid child is cast to ImageView. Child i shows middle URL i when the list has one and
     * it is non-empty; otherwise the child is hidden. With nine children and four URLs, children 0
     * to 3 load and children 4 to 8 become GONE. The high-resolution list is read at the same
     * index, so it needs at least as many entries as the middle list.
     */
    protected void bindMultiplyImgs(final Context context, final WeiboModel model, FlowLayout multiplyImgGrid, int scrollState){
        multiplyImgGrid.setVisibility(View.VISIBLE);
        List<String> midPicUrlList = model.getMiddlePicUrls();
        final List<String> highPicUrlList = model.getHighPicUrls();
        for(int i = 0; i < multiplyImgGrid.getChildCount(); i++){
            final ImageView image = (ImageView)multiplyImgGrid.getChildAt(i);
            if(i < midPicUrlList.size()) {
                final String thumbnailImgUrl = midPicUrlList.get(i);
                if(!TextUtils.isEmpty(thumbnailImgUrl)){
                    image.setVisibility(View.VISIBLE);
                    bindGridImg(context, image, scrollState, midPicUrlList, highPicUrlList, i);
                }else {
                    image.setVisibility(View.GONE);
                }
            }else{
                image.setVisibility(View.GONE);
            }
        }
    }

    /**
     * A click opens the photo viewer with both lists, starting at index. The load samples down to
     * the view size and uses the "normal" cacheSuffix, the same suffix that bindSingleImg appends
     * when it looks for a cached copy.
     */
    private void bindGridImg(final Context context, ImageView image, int scrollState,
                             final List<String>thumbnailUrlList, final List<String> detailUrlList, final int index){
        image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                context.startActivity(PhotoUtil.getViewPhotoIntent(context, detailUrlList, thumbnailUrlList, index));
            }
        });
        Photo.Option option = new Photo.Option();
        option.sampleToImageSize = true;
        option.cacheSuffix = "normal";
        String url = NetworkUtil.isWifi() ? detailUrlList.get(index) : thumbnailUrlList.get(index);
        Photo.loadScrollItemImg(image, url, R.drawable.ic_default_img_medium_square, scrollState, option);
    }

    /**
     * The single image loads unsampled with the "original" suffix: original_pic on WiFi,
     * thumbnail_pic otherwise. A click checks the network again and passes original_pic with
     * bmiddle_pic or thumbnail_pic as the thumbnail. If the chosen URL is empty, the view stays
     * visible but gets no load and no click listener.
     */
    protected void bindSingleImg(final Context context, final WeiboModel model, FancyImageView singleImg, int scrollState){
        singleImg.setVisibility(View.VISIBLE);
        singleImg.setMaxDrawableHwRatio(MAX_DRAWABLE_HW_RATIO);
        singleImg.setMaxImageHwRatio(MAX_IMAGE_HW_RATIO);
        String imgUrl;
        if(NetworkUtil.isWifi()){
            imgUrl = model.original_pic;
        }else {
            imgUrl = model.thumbnail_pic;
        }
        if(!TextUtils.isEmpty(imgUrl)){
            // show an already cached "normal" version while the original loads
            loadCachedImageIfExists(imgUrl + "normal", singleImg);
            Photo.Option option = new Photo.Option();
            option.sampleBigBitmap = false;
            option.sampleToImageSize = false;
            option.cacheSuffix = "original";
            Photo.loadScrollItemImg(singleImg, imgUrl, R.drawable.ic_default_img_medium_rectangle, scrollState, option);
            singleImg.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    String thumbnailPic = NetworkUtil.isWifi() ? model.bmiddle_pic : model.thumbnail_pic;
                    context.startActivity(PhotoUtil.getViewPhotoIntent(context, model.original_pic, thumbnailPic));
                }
            });
        }
    }

    /**
     * A null or empty avatar URL skips the load.
     */
    protected void bindProfileImage(ImageView view, WeiboModel model, int scrollState) {
        String imgUrl = model.getUserImg();
        if(!TextUtils.isEmpty(imgUrl)){
            Photo.loadScrollItemImg(view, imgUrl, R.drawable.ic_default_profile, scrollState);
        }
    }

    protected void bindTail(WeiboModel model, TextView tail) {
        String timeString = DateUtils.getWeiboAbstractTime(model);
        tail.setText(model.getSourceString() + " " + timeString);
    }

    /**
     * Only children that are not GONE and that carry a tag are reloaded.
     */
    protected void reloadMultiplyImgs(FlowLayout multiplyImgGrid){
        for(int i = 0; i < multiplyImgGrid.getChildCount(); i++){
            ImageView image = (ImageView)multiplyImgGrid.getChildAt(i);
            if(image.getVisibility() != View.GONE && image.getTag()!=null) {
                Photo.reloadImg(image);
            }
        }
    }

    protected void bindOriginalText(TextView textView, WeiboModel model){
        WeiboUtil.setWeiboText(textView, model.text);
    }

    /**
     * The text is "@", the reposted author's name, a space, then the reposted text. If the
     * retweeted status or its user is missing, the view is left unchanged.
     */
    protected void bindRepostText(TextView textView, WeiboModel model){
        if(model.retweeted_status != null && model.retweeted_status.user != null){
            String repostContent = "@" + model.retweeted_status.user.name + " " + model.retweeted_status.text;
            WeiboUtil.setWeiboText(textView, repostContent);
        }
    }

    /**
     * The line drawable is set only when the layout has no background, so a reused layout keeps
     * the one it already has.
     */
    protected void bindRepostLayout(View layout){
        if(layout.getBackground() == null){
            layout.setBackgroundDrawable(new RepostLineDrawable());
        }
    }

    /**
     * Looks up the key in the application's cache manager and sets the view directly: a plain
     * bitmap as it is, or a big bitmap wrapped in a BigDrawable.
     */
    private boolean loadCachedImageIfExists(String key, ImageView imageView){
        CacheManager cacheManager = SApplication.getRequestManager().getCacheManager();
        try {
            // A cache miss, or a data type other than a bitmap or a big bitmap, returns false. An
            // IOException is logged and also returns false.
            AbstractMMBean cache = cacheManager.get(key);
            if(cache!=null){
                if(cache.getDataType() == AbstractMMBean.TYPE_BITMAP){
                    Bitmap bitmap = ((BaseMMBean)cache).getDataBitmap();
                    imageView.setImageBitmap(bitmap);
                    return true;
                }else if(cache.getDataType() == AbstractMMBean.TYPE_BIG_BITMAP){
                    BigDrawable drawable = new BigDrawable(((BigBitmapBean)cache).getData());
                    imageView.setImageDrawable(drawable);
                    return true;
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * The stored UICallback is cast here, so a callback that does not implement
     * PagerItemUICallback throws ClassCastException on the first bottom-bar click.
     */
    public WeiboPagerVM.PagerItemUICallback getUICallback(){
        return (WeiboPagerVM.PagerItemUICallback) getUiCallback();
    }
}
