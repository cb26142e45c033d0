/*
 * Shows the shared timeline one item per page in a ViewPager wrapped in a pull-to-refresh
 * container, with a comment section, an action button and a web button over it. The data comes
 * from the WeiboDataManager singleton: a pull asks it to refresh, its action listener runs the
 * pull indicator, and its observer pushes each new list into the TimeLineAdapter and refocuses the
 * current page. The manager also holds the focused index, which bindData restores when the view is
 * built and onPageSelected updates, and selecting the last page asks the manager to load more. A
 * WeiboActionEvent from the bus rebuilds the action button when its item is the page on screen.
 */
package me.garvinor.zaber.ui.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;

import butterknife.InjectView;

import com.android.volley.VolleyError;
import com.handmark.pulltorefresh.extras.viewpager.PullToRefreshViewPager;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.squareup.otto.Subscribe;

import java.util.List;

import me.garvinor.common.mvvm.UICallback;
import me.garvinor.common.ui.fragment.AbstractBaseFragment;
import me.garvinor.zaber.R;
import me.garvinor.zaber.data.BusProvider;
import me.garvinor.zaber.data.event.RequireLoginEvent;
import me.garvinor.zaber.data.event.WeiboActionEvent;
import me.garvinor.zaber.mvvm.model.WeiboModel;
import me.garvinor.zaber.ui.adapter.TimeLineAdapter;
import me.garvinor.zaber.ui.widget.CommentSection;
import me.garvinor.zaber.ui.widget.WebFab;
import me.garvinor.zaber.ui.widget.action.ActionFab;
import me.garvinor.zaber.util.StatusUtil;
import me.garvinor.zaber.util.helper.WeiboDataManager;

/**
 * 主UI界面，时间线分屏
 */
