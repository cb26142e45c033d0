/*
 * Holder for a list row showing an author line, a profile image and text, plus a linear layout, a
 * second text and a flow grid of images. The base constructor binds the fields from the inflated
 * row. A PageRePostMultiplyVM built from this holder and the row context is then attached as its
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

import com.midaza.flowlayout.FlowLayout;

import me.garvinor.zaber.R;
import me.garvinor.zaber.mvvm.vm.recycler.PageRePostMultiplyVM;

public class PageRePostMultiplyHolder extends BaseViewHolder {

    @InjectView(R.id.img_page_item_wei_profile)
    public ImageView profileImg;

    @InjectView(R.id.text_page_item_wei_author)
    public TextView author;

    @InjectView(R.id.text_page_item_wei_tail)
    public TextView tail;

    @InjectView(R.id.layout_page_item_wei_4_repost)
    public LinearLayout repostLayout;

    @InjectView(R.id.text_page_item_wei_4_content)
    public TextView content;

    @InjectView(R.id.text_page_item_wei_4_repost_content)
    public TextView repostContent;

    @InjectView(R.id.grid_page_item_wei_4_img)
    public FlowLayout multiplyGrid;

    public PageRePostMultiplyHolder(View itemView) {
        super(itemView);
        // Passing this lets the view-model reach the bound fields, which are already set because
        // injection ran in super.
        setVM(new PageRePostMultiplyVM(this, itemView.getContext()));
    }

    @Override
    protected  void afterInjected(){
    }

    public static View inflateBaseView(Context context, ViewGroup parent){
        LayoutInflater inflater = LayoutInflater.from(context);
        return inflater.inflate(R.layout.page_list_item_weibo_repost_multiply, parent, false);
    }
}
