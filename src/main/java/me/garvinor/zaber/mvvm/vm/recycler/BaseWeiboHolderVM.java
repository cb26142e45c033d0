/*
 * Helpers that the weibo list item view models use to fill a holder's views from a WeiboModel: the
 * author tail, avatar, body text, repost text and frame, and either one image or a grid of images.
 * Each subclass's bind picks the helpers that fit its layout and passes the scroll state through
 * to Photo.loadScrollItemImg. The reload helpers serve idleReload, which re-requests images on
 * views that are still shown. Click listeners capture the context, and they open PhotoUtil's
 * viewer intent.
 */
package me.garvinor.zaber.mvvm.vm.recycler;

import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.midaza.flowlayout.FlowLayout;

import java.util.List;

import me.garvinor.common.io.http.image.Photo;
import me.garvinor.zaber.R;
import me.garvinor.zaber.component.SApplication;
import me.garvinor.zaber.mvvm.model.WeiboModel;
import me.garvinor.zaber.mvvm.view.recycler.BaseViewHolder;
import me.garvinor.zaber.mvvm.vm.BaseHolderVM;
import me.garvinor.zaber.ui.widget.RepostLineDrawable;
import me.garvinor.zaber.util.DateUtils;
import me.garvinor.zaber.util.PhotoUtil;
import me.garvinor.zaber.util.WeiboUtil;

public abstract class BaseWeiboHolderVM<VH extends BaseViewHolder> extends BaseHolderVM<VH, WeiboModel> {

    public BaseWeiboHolderVM(VH holder, Context context) {
        super(holder, context);
    }

    /**
     * The grid's child count sets the number of slots, and each child must be an ImageView. Slot i
     * is shown only if i is below the middle-URL list's size and that URL is non-empty; otherwise
     * it is GONE. For example, 9 children and 3 URLs leave slots 0 to 2 visible and slots 3 to 8
     * gone. The middle and high lists are addressed by the same index, so they must line up.
     */
    protected void bindMultiplyImgs(final Context context,
                                    WeiboModel model,
                                    FlowLayout multiplyImgGrid,
                                    int scrollState) {
        // The grid is shown on each bind, whatever state an earlier bind left it in.
        multiplyImgGrid.setVisibility(View.VISIBLE);
        List<String> midPicUrlList  = model.getMiddlePicUrls();
        final List<String> highPicUrlList  = model.getHighPicUrls();
        for (int index = 0; index < multiplyImgGrid.getChildCount(); index++) {
            ImageView image = (ImageView)multiplyImgGrid.getChildAt(index);
            if (index < midPicUrlList.size()) {
                final String thumbnailImgUrl = midPicUrlList.get(index);
                if (!TextUtils.isEmpty(thumbnailImgUrl)) {
                    image.setVisibility(View.VISIBLE);
                    bindGridImg(context, image, scrollState, midPicUrlList, highPicUrlList, index);
                } else {
                    image.setVisibility(View.GONE);
                }

            } else {
                image.setVisibility(View.GONE);
            }

        }
    }

    private void bindGridImg(final Context context,
                             final ImageView image,
                             final int scrollState,
                             final List<String> thumbnailUrlList,
                             final List<String> detailUrlList,
                             final int index) {
        // The listener is set again on each bind, so a reused view opens the current item's
        // photos. It passes both full lists and the tapped index so the viewer can start at that
        // image.
        image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                context.startActivity(PhotoUtil.getViewPhotoIntent(context, detailUrlList, thumbnailUrlList, index));
            }
        });
        // The thumbnail (middle) URL is loaded, not the high one, and the square placeholder
        // appears until it arrives.
        Photo.loadScrollItemImg(image, thumbnailUrlList.get(index), R.drawable.ic_default_img_medium_square, scrollState);
    }

    /**
     * The view is made visible even when thumbnail_pic is empty. In that case nothing is loaded
     * and the click listener is left as it was.
     */
    protected void bindSingleImg(final Context context, final WeiboModel model, ImageView singleImg, int scrollState) {
        singleImg.setVisibility(View.VISIBLE);
        final String imgUrl = model.thumbnail_pic;
        if (!TextUtils.isEmpty(imgUrl)) {
            Photo.loadScrollItemImg(singleImg, imgUrl,  R.drawable.ic_default_img_medium_rectangle, scrollState);
            singleImg.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The viewer receives the original-size URL together with the thumbnail URL.
                    context.startActivity(PhotoUtil.getViewPhotoIntent(context, model.original_pic, imgUrl));
                }
            });
        }

    }

    /**
     * An empty avatar URL skips the load, so the view keeps whatever it showed before.
     */
    protected void bindProfileImage(ImageView view, WeiboModel model, int scrollState) {
        String imgUrl = model.getUserImg();
        if (!TextUtils.isEmpty(imgUrl)) {
            Photo.loadScrollItemImg(view, imgUrl, R.drawable.pure_transparent, scrollState);
        }
    }

    /**
     * The text is the source string, one space, then the time that DateUtils derives from the
     * model.
     */
    protected void bindTail(WeiboModel model, TextView tail) {
        String timeString = DateUtils.getWeiboAbstractTime(model);
        tail.setText(model.getSourceString() + " " + timeString);
    }

    /**
     * Only slots that are not GONE and that carry a non-null tag are reloaded. This matches the
     * slots bindMultiplyImgs left visible.
     */
    protected void reloadMultiplyImgs(FlowLayout multiplyImgGrid) {
        for (int index = 0; index < multiplyImgGrid.getChildCount(); index++) {
            ImageView image = (ImageView)multiplyImgGrid.getChildAt(index);
            if (image.getVisibility() != View.GONE && image.getTag() != null) {
                Photo.reloadImg(image);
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
        }, 1500);

    }

    protected void bindOriginalText(TextView textView, WeiboModel model) {
        WeiboUtil.setWeiboText(textView, model.text);
    }

    /**
     * Both retweeted_status and its user must be non-null; otherwise the text view is left
     * untouched. The text is built as "@" + name + " " + reposted text.
     */
    protected void bindRepostText(TextView textView, WeiboModel model) {
        if (model.retweeted_status != null && model.retweeted_status.user != null) {
            String repostContent = "@" + model.retweeted_status.user.name + " " + model.retweeted_status.text;
            WeiboUtil.setWeiboText(textView, repostContent);
        }
    }

    /**
     * The drawable is only set when the view has no background, so repeated binds keep the first
     * one instead of creating a new one each time.
     */
    protected void bindRepostLayout(View layout) {
        if (layout.getBackground() == null) {
            layout.setBackgroundDrawable(new RepostLineDrawable());
        }
    }
}
