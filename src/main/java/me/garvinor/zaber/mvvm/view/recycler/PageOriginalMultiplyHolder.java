/*
 * Holder for a list row with an author line, a profile image, text and a flow grid of images.
 * Construction binds the annotated fields through the base class, then attaches a
 * PageOriginalMultiplyVM built from this holder and the row's context. inflateBaseView supplies
 * the row view this holder expects.
 */
package me.garvinor.zaber.mvvm.view.recycler;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.InjectView;

import com.midaza.flowlayout.FlowLayout;

import me.garvinor.zaber.R;
import me.garvinor.zaber.mvvm.vm.recycler.PageOriginalMultiplyVM;

public class PageOriginalMultiplyHolder extends BaseViewHolder {

    @InjectView(R.id.img_page_item_wei_profile)
    public ImageView profileImg;

    @InjectView(R.id.text_page_item_wei_author)
    public TextView author;

    @InjectView(R.id.text_page_item_wei_tail)
    public TextView tail;

    @InjectView(R.id.text_page_item_wei_2_content)
    public TextView content;

    @InjectView(R.id.grid_page_item_wei_2_img)
    public FlowLayout multiplyGrid;

    public PageOriginalMultiplyHolder(View itemView) {
        super(itemView);
        // Set after super returns, so afterInjected runs before any view-model exists.
        setVM(new PageOriginalMultiplyVM(this, itemView.getContext()));

    }

    @Override
    protected  void afterInjected(){
    }

    public static View inflateBaseView(Context context, ViewGroup parent){
        LayoutInflater inflater = LayoutInflater.from(context);
        return inflater.inflate(R.layout.page_list_item_weibo_original_multiply, parent, false);
    }
}
