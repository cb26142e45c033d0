/*
 * Fills one row of a weibo list with its parts: author, time, avatar, repost and comment counts,
 * the train marker and the row click, plus helpers that subclasses call for body text, a single
 * picture, a picture grid and the repost box. Subclasses call super.bind first and then the
 * helpers that fit their layout. Every image goes through Photo.loadScrollItemImg with the current
 * scroll state. Photo.reloadImg or reloadMultiplyImgs can later load them again. The
 * single-picture load writes the picture's height-to-width ratio back into the model's
 * singlePicHWRatio.
 */
package me.garvinor.zaber.mvvm.vm.listview.weibo;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.midaza.flowlayout.FlowLayout;

import java.util.List;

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
import me.garvinor.zaber.mvvm.view.listview.weibo.AbsListWeiboVIEW;
import me.garvinor.zaber.ui.fragment.TimeLineListViewFragment;
import me.garvinor.zaber.ui.widget.RepostLineDrawable;
import me.garvinor.zaber.util.DateUtils;
import me.garvinor.zaber.util.LocalConfig;
import me.garvinor.zaber.util.NetworkUtil;
import me.garvinor.zaber.util.PhotoUtil;
import me.garvinor.zaber.util.ProfileUtil;
import me.garvinor.zaber.util.WeiboUtil;

public abstract class BaseWeiboVM<V extends AbsListWeiboVIEW> extends BaseViewModel<V,WeiboModel> {

    public BaseWeiboVM(V itemView, Context context, UICallback uiCallback) {
        super(itemView, context, uiCallback);
    }

    /**
     * Runs the shared steps in a fixed order. The row click is wired only when the callback is a
     * TimeLineListUICallback; with any other callback, or none, the content view's click listener
     * is not touched here.
     */
    @Override
    public void bind(int index, WeiboModel model, int scrollState, float offset) {
        /** common binding **/
        getItemView().author.setText(model.user.screen_name);
        bindTime(model,getItemView().time);
        bindProfileImage(getItemView().profileImg,model,scrollState);
        bindAction(model);
        bindTrain(model);
        if(getUiCallback()!=null&&getUiCallback() instanceof TimeLineListViewFragment.TimeLineListUICallback) {
            bindItemClick(index, getItemView().getContentView(), (TimeLineListViewFragment.TimeLineListUICallback) getUiCallback());
        }
    }

    /**
     * The train marker takes no space unless the model is flagged as trained.
     */
    private void bindTrain(WeiboModel model) {
        getItemView().train.setVisibility(model.trained?View.VISIBLE:View.GONE);
    }

    protected void bindAction(WeiboModel model) {
        // The counts are joined to strings so that setText receives text.
        getItemView().repost.setText(""+model.reposts_count);
        getItemView().comment.setText(""+model.comments_count);
    }

    /**
     * Reuses the grid's existing ImageView children and adds or removes none. Cell i shows picture
     * i when that URL exists and is non-empty, and is hidden otherwise. For example, a nine-cell
     * grid with four URLs shows cells 0 to 3 and hides cells 4 to 8, so leftovers from a recycled
     * row never show.
     */
    protected void bindMultiplyImgs(final Context context,final WeiboModel model,FlowLayout multiplyImgGrid,int scrollState) {
        multiplyImgGrid.setVisibility(View.VISIBLE);
        final List<String> thumbnailPicUrls = model.getThumbnailPicUrls();
        final List<String> highPicUrlList = model.getHighPicUrls();
        for(int i=0;i<multiplyImgGrid.getChildCount();i++) {
            final ImageView image = (ImageView) multiplyImgGrid.getChildAt(i);
            if(i<thumbnailPicUrls.size()) {
                String thumbnailImgUrl = thumbnailPicUrls.get(i);

                if(!TextUtils.isEmpty(thumbnailImgUrl)) {
                    image.setVisibility(View.VISIBLE);
                    bindGridImg(context,image,scrollState,thumbnailPicUrls,highPicUrlList,i);
                }else {
                    image.setVisibility(View.GONE);
                }
            }else {
                image.setVisibility(View.GONE);
            }
        }
    }

