/*
 * Holder for a list row with an author line, a profile image and text, plus a linear layout, a
 * second text and one image. The base constructor binds these annotated fields from the row view.
 * Then a PageRePostNormalVM built from this holder and the row's context is stored as its
 * view-model.
 */
package me.garvinor.zaber.mvvm.view.recycler;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.InjectView;

import me.garvinor.zaber.R;
import me.garvinor.zaber.mvvm.vm.recycler.PageRePostNormalVM;

public class PageRePostNormalHolder extends BaseViewHolder {

    @InjectView(R.id.img_page_item_wei_profile)
    public ImageView profileImg;

    @InjectView(R.id.text_page_item_wei_author)
    public TextView author;

    @InjectView(R.id.text_page_item_wei_tail)
    public TextView tail;

    @InjectView(R.id.layout_page_item_wei_3_repost)
    public LinearLayout repostLayout;

    @InjectView(R.id.text_page_item_wei_3_content)
    public TextView content;

    @InjectView(R.id.text_page_item_wei_3_repost_content)
    public TextView repostContent;

    @InjectView(R.id.img_page_item_wei_3_single)
    public ImageView singleImg;

    public PageRePostNormalHolder(View itemView) {
        super(itemView);
        setVM(new PageRePostNormalVM(this, itemView.getContext()));
    }

    @Override
    protected  void afterInjected(){
    }

    /**
     * Static, so a caller can create the row view before any holder exists and then pass it to the
     * constructor.
     */
    public static View inflateBaseView(Context context, ViewGroup parent){
        LayoutInflater inflater = LayoutInflater.from(context);
        return inflater.inflate(R.layout.page_list_item_weibo_repost_normal, parent, false);
    }
}
