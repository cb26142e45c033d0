/*
 * Shows the shared timeline from the WeiboDataManager singleton in a pull-to-refresh list. The
 * fragment keeps no data itself: a pull or onStartLoading asks the manager to refresh, reaching
 * the last item asks it to load more, and the manager reports back through two listeners
 * registered in onCreate. The action listener drives the list's refresh and load indicators and
 * posts a login-required event when a refresh fails on expired authorization; the data observer
 * hands each new list to the adapter. Item clicks from the adapter are passed on to an optional
 * TimeLineItemClickListener.
 */
package me.garvinor.zaber.ui.fragment;

import android.os.Bundle;
import android.view.View;

import butterknife.InjectView;

import com.android.volley.VolleyError;

import java.util.List;

import me.garvinor.common.mvvm.UICallback;
import me.garvinor.common.ui.fragment.AbstractBaseFragment;
import me.garvinor.ptrlistview.PTRListView;
import me.garvinor.zaber.R;
import me.garvinor.zaber.data.BusProvider;
import me.garvinor.zaber.data.event.RequireLoginEvent;
import me.garvinor.zaber.mvvm.model.WeiboModel;
import me.garvinor.zaber.ui.adapter.TimeLineListViewAdapter;
import me.garvinor.zaber.util.StatusUtil;
import me.garvinor.zaber.util.helper.WeiboDataManager;

public class TimeLineListViewFragment extends AbstractBaseFragment implements PTRListView.OnRefreshListener, PTRListView.OnLoadListener{
    @InjectView(R.id.ptr_list_timeline)
    PTRListView list;
    TimeLineListViewAdapter adapter;

    private WeiboDataManager mDataManager;
    private WeiboDataManager.DataObserver dataObserver;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registering once per fragment instance here pairs with the unregistering in onDestroy.
        initWeiboData();
    }


    @Override
    public void afterInjected(View rootView, Bundle savedInstanceState) {
        adapter = new TimeLineListViewAdapter(getActivity());
        list.setAdapter(adapter);
        list.setonRefreshListener(this);
        list.setOnLoadListener(this);
        list.setOnScrollListener(adapter);
        adapter.setUICallback(uiCallback);
    }


    private void initWeiboData() {
        mDataManager = WeiboDataManager.getInstance();
        mDataManager.registerDataActionListener(actionListener);
        dataObserver = new WeiboDataManager.DataObserver() {
            @Override
            public void onDataChange(List<WeiboModel> dataList) {
                // Replaces the adapter's content with the whole list the manager passes, for
                // refreshes and loads alike.
                adapter.setData(dataList);
            }
        };
        mDataManager.registerDataObserver(dataObserver);
    }

    /**
     * The manager outlives this fragment, so the fragment leaves it here.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        // Removal needs the very instances that were registered, which is why both are kept in
        // fields.
        mDataManager.unregisterDataActionListener(actionListener);
        mDataManager.unregisterDataObserver(dataObserver);
    }


    @Override
    protected void onPrepareLoading() {
    }

    @Override
    protected void onStartLoading() {
        refreshData();
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_list_view_timeline;
    }

    private void refreshData() {
        mDataManager.refreshData();
    }

    private void loadData() {
        mDataManager.loadData();
    }

    @Override
    public void onLastItemVisible() {
        loadData();
    }

    public interface TimeLineItemClickListener {
        public void onClick(int position);
    }

    public interface TimeLineListUICallback extends UICallback {
        public void onItemClick(int position);
    }

    @Override
    public void onRefresh() {
        refreshData();
    }

    private TimeLineItemClickListener mItemClickListener;
    public void setItemClickListener(TimeLineItemClickListener listener) {
        this.mItemClickListener = listener;
    }


    /**
     * Given to the adapter in afterInjected; onItemClick forwards the position to
     * mItemClickListener and does nothing while none is set.
     */
    public TimeLineListUICallback uiCallback = new TimeLineListUICallback() {
        @Override
        public void notifyUIChange() {

        }

        @Override
        public void notifyException(Exception e) {

        }

        @Override
        public void onItemClick(int position) {
            if (mItemClickListener != null) {
                mItemClickListener.onClick(position);
            }
        }
    };

    /**
     * Created as a field initializer, so it already exists when onCreate registers it through
     * initWeiboData.
     */
    private WeiboDataManager.DataActionListener actionListener = new WeiboDataManager.DataActionListener() {
        @Override
        public void onRefreshStart() {
            list.onRefreshStart();
        }

        @Override
        public void onRefreshSuccess() {
            list.onRefreshComplete();
        }

        @Override
        public void onRefreshFailure(VolleyError e) {
            list.onRefreshComplete();
            // Only an expired authorization leads to the login event; other failures just end the
            // indicator.
            if (StatusUtil.isAuthExpire(e)) {
                BusProvider.getInstance().post(new RequireLoginEvent(RequireLoginEvent.TYPE_EXPIRE));
            }
        }

        @Override
        public void onLoadStart() {
            list.onLoadStart();
        }

        @Override
        public void onLoadSuccess() {
            list.onLoadComplete();
        }

        @Override
        public void onLoadFailure(VolleyError e) {
            // Load failures end the indicator without posting any event.
            list.onLoadComplete();
        }
    };

}