    /**
     * The thumbnail and large URL lists are read at the same index, so they are expected to line
     * up entry for entry.
     */
    private void bindGridImg(final Context context,ImageView image,int scrollState,final List<String> thumbnailUrlList,final List<String> detailUrlList,final int index) {
        // The click opens the photo viewer with both full lists, starting at this cell's index.
        image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                context.startActivity(PhotoUtil.getViewPhotoIntent(context,detailUrlList,thumbnailUrlList,index));
            }
        });

        // Grid images are sampled down to the cell size and cached under the "normal" suffix.
        Photo.Option option = new Photo.Option();
        option.sampleToImageSize = true;
        option.cacheSuffix = "normal";
        // On Wi-Fi or with high quality enabled the large image is loaded, sampled to the cell,
        // otherwise the thumbnail.
        Photo.loadScrollItemImg(image,
                (NetworkUtil.isWifi()||LocalConfig.isHighQualityPic())?detailUrlList.get(index):thumbnailUrlList.get(index),
                R.drawable.default_gray_img,scrollState,option);
    }

    /**
     * The view is made visible before the URL is checked. An empty URL therefore leaves it visible
     * with no new load and no new click listener set here.
     */
    protected void bindSingleImg(final Context context,final WeiboModel model,final ImageView singleImg,int scrollState) {
        singleImg.setVisibility(View.VISIBLE);
        String imgUrl;
        if(NetworkUtil.isWifi() || LocalConfig.isHighQualityPic()) {
            imgUrl = model.bmiddle_pic;
        }else {
            imgUrl = model.thumbnail_pic;
        }
        if(!TextUtils.isEmpty(imgUrl)) {
            Photo.Option option = new Photo.Option();
            option.sampleToImageSize = true;
            option.cacheOriginalPhoto = true;
            option.cacheSuffix = "normal";
            // Once the image arrives, the handler wraps it as a drawable and puts it on the view.
            // It records height divided by width in the model: a 600-wide, 300-high picture gives
            // 0.5. A zero width skips the ratio, and any data type other than the two bitmap kinds
            // sets nothing.
            option.mResultHandler = new Photo.ResultHandler() {
                @Override
                public void onResult(AbstractMMBean content, ImageView targetImage) {
                    Drawable drawable;
                    if(content.getDataType()== AbstractMMBean.TYPE_BITMAP) {
                        drawable = new BitmapDrawable(targetImage.getResources(),((BaseMMBean)content).getDataBitmap());
                        if(drawable.getIntrinsicWidth()!=0)
                            model.singlePicHWRatio = (float)drawable.getIntrinsicHeight()/drawable.getIntrinsicWidth();
                        targetImage.setImageDrawable(drawable);
                    }else if(content.getDataType()== AbstractMMBean.TYPE_BIG_BITMAP) {
                        drawable = new BigDrawable(((BigBitmapBean)content).getData());
                        if(drawable.getIntrinsicWidth()!=0)
                            model.singlePicHWRatio = (float)drawable.getIntrinsicHeight()/drawable.getIntrinsicWidth();
                        targetImage.setImageDrawable(drawable);
                    }
                }
            };
            Photo.loadScrollItemImg(singleImg,imgUrl,R.drawable.default_gray_img,scrollState,option);
            // The viewer always gets original_pic. Its preview is bmiddle_pic only on Wi-Fi;
            // unlike the load above, the high-quality setting is not checked here.
            singleImg.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    String thumbnailPic;
                    if(NetworkUtil.isWifi()) {
                        thumbnailPic = model.bmiddle_pic;
                    }else {
                        thumbnailPic = model.thumbnail_pic;
                    }
                    context.startActivity(PhotoUtil.getViewPhotoIntent(context,model.original_pic,thumbnailPic));
                }
            });
        }
    }

    /**
     * Without an avatar URL nothing is loaded and no profile click is set. Otherwise a click opens
     * the profile by the author's screen name.
     */
    protected void bindProfileImage(final ImageView profileImage,final WeiboModel model,int scrollState) {
        String imgUrl = model.getUserImg();
        if(!TextUtils.isEmpty(imgUrl)) {
            Photo.Option option = new Photo.Option();
            option.sampleToImageSize = true;
            option.cacheSuffix = "normal";
            Photo.loadScrollItemImg(profileImage,imgUrl, R.drawable.ic_default_profile,scrollState,option);
            profileImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    getContext().startActivity(ProfileUtil.getProfileIntent(
                            getContext(),model.user.screen_name)
                    );
                }
            });
        }
    }

    protected void bindTail(WeiboModel model,TextView tail) {
        tail.setText(model.getSourceString());
    }

    protected void bindTime(WeiboModel model,TextView time) {
        time.setText(DateUtils.getWeiboAbstractTime(model));
    }

    /**
     * Only cells that are not GONE and carry a tag are loaded again; hidden or untagged cells are
     * skipped.
     */
    protected void reloadMultiplyImgs(FlowLayout multiplyImgGrid) {
        for(int i=0;i<multiplyImgGrid.getChildCount();i++) {
            ImageView image = (ImageView) multiplyImgGrid.getChildAt(i);
            if(image.getVisibility()!=View.GONE) {
                if(image.getTag()!=null) {
                    Photo.reloadImg(image);
                }
            }
        }

    }

    private void markImage(final ImageView imageView) {
        imageView.setAlpha(0f);
        imageView.setBackgroundColor(SApplication.getAppContext().getResources().getColor(R.color.pure_black));
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                imageView.setAlpha(1f);
                imageView.setBackgroundColor(SApplication.getAppContext().getResources().getColor(R.color.pure_white));
            }
        },1500l);
    }

    protected void bindOriginalText(TextView text,WeiboModel model) {
        WeiboUtil.setWeiboText(text,model.text);
    }

    protected void bindRepostText(TextView text,WeiboModel model) {
        if(model.retweeted_status!=null) {
            String repostContent = model.retweeted_status.text;
            if(model.retweeted_status.user!=null)
                repostContent = "@"+model.retweeted_status.user.name+" "+repostContent;
            WeiboUtil.setWeiboText(text,repostContent);
        }
    }

    /**
     * The line drawable is created only when the container has no background, so a reused
     * container keeps its first one.
     */
    protected void bindRepostLayout(View container) {
        if(container.getBackground()==null) {
            container.setBackgroundDrawable(new RepostLineDrawable());
        }
    }

    /**
     * The index is captured at bind time, so the click reports the position this row was last
     * bound to.
     */
    protected void bindItemClick(final int index,View contentView,final TimeLineListViewFragment.TimeLineListUICallback uiCallback) {
        contentView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(uiCallback!=null) {
                    uiCallback.onItemClick(index);
                }
            }
        });
    }
}
