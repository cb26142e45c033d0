/*
 * Base for list row holders: it keeps the row's root view and binds annotated view fields from
 * that view on construction. It then runs a subclass hook, and holds one view-model that callers
 * set and read back.
 */
package me.garvinor.zaber.mvvm.view.recycler;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.ButterKnife;

import me.garvinor.zaber.mvvm.vm.BaseHolderVM;

public abstract  class BaseViewHolder extends RecyclerView.ViewHolder {


    private View contentView;
    private BaseHolderVM vm;

    public BaseViewHolder(View itemView) {
        super(itemView);
        contentView = itemView;
        ButterKnife.inject(this, contentView);
        // Runs after injection, so subclass hooks can use the bound fields.
        afterInjected();
    }

    protected abstract void afterInjected();


    public <T> T findViewById(int id, Class<T> classOfT) {
        return ((T) contentView.findViewById(id));
    }

    public View getContentView(){
        return contentView;
    }

    public void setVM(BaseHolderVM vm){
        this.vm = vm;
    }

    public BaseHolderVM getVM(){
        return vm;
    }
}
