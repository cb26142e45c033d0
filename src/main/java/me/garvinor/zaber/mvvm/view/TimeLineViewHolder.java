/*
 * Holds the views of one timeline item in a RecyclerView list and switches its content area
 * between an original post and a repost. The constructor looks up every view once through
 * findView. initRepost and initPost then rebuild the children of contentLayout in place, and
 * isRepostView guards both so a repeat call in the current mode does nothing. getSingleImg and
 * getMultiplyGrid return the image views of the current mode, so callers switch mode before asking
 * for them.
 */
package me.garvinor.zaber.mvvm.view;

import android.app.Activity;
import android.support.annotation.IdRes;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.GridLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import me.garvinor.zaber.R;

public class TimeLineViewHolder extends RecyclerView.ViewHolder {


    public TextView author;
    public TextView content;
    public ImageView profileImg;
    public LinearLayout contentLayout;
    public TextView repostContent;


    private ImageView originalSingleImg;
    private GridLayout originalMultiplyGrid;

    private LinearLayout repostLayout;
    private ImageView repostSingleImg;
    private GridLayout repostMultiplyGrid;

    /**
     * False means contentLayout holds its views as inflated from the item layout; true means the
     * repost views are in place.
     */
    private boolean isRepostView = false;


    private View contentView;

    public TimeLineViewHolder(View view){
        super(view);
        contentView = view;
        findView();
    }

    public void initRepost(){
        if(!isRepostView){
            contentLayout.removeAllViews();
            contentLayout.addView(content);
            LayoutInflater inflater = (LayoutInflater) contentView.getContext().getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
            // A repost layout is inflated on every switch into repost mode. With attachToRoot
            // true, inflate returns contentLayout itself, so repostLayout refers to the holder and
            // the lookups below search its whole subtree, repost views included.
            repostLayout = (LinearLayout) inflater.inflate(R.layout.layout_repost , contentLayout, true);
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
            // removeAllViews in initRepost only detaches these views; the fields still hold them,
            // which is what lets them be added back here.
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
    public TextView getRepostContentView(){
        // Null until initRepost has run once; initPost does not clear it.
        return repostContent;
    }
    public void findView(){
        author = findViewById(R.id.text_item_weibo_author , TextView.class);
        content = findViewById(R.id.text_item_weibo_content , TextView.class);
        profileImg = findViewById(R.id.img_item_wei_profile , ImageView.class);

        originalSingleImg = findViewById(R.id.img_item_post_single , ImageView.class);
        originalMultiplyGrid = findViewById(R.id.grid_item_post_img , GridLayout.class);
        contentLayout = findViewById(R.id.layout_item_post_content_holder , LinearLayout.class);
    }

    public <T> T findViewById(@IdRes int resId , Class<T> vClass){
        return (T)contentView.findViewById(resId);
    }

    public static int getLayoutId(){
        return R.layout.item_weibo;
    }


}
