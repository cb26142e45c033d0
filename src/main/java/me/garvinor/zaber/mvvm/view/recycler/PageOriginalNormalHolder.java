/*
 * Holder for a list row showing an author line, a profile image, text and one image. The base
 * constructor binds the annotated fields from the row view. After that, a PageOriginalNormalVM
 * made from this holder and the row's context is attached.
 */
package me.garvinor.zaber.mvvm.view.recycler;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.InjectView;

import me.garvinor.zaber.R;
import me.garvinor.zaber.mvvm.vm.recycler.PageOriginalNormalVM;

public class PageOriginalNormalHolder extends BaseViewHolder {

    @InjectView(R.id.img_page_item_wei_profile)
    public ImageView profileImg;

    @InjectView(R.id.text_page_item_wei_author)
    public TextView author;

    @InjectView(R.id.text_page_item_wei_tail)
    public TextView tail;

    @InjectView(R.id.text_page_item_wei_1_content)
    public TextView content;

    @InjectView(R.id.img_page_item_wei_1_single)
    public ImageView singleImg;

    public PageOriginalNormalHolder(View itemView) {
        super(itemView);
        setVM(new PageOriginalNormalVM(this, itemView.getContext()));
    }

    @Override
    protected  void afterInjected(){
    }

    public static View inflateBaseView(Context context, ViewGroup parent){
        LayoutInflater inflater = LayoutInflater.from(context);
        // Inflates against parent for its layout params but with attachToRoot false, leaving the
        // RecyclerView to attach the row.
        return inflater.inflate(R.layout.page_list_item_weibo_original_normal, parent, false);
    }
}
