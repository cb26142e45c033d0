/*
 * Pages timeline weibos, one WeiboPagerVM per page, and relays focus and refresh requests from the
 * host to every page view model that has registered a listener. Listeners are keyed by view model,
 * so registering again replaces the earlier listener.
 */
package me.garvinor.zaber.ui.adapter;

import android.content.Context;
import android.view.ViewGroup;

import java.util.HashMap;
import java.util.Map;

import me.garvinor.common.mvvm.UICallback;
import me.garvinor.zaber.mvvm.model.WeiboModel;
import me.garvinor.zaber.mvvm.vm.pager.WeiboPagerVM;

public class TimeLineAdapter extends BaseViewPagerAdapter<WeiboModel, WeiboPagerVM> {

    private Map<WeiboPagerVM, InvalidateListener> listeners;
    /**
     * Passed to each view model at creation, so set it before pages are built; later calls do not
     * reach existing view models.
     */
    private UICallback uiCallback;
    private Context mContext;

    public TimeLineAdapter(Context context) {
        super();
        mContext = context;
        listeners = new HashMap<>();
    }

    public void onFocusIndex(int index) {
        // Delivery order follows the HashMap and is unspecified; nothing is sent when no listener
        // is registered.
        for(Map.Entry<WeiboPagerVM, InvalidateListener> entry : listeners.entrySet()) {
            entry.getValue().onFocus(index);
        }
    }

    public void requestRefresh(int index) {
        for(Map.Entry<WeiboPagerVM, InvalidateListener> entry : listeners.entrySet()) {
            entry.getValue().onInvalidate(index);
        }
    }

    public void registerInvalidateListener(WeiboPagerVM vm, InvalidateListener listener) {
        listeners.put(vm, listener);
    }

    public void unregisterInvalidateListener(WeiboPagerVM vm) {
        listeners.remove(vm);
    }

    public void setUiCallback(UICallback uiCallback) {
        this.uiCallback = uiCallback;
    }

    @Override
    public WeiboPagerVM newViewModel(int position, ViewGroup container) {
        return new WeiboPagerVM(this, mContext, container, uiCallback);
    }

    @Override
    public int getViewTypeCount() {
        return 5;
    }

    public interface InvalidateListener {
        void onFocus(int index);
        void onInvalidate(int index);
    }

}
