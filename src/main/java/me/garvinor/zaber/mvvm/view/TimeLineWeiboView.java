/*
 * A timeline item view built on BaseView, which switches its content area between an original post
 * and a repost. afterInjected fills every view field, and it must have run before initRepost or
 * initPost, since both work on contentLayout. The repost layout is inflated once and reused, so
 * switching back and forth moves the same views in and out of contentLayout. isRepostView guards
 * both methods, so a repeat call in the current mode changes nothing, and getSingleImg and
 * getMultiplyGrid answer for the current mode.
 */
package me.garvinor.zaber.mvvm.view;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.GridLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.InjectView;

import me.garvinor.common.mvvm.view.BaseView;
import me.garvinor.zaber.R;

public class TimeLineWeiboView extends BaseView {

    @InjectView(R.id.text_weibo_author)public TextView author;
    @InjectView(R.id.text_weibo_content)public TextView content;
    @InjectView(R.id.img_wei_profile)public ImageView profileImg;


    public LinearLayout contentLayout;
    public TextView repostContent;

    private ImageView originalSingleImg;
    private GridLayout originalMultiplyGrid;

    private LinearLayout repostLayout;
    private ImageView repostSingleImg;
    private GridLayout repostMultiplyGrid;

    private boolean isRepostView = false;

    public TimeLineWeiboView(Context context, ViewGroup parent) {
        super(context, parent);
    }

    @Override
    public int getLayoutId() {
        return R.layout.layout_weibo;
    }

    public void initRepost(){
        if(!isRepostView){
            contentLayout.removeAllViews();
            contentLayout.addView(content);
            if(repostLayout == null){
                // The first switch inflates the repost layout, kept apart from contentLayout so
                // that later switches add the same views back.
                LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
                repostLayout = (LinearLayout) inflater.inflate(R.layout.layout_repost , contentLayout, false);
            }
            contentLayout.addView(repostLayout);
            // These lookups run on every switch to repost mode, but after the first inflate they
            // always find the same views.
            repostSingleImg = (ImageView) repostLayout.findViewById(R.id.img_repost_single);
            repostMultiplyGrid = (GridLayout) repostLayout.findViewById(R.id.grid_repost_img);
            repostContent = (TextView) repostLayout.findViewById(R.id.text_repost_content);
            contentLayout.requestLayout();
            isRepostView = true;
        }
    }

    public void initPost(){
        if(isRepostView){
            contentLayout.removeAllViews();
            contentLayout.addView(content);
            // The original image views keep their references through removeAllViews, so they can
            // be put back after content.
            contentLayout.addView(originalSingleImg);
            contentLayout.addView(originalMultiplyGrid);
            contentLayout.requestLayout();
            isRepostView = false;
        }
    }

    public ImageView getSingleImg(){
        return isRepostView ? repostSingleImg : originalSingleImg;
    }

    public GridLayout getMultiplyGrid(){
        return isRepostView ? repostMultiplyGrid : originalMultiplyGrid;
    }
    /**
     * Null until the first initRepost; initPost leaves it set.
     */
    public TextView getRepostContentView(){
        return repostContent;
    }

    @Override
    public void afterInjected() {
        // The three annotated fields are looked up again here along with the unannotated ones.
        author = findViewById(R.id.text_weibo_author , TextView.class);
        content = findViewById(R.id.text_weibo_content , TextView.class);
        profileImg = findViewById(R.id.img_wei_profile , ImageView.class);

        originalSingleImg = findViewById(R.id.img_post_single , ImageView.class);
        originalMultiplyGrid = findViewById(R.id.grid_post_img , GridLayout.class);
        contentLayout = findViewById(R.id.layout_post_content_holder , LinearLayout.class);
    } 
}
