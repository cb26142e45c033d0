/*
 * Shows one photo full screen with pinch zoom, taking its model from instance() or from saved
 * state. Once the views are injected, loadContent picks the GIF or still view and attaches a
 * PhotoViewAttacher to it. It draws the cached thumbnail if the cache holds one, then downloads
 * the detail URL: GIFs through a Volley request, JPGs through Photo.loadImg. Both report progress
 * to onProgress, which posts to the main thread. When a JPG arrives, zoom limits come from the
 * screen size, and very tall images open at full width. A tap closes the activity.
 */
package me.garvinor.zaber.ui.fragment;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;

import butterknife.InjectView;

import com.android.volley.VolleyError;
import com.daimajia.numberprogressbar.NumberProgressBar;

import java.io.IOException;

import me.garvinor.common.io.cache.mmbean.AbstractMMBean;
import me.garvinor.common.io.cache.mmbean.BaseMMBean;
import me.garvinor.common.io.cache.mmbean.BigBitmapBean;
import me.garvinor.common.io.http.ProgressListener;
import me.garvinor.common.io.http.VolleyCommonListener;
import me.garvinor.common.io.http.image.Photo;
import me.garvinor.common.ui.fragment.AbstractBaseFragment;
import me.garvinor.common.ui.widget.BigDrawable;
import me.garvinor.common.util.helper.SystemHelper;
import me.garvinor.zaber.R;
import me.garvinor.zaber.component.SApplication;
import me.garvinor.zaber.io.http.requests.GifImgVolleyRequest;
import me.garvinor.zaber.util.PhotoModel;

import pl.droidsonroids.gif.GifDrawable;
import pl.droidsonroids.gif.GifImageView;

import uk.co.senab.photoview.PhotoViewAttacher;

public class PhotoFragment extends AbstractBaseFragment implements ProgressListener{

    @InjectView(R.id.img_photo)
    public ImageView normalImg;

    @InjectView(R.id.gif_photo)
    public GifImageView gifImageView;

    @InjectView(R.id.progress_photo)
    NumberProgressBar progressBar;

    private PhotoModel model;

    /**
     * Height-to-width ratio above which an image counts as long; at 2.4, a 1000 px wide image must
     * be taller than 2400 px.
     */
    private static final float MAX_WH_PROPORTION_TO_ZOOM  = 2.4f;
    private static final float MIN_SCALE_PROPORTION = 3.0f;
    private static final float MAX_SCALE_PROPORTION = 3.0f;

    private PhotoViewAttacher mAttacher;

    /**
     * Last drawable placed in normalImg, from either the thumbnail or the full image; the zoom
     * helpers read it, and onDestroy recycles it when it is a BigDrawable.
     */
    private Drawable contentDrawalbe;

    private static final String KEY_MODEL = "key_model";

    /**
     * Bound to the main looper so onProgress can update the bar from whichever thread reports
     * progress.
     */
    private Handler mHandler;

    public static PhotoFragment instance(PhotoModel mModel){
        PhotoFragment fragment = new PhotoFragment();
        fragment.setModel(mModel);
        return fragment;
    }