public class TimeLinePagerFragment extends AbstractBaseFragment
        implements PullToRefreshBase.OnRefreshListener<ViewPager>, ViewPager.OnPageChangeListener {
    @InjectView(R.id.pager_time_line)
    public PullToRefreshViewPager pullToRefresh;
    /**
     * Taken from pullToRefresh in afterInjected and null until then, which swipeLeft and
     * swipeRight check.
     */
    public ViewPager mPager;

    private TimeLineAdapter mAdapter;

    private WeiboDataManager mDataManager;
    private WeiboDataManager.DataActionListener dataActionListener;
    private WeiboDataManager.DataObserver dataObserver;

    private WebFab mWebFab;
    private ActionFab mActionFab;
    private CommentSection mCommentSection;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initWeiboData();
        // Lets the @Subscribe method onWeiboEvent receive posted WeiboActionEvents.
        BusProvider.getInstance().register(this);
    }

    /**
     * MainActivity adds this same instance again each time the pager opens, and onCreate registers
     * it again, so it leaves the bus and the data manager here.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        BusProvider.getInstance().unregister(this);
        mDataManager.unregisterDataActionListener(dataActionListener);
        mDataManager.unregisterDataObserver(dataObserver);
    }

    @Override
    public void afterInjected(View rootView, Bundle savedInstanceState) {
        // The comment section is built first because ActionFab is given it.
        mCommentSection = new CommentSection(this, rootView);
        mActionFab = new ActionFab(this, rootView, mCommentSection);
        mWebFab = new WebFab(this, rootView);

        mAdapter = new TimeLineAdapter(getActivity());
        mPager = pullToRefresh.getRefreshableView();
        // The pager opens at the focused index (bindData). Its own saved page, given back when
        // MainActivity adds this fragment again, would select the page viewed last instead.
        mPager.setSaveEnabled(false);
        mPager.setAdapter(mAdapter);
        // The fragment itself follows page changes, which drive focus, the action button and
        // loading more.
        mPager.setOnPageChangeListener(this);

        mAdapter.setUiCallback(uiCallback);
        pullToRefresh.setOnRefreshListener(this);

        // Runs last, once mAdapter, mPager and the callbacks are set, since bindData uses them.
        bindData();
    }


    private void initWeiboData() {
        mDataManager = WeiboDataManager.getInstance();
        dataActionListener = new WeiboDataManager.DataActionListener() {
            @Override
            public void onRefreshStart() {
                // Shows the pull indicator whenever the manager reports a refresh start, whatever
                // started it.
                pullToRefresh.setRefreshing();
            }

            @Override
            public void onRefreshSuccess() {
                pullToRefresh.onRefreshComplete();
            }

            @Override
            public void onRefreshFailure(VolleyError e) {
                pullToRefresh.onRefreshComplete();
                if (StatusUtil.isAuthExpire(e)) {
                    BusProvider.getInstance().post(new RequireLoginEvent(RequireLoginEvent.TYPE_EXPIRE));
                }
            }

            // Loading more shows no indicator on this screen.
            @Override
            public void onLoadStart() {

            }

            @Override
            public void onLoadSuccess() {

            }

            @Override
            public void onLoadFailure(VolleyError e) {

            }
        };
        mDataManager.registerDataActionListener(dataActionListener);

        dataObserver = new WeiboDataManager.DataObserver() {
            @Override
            public void onDataChange(List<WeiboModel> dataList) {
                mAdapter.setData(dataList);
                // A PagerAdapter must be notified after its data changes, or the ViewPager throws
                // when the count no longer matches. The pages are built again, so the selected one
                // loads its comments or reposts again.
                mAdapter.notifyDataSetChanged();
                onFocusIndex(mPager.getCurrentItem());
            }
        };
        mDataManager.registerDataObserver(dataObserver);
    }

    public PagerUICallback uiCallback = new PagerUICallback() {
        @Override
        public WebFab getWebFab() {
            return mWebFab;
        }

        @Override
        public void onPullY(int position, float y) {
            if (position == mPager.getCurrentItem()) {
            }
        }

        @Override
        public void onPullCancel(int position) {
            if (position == mPager.getCurrentItem()) {
            }
        }

        @Override
        public void onWeiboDataChange(int position) {
            // A position outside 0..getCount()-1 is ignored; with 5 items, position 5 is dropped.
            if (position >= 0 && position < mAdapter.getCount()) {
                mActionFab.generateAction(mAdapter.getItem(position));
            }
        }

        @Override
        public void onWebPageScroll(int position, float y, float yPercent, float yCache) {

        }

        @Override
        public void onRefreshStart(int position, WeiboModel model) {
            if (position == mPager.getCurrentItem()) {
            }
        }

        @Override
        public void onRefreshStop(int position) {
            if (position == mPager.getCurrentItem()) {

            }
        }

        @Override
        public void onHitBottom(int position, boolean isDoubleTaped) {
            if (position == mPager.getCurrentItem() && isDoubleTaped) {
            }
        }

        @Override public void notifyUIChange() {}
        @Override
        public void notifyException(Exception e) {}
    };

    @Override
    protected void onPrepareLoading() {

    }

    @Override
    protected void onStartLoading() {

    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // On a first attach the view is not built yet, so bindData finds pullToRefresh null and
        // does nothing; afterInjected calls it again.
        bindData();
    }

    private void bindData() {
        // onAttach runs before onCreate has set mDataManager, so it is fetched here as well.
        if (mDataManager == null) {
            mDataManager = WeiboDataManager.getInstance();
        }
        if (pullToRefresh != null) {
            mAdapter.setData(mDataManager.getData());
            mAdapter.notifyDataSetChanged();
            // Hidden until the jump below, so the pager is not shown on another page before it
            // reaches the focused one.
            mPager.setVisibility(View.INVISIBLE);
            // jump to the focused item once the pager has laid out, then show it
            mPager.postDelayed(new Runnable() {
                @Override
                public void run() {
                    // false moves to the page without the scroll animation.
                    mPager.setCurrentItem(mDataManager.getFocusedIndex(), false);
                    onFocusIndex(mDataManager.getFocusedIndex());
                    mPager.setVisibility(View.VISIBLE);
                }
            }, 0l);
        }
    }

    public void swipeLeft() {
        if (mPager != null) {
            // ViewPager clamps the index to its range, so at the first page this stays put;
            // swipeRight behaves the same at the last page.
            mPager.setCurrentItem(mPager.getCurrentItem() - 1);
        }
    }

    public void swipeRight() {
        if (mPager != null) {
            mPager.setCurrentItem(mPager.getCurrentItem() + 1);
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_pager_timeline;
    }

    private void refreshData() {
        mDataManager.refreshData();
    }

    @Override
    public void onRefresh(PullToRefreshBase<ViewPager> refreshView) {
        refreshData();
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        // Called repeatedly during a drag with the leftmost visible page, which the adapter is
        // asked to refresh.
        mAdapter.requestRefresh(position);
    }

    @Subscribe
    public void onWeiboEvent(WeiboActionEvent event) {
        // Only the page on screen reacts: the index is range-checked before getItem, then the
        // event's model id must match that item's id.
        int index = mPager.getCurrentItem();
        if (index >= 0 &&
                index < mAdapter.getCount()
                && TextUtils.equals(event.model.id, mAdapter.getItem(index).id)) {
            mActionFab.generateAction(mAdapter.getItem(index));
        }
    }

    @Override
    public void onPageSelected(int position) {
        mActionFab.refreshFabAction(mAdapter.getItem(position));
        onFocusIndex(position);
        // Reads the manager's list rather than the adapter's, so both must hold the same items at
        // the same positions.
        if (!mDataManager.getData().get(position).containsUrl) {
            mActionFab.resetFab();
        }
        // Reaching the last page asks for more; with 20 items, selecting position 19 loads the
        // next page.
        if (position == mDataManager.getData().size() - 1) {
            // 触发刷新
            mDataManager.loadData();
        }
        // Saved last so that bindData restores this page the next time the view is built.
        mDataManager.setFocusedIndex(position);
    }

    private void onFocusIndex(int position) {
        mAdapter.onFocusIndex(position);
        // A null item gets no action update.
        if (mAdapter.getItem(position) != null) {
            mActionFab.generateAction(mAdapter.getItem(position));
        }
    }


    @Override
    public void onPageScrollStateChanged(int state) {

    }

    /**
     * Returns true when the back press was used to close the comment section, and false when the
     * caller should handle it.
     */
    public boolean onBackEvent() {
        boolean isRecall = false;
        if (mCommentSection != null && mCommentSection.isShowing()) {
            mCommentSection.dismiss();
            isRecall = true;
        }
        return isRecall;
    }

    /**
     * Implemented by uiCallback and given to the adapter; positions are page indexes, compared
     * with the pager's current item to tell whether a report comes from the visible page.
     */
    public interface PagerUICallback extends UICallback {
        public void onPullY(int position, float y);
        public void onPullCancel(int position);
        public void onWeiboDataChange(int position);
        public void onWebPageScroll(int pageIndex, float y, float yPercent, float yCache);
        public void onRefreshStart(int position, WeiboModel model);
        public void onRefreshStop(int position);
        public WebFab getWebFab();
        public void onHitBottom(int position, boolean isDoubleTaped);
    }
}
