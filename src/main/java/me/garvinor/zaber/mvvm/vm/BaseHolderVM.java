/*
 * Abstract view model for a view holder that keeps the holder and its Context. Subclasses fill the
 * holder from a model in bind, given the list's scroll state, and reload deferred content in
 * idleReload.
 */
package me.garvinor.zaber.mvvm.vm;

import android.content.Context;

import me.garvinor.common.mvvm.model.BaseModel;
import me.garvinor.zaber.mvvm.view.recycler.BaseViewHolder;

public abstract class BaseHolderVM<VH extends BaseViewHolder, T extends BaseModel> {

    private VH holder;
    private Context context;

    public BaseHolderVM(VH holder, Context context){
        this.holder = holder;
        this.context = context;
    }

    public Context getContext(){
        return context;
    }

    public abstract void bind(T model, int scrollState);

    public abstract void idleReload();

    public VH getItemView(){
        return holder;
    }
}
