/*
 * Base for view models that push a model into a BaseView. An adapter creates one per row view,
 * calls bind every time the row shows a position, and calls idleReload once scrolling stops. The
 * view, context and UICallback are fixed at construction, and each instance also reads a
 * RequestManager from BaseApplication.
 */
package me.garvinor.common.mvvm.viewmodel;

import android.content.Context;

import me.garvinor.common.component.BaseApplication;
import me.garvinor.common.io.http.RequestManager;
import me.garvinor.common.mvvm.UICallback;
import me.garvinor.common.mvvm.model.BaseModel;
import me.garvinor.common.mvvm.view.BaseView;

/**
 * Pairs a view holder with its context and callback. Subclasses fill the views from a model in
 * bind, and reload their images in idleReload once scrolling stops.
 */
public abstract class BaseViewModel<V extends BaseView, T extends BaseModel> {

    /**
     * Fetched from BaseApplication when the instance is created, before the constructor body runs.
     */
    protected RequestManager mRequestManager = BaseApplication.getRequestManager();

    private V itemView;

    private Context context;

    private UICallback uiCallback;

    public BaseViewModel(V view, Context context, UICallback uiCallback) {
        this.itemView = view;
        this.context = context;
        this.uiCallback = uiCallback;
    }

    /**
     * scrollState is the list's current scroll state, so a subclass can put off costly loading
     * until idleReload; BaseListAdapter always passes 0 for scrollDeltaY.
     */
    public abstract void bind(int position, T model, int scrollState, float scrollDeltaY);

    public abstract void idleReload();

    public V getItemView() {
        return itemView;
    }

    public Context getContext() {
        return context;
    }

    public UICallback getUiCallback() {
        return uiCallback;
    }
}
