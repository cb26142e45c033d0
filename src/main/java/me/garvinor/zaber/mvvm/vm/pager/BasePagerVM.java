/*
 * Base for view models that each back one pager page: construction hands a page view, context and
 * callback to BaseViewModel, and every subclass must implement onDetach, which receives the page
 * position.
 */
package me.garvinor.zaber.mvvm.vm.pager;

import android.content.Context;

import me.garvinor.common.mvvm.UICallback;
import me.garvinor.common.mvvm.model.BaseModel;
import me.garvinor.common.mvvm.view.BaseView;
import me.garvinor.common.mvvm.viewmodel.BaseViewModel;

public abstract class BasePagerVM<V extends BaseView, T extends BaseModel> extends BaseViewModel<V, T> {
    public BasePagerVM(V pagerItemView, Context context, UICallback uiCallback) {
        super(pagerItemView, context, uiCallback);
    }

    public abstract void onDetach(int position);
}
