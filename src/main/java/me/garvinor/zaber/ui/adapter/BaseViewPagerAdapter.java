/*
 * Pages a list of models through a ViewPager and keeps each page's view and view model, so pages
 * are reused instead of rebuilt. contentArray holds, per view type, cache entries marked IN_USE or
 * FREE. instantiateItem takes a FREE entry of the position's type, or builds a new view model
 * through newViewModel, then binds the item. destroyItem detaches the view and marks its entry
 * FREE. The view model rides in the view's tag, which is how a reused view finds its model again.
 */
package me.garvinor.zaber.ui.adapter;

import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

import me.garvinor.common.mvvm.model.BaseModel;
import me.garvinor.common.ui.adapter.pager.BasePagerAdapter;
import me.garvinor.zaber.mvvm.vm.pager.BasePagerVM;

public abstract class BaseViewPagerAdapter<T extends BaseModel, VM extends BasePagerVM>
        extends BasePagerAdapter<T>{

    /**
     * Keyed by view type; entries are only ever added, so each list grows to the most pages of
     * that type alive at once.
     */
    private SparseArray<List<ViewCache>> contentArray;

    public BaseViewPagerAdapter() {
        super();
        contentArray = new SparseArray<>();
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        ViewCache cache = getIdleCacheFromType(getItemViewType(position));
        BasePagerVM baseViewModel;
        View contentView;
        if (cache == null) {
            baseViewModel = newViewModel(position, container);
            contentView = baseViewModel.getItemView().getContentView();
            // The tag is the only link from a view back to its view model; reuse and destroyItem
            // both read it.
            contentView.setTag(baseViewModel);
            // The new page is recorded in use under its view type; once destroyed it is free for
            // later positions of that type.
            putViewToCache(contentView, position);
        } else {
            contentView = cache.content;
            baseViewModel = (BasePagerVM) contentView.getTag();
            cache.position = position;
            cache.state = ViewItemState.IN_USE;
        }
        baseViewModel.bind(position, getItem(position), 0, 0);

        // A view can have only one parent, so it is detached from the container before being added
        // again.
        container.removeView(contentView);
        container.addView(contentView);
        return contentView;
    }

    /**
     * Returns the first FREE entry of that type, or null when none is free or the type has no list
     * yet.
     */
    private ViewCache getIdleCacheFromType(int type) {
        if(contentArray.get(type) != null) {
            List<ViewCache> cacheList = contentArray.get(type);
            for(int i = 0; i < cacheList.size(); i++) {
                ViewCache cache = cacheList.get(i);
                if (cache.state == ViewItemState.FREE) {
                    return cache;
                }
            }
        }
        return null;
    }

    /**
     * Appends an IN_USE entry under the position's type, creating that type's list on first use.
     */
    private void putViewToCache(View content, int position) {
        int type = getItemViewType(position);

        List<ViewCache> typeCache;
        if (contentArray.get(type) != null) {
            typeCache = contentArray.get(type);
        } else {
            typeCache = new ArrayList<>();
        }

        ViewCache cache = new ViewCache();
        cache.content = content;
        cache.state = ViewItemState.IN_USE;
        cache.position = position;

        typeCache.add(cache);

        contentArray.put(type, typeCache);
    }

    private ViewCache getCacheFromPosition(int position) {
        int type = getItemViewType(position);

        if(contentArray.get(type) != null){
            List<ViewCache> cacheList = contentArray.get(type);
            for ( int i = 0; i < cacheList.size(); i++) {
                ViewCache cache = cacheList.get(i);
                if (cache.position == position) {
                    return cache;
                }
            }
        }
        return null;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        if(object != null) {
            container.removeView((View) object);
            View contentView = (View) object;
            // Frees the page for reuse. It is found by its view, not by position and type: after
            // a data change the position may be past the end or hold another type.
            for (int i = 0; i < contentArray.size(); i++) {
                for (ViewCache cache : contentArray.valueAt(i)) {
                    if (cache.content == contentView) {
                        cache.state = ViewItemState.FREE;
                    }
                }
            }
            BasePagerVM baseViewModel = (BasePagerVM) contentView.getTag();
            if (baseViewModel != null) {
                baseViewModel.onDetach(position);
            }
        }
    }

    @Override
    public boolean isViewFromObject(View view, Object o) {
        // Identity check works because instantiateItem returns the page view itself as the page
        // key.
        return view == o;
    }

    public abstract VM newViewModel(int position, ViewGroup container);

    /**
     * The type decides which cache list a page is drawn from, so a page only reuses views built
     * for the same type.
     */
    public int getItemViewType(int position) {
        return getItem(position).getViewType();
    }

    public abstract int getViewTypeCount();

    class ViewCache{
        View content;
        ViewItemState state;
        int position;
    }

    enum ViewItemState{
        FREE,IN_USE
    }
}