    public void setModel(PhotoModel argModel){
        model = argModel;
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_photo;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void afterInjected(View contentView, Bundle savedInstanceState) {
        // The handler must exist before loadContent starts a download, because the download
        // callbacks call onProgress.
        mHandler = new Handler(Looper.getMainLooper());
        // A model restored from saved state replaces the one passed to instance(), so the fragment
        // still has its model after recreation.
        if(savedInstanceState != null && savedInstanceState.getSerializable(KEY_MODEL) != null){
            model = (PhotoModel)savedInstanceState.getSerializable(KEY_MODEL);
        }
        loadContent();
    }

    private void loadContent(){
        switch (model.mType){
            case GIF:
                gifImageView.setVisibility(View.VISIBLE);
                normalImg.setVisibility(View.GONE);
                mAttacher = new PhotoViewAttacher(gifImageView);
                break;
            default:
                gifImageView.setVisibility(View.GONE);
                normalImg.setVisibility(View.VISIBLE);
                mAttacher = new PhotoViewAttacher(normalImg);
                break;
        }
        mAttacher.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getActivity().finish();
            }
        });
        if(model != null){
            //load bottom layer
            if(model.thumbnailUrl != null){
                try {
                    // A cached thumbnail is shown at once in normalImg as a bottom layer. Big
                    // bitmaps are wrapped in BigDrawable and plain bitmaps in BitmapDrawable; any
                    // other cached type leaves the view unchanged.
                    AbstractMMBean cacheImg = SApplication.getRequestManager().getCacheManager().get(model.thumbnailUrl);
                    if(cacheImg != null){
                        gifImageView.setVisibility(View.GONE);
                        normalImg.setVisibility(View.VISIBLE);
                        if(cacheImg.getDataType() == AbstractMMBean.TYPE_BIG_BITMAP){
                            contentDrawalbe = new BigDrawable(((BigBitmapBean)cacheImg).getData());
                            normalImg.setImageDrawable(contentDrawalbe);
                        }else if(cacheImg.getDataType() == AbstractMMBean.TYPE_BITMAP){
                            Bitmap contentBitmap = ((BaseMMBean)cacheImg).getDataBitmap();
                            contentDrawalbe = new BitmapDrawable(getResources(), contentBitmap);
                            normalImg.setImageDrawable(contentDrawalbe);
                        }
                    }
                } catch (IOException e) {
                    // A cache read error is only printed, and the download below still runs.
                    e.printStackTrace();
                }
            }
            // Only GIF and JPG start a download; any other type keeps just the thumbnail.
            switch (model.mType){
                case GIF:
                    loadGifImgData();
                    break;
                case JPG:
                    loadBigImgData();
                    break;
            }
        }
    }

    private void loadGifImgData(){
        GifImgVolleyRequest request = new GifImgVolleyRequest(model.detailUrl);
        request.setProgressListener(this);
        executeRequest(request, new VolleyCommonListener<GifDrawable>() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // On failure only a log line is written; the progress bar and any thumbnail stay
                // as they are.
                Log.e("SUAN", "gif  failure " + error);
            }

            @Override
            public void onResponse(GifDrawable drawable) {
                if(drawable != null){
                    gifImageView.setVisibility(View.VISIBLE);
                    normalImg.setVisibility(View.GONE);
                    gifImageView.setImageDrawable(drawable);
                    // update makes the attacher measure the new drawable, and onProgress(1) fills
                    // the bar to 100.
                    mAttacher.update();
                    onProgress(1);
                }
            }
        });
    }

    private void loadBigImgData(){
        Photo.Option loadOption = new Photo.Option();
        loadOption.sampleBigBitmap = false;
        loadOption.progressListener = this;
        loadOption.mResultHandler = new Photo.ResultHandler() {
            @Override
            public void onResult(AbstractMMBean content, ImageView targetImage) {
                // The result can arrive after the fragment has left its activity, where
                // getResources and the views can no longer be used, so it is ignored then.
                if(isAdded()){
                    if(content.getDataType() == AbstractMMBean.TYPE_BIG_BITMAP){
                        contentDrawalbe = new BigDrawable(((BigBitmapBean)content).getData());
                        normalImg.setImageDrawable(contentDrawalbe);
                    }else if(content.getDataType() == AbstractMMBean.TYPE_BITMAP){
                        Bitmap contentBitmap = ((BaseMMBean)content).getDataBitmap();
                        contentDrawalbe = new BitmapDrawable(getResources(), contentBitmap);
                        normalImg.setImageDrawable(contentDrawalbe);
                    }
                    onProgress(1);
                    gifImageView.setVisibility(View.GONE);
                    normalImg.setVisibility(View.VISIBLE);
                    mAttacher.setZoomable(true);
                    mAttacher.update();
                    updateMaxScale(contentDrawalbe);
                    scaleLongImgIfNeed(contentDrawalbe);
                }
            }
        };
        Photo.loadImg(normalImg, model.detailUrl, R.drawable.pure_transparent, loadOption);
    }

    /**
     * set the minimum, medium and maximum zoom scales relative to the size that fits the screen
     * @param drawable
     */
    private void updateMaxScale(Drawable drawable){
        // initialProportion is the factor that fits the whole image on screen, so startProportion
        // is the zoom, relative to that fit, that shows the image at its own pixel size. On a
        // 1080x1920 screen, a 4000x3000 image gives 0.27 and 0.64, so initial is 0.27 and start is
        // about 3.7: minimum about 1.23, medium 3.7 and maximum about 11.1.
        float widthProportion = (float) SystemHelper.getScreenWidth()/drawable.getIntrinsicWidth();
        float heightProportion = (float) SystemHelper.getScreenHeight()/drawable.getIntrinsicHeight();
        float initialProportion = Math.min(widthProportion, heightProportion);
        float startProportion = 1.f/initialProportion;
        mAttacher.setMinimumScale(startProportion/MIN_SCALE_PROPORTION);
        mAttacher.setMaximumScale(startProportion * MAX_SCALE_PROPORTION);
        mAttacher.setMediumScale(startProportion);
    }

    /**
     * Scale to top if image is too long
     */
    private void scaleLongImgIfNeed(Drawable drawable){
        float widthProportion = (float) SystemHelper.getScreenWidth()/drawable.getIntrinsicWidth();
        float heightProportion = (float) SystemHelper.getScreenHeight()/drawable.getIntrinsicHeight();
        // Example on a 1080x1920 screen: a 1000x3000 image has ratio 3 > 2.4. The width proportion
        // is 1.08 and the height proportion 0.64, so start is 1.5625 and the scale is 1.6875. The
        // fit factor 0.64 times 1.6875 gives 1.08, so the image fills the screen width, and
        // translateToTop then shows its top edge.
        if(drawable.getIntrinsicHeight()/(float)drawable.getIntrinsicWidth() > MAX_WH_PROPORTION_TO_ZOOM){
            float scale = (float) SystemHelper.getScreenWidth()/drawable.getIntrinsicWidth();
            float initialProportion = Math.min(widthProportion, heightProportion);
            float startProportion = 1.f/initialProportion;
            mAttacher.setScaleType(ImageView.ScaleType.FIT_CENTER);
            mAttacher.getDrawMatrix().setTranslate(0, 0);
            mAttacher.setScale(startProportion*scale);
            mAttacher.translateToTop(drawable);
        }
    }


    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if(model != null){
            // The model is stored as a Serializable under KEY_MODEL, which afterInjected reads
            // back on recreation.
            outState.putSerializable(KEY_MODEL, model);
        }
    }

    @Override
    protected void onPrepareLoading() {

    }

    @Override
    protected void onStartLoading() {

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Only a BigDrawable is recycled here, and the field is cleared afterwards; a
        // BitmapDrawable is left untouched.
        if(contentDrawalbe != null && contentDrawalbe instanceof BigDrawable){
            ((BigDrawable)contentDrawalbe).recycle();
            contentDrawalbe = null;
        }
    }

    @Override
    public void onProgress(final double progress) {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                // Progress runs from 0 to 1 and is scaled to a percentage with truncation, so
                // 0.376 shows 37.
                progressBar.setProgress((int)(progress*100));
            }
        });
    }
}
