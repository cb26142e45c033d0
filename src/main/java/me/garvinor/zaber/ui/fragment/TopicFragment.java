/*
 * Shows a pull-to-refresh list of statuses for one keyword, fetched twenty at a time through
 * VolleyTopicRequest. The keyword comes from the fragment arguments and is read in onCreate.
 * afterInjected then wires the injected list to a TopicListAdapter and makes the fragment its
 * refresh and load listener. onStartLoading and a pull both run refreshData, which replaces the
 * adapter's items, while reaching the last item runs loadData, which appends a page. Each path
 * keeps its own pending request and cancels it before sending a new one.
 */
package me.garvinor.zaber.ui.fragment;

import android.os.Bundle;
import android.view.View;

import butterknife.InjectView;

import com.android.volley.VolleyError;

import me.garvinor.common.io.http.CommonRequestListener;
import me.garvinor.common.io.http.VolleyCommonListener;
import me.garvinor.common.io.http.volley.BaseVolleyRequest;
import me.garvinor.common.mvvm.UICallback;
import me.garvinor.common.ui.fragment.AbstractBaseFragment;
import me.garvinor.ptrlistview.PTRListView;
import me.garvinor.zaber.R;
import me.garvinor.zaber.component.SApplication;
import me.garvinor.zaber.io.http.requests.volley.VolleyTopicRequest;
import me.garvinor.zaber.mvvm.model.StatusForm;
import me.garvinor.zaber.ui.adapter.TopicListAdapter;

public class TopicFragment extends AbstractBaseFragment
        implements PTRListView.OnRefreshListener,
        PTRListView.OnLoadListener {

    /**
     * Page size for both refresh and load requests; loadData's page arithmetic also divides by it.
     */
    private static final int ITEM_COUNT_PER_REQUEST = 20;

    private static final String KEY_TOPIC = "key_topic";

    private String keyword = "";

    @InjectView(R.id.ptr_list_topic)
    PTRListView list;
    TopicListAdapter adapter;
    private BaseVolleyRequest refreshingRequest;
    private BaseVolleyRequest loadingRequest;
    private UICallback uiCallback = new UICallback() {
        @Override
        public void notifyUIChange() {

        }

        @Override
        public void notifyException(Exception e) {

        }
    };

    /**
     * The keyword goes into the arguments, which the system also gives back to a fragment it
     * recreates.
     */
    public static TopicFragment getInstance(String topic) {
        TopicFragment topicFragment = new TopicFragment();
        Bundle arguments = new Bundle();
        arguments.putString(KEY_TOPIC, topic);
        topicFragment.setArguments(arguments);
        return topicFragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // getArguments is null unless the fragment was built through getInstance, so any other way
        // of creating it fails here.
        keyword = getArguments().getString(KEY_TOPIC);
    }

    @Override
    public void afterInjected(View createdView, Bundle savedInstanceState) {
        // refreshData and loadData use both adapter and list, so they rely on this setup having
        // run first.
        adapter = new TopicListAdapter(getActivity());
        list.setAdapter(adapter);
        list.setonRefreshListener(this);
        list.setOnLoadListener(this);
        list.setOnScrollListener(adapter);
        adapter.setUICallback(uiCallback);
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
        return R.layout.fragment_topic;
    }

    private void refreshData() {
        // The indicator starts before the request, and both callbacks end it, so an error does not
        // leave it spinning.
        list.onRefreshStart();
        if (refreshingRequest != null) {
            cancelRequest(refreshingRequest);
        }
        // Page 0 asks for the first twenty items, and the response replaces the list rather than
        // extending it.
        refreshingRequest = new VolleyTopicRequest(
                keyword, ITEM_COUNT_PER_REQUEST, 0);
        executeRequest(refreshingRequest,
                new VolleyCommonListener<StatusForm.TopicListFormResult>() {
                    @Override
                    public void onErrorResponse(VolleyError volleyError) {
                        list.onRefreshComplete();
                    }

                    @Override
                    public void onResponse(StatusForm.TopicListFormResult topicListFormResult) {
                        adapter.setData(topicListFormResult.statuses);
                        list.onRefreshComplete();
                    }
                });
    }

    private void loadData() {
        list.onLoadStart();
        if (loadingRequest != null) {
            cancelRequest(loadingRequest);
        }
        // The next page follows the pages already shown, a short last one counted as a page. 40
        // items give page 3, and 45 items page 4, past the end, whose answer is empty.
        loadingRequest = new VolleyTopicRequest(
                keyword,
                ITEM_COUNT_PER_REQUEST,
                (adapter.getCount() + ITEM_COUNT_PER_REQUEST - 1) / ITEM_COUNT_PER_REQUEST + 1);
        // The callbacks mirror refreshData: an error only ends the load indicator, and a success
        // appends to the current items.
        executeRequest(loadingRequest, new VolleyCommonListener<StatusForm.TopicListFormResult>() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                list.onLoadComplete();
            }

            @Override
            public void onResponse(StatusForm.TopicListFormResult topicListFormResult) {
                adapter.addData(topicListFormResult.statuses);
                list.onLoadComplete();
            }
        });
    }

    @Override
    public void onLastItemVisible() {
        loadData();
    }

    @Override
    public void onRefresh() {
        refreshData();
    }
    @Override
    protected void executeRequest(BaseVolleyRequest request,
                                  CommonRequestListener requestListener) {
        // The request object is also passed as the third argument, so the same object that
        // refreshData and loadData keep can later be handed to cancelRequest as its tag.
        SApplication.getRequestManager().executeRequest(
                request, requestListener, request);
    }

    protected void cancelRequest(Object tag) {
        SApplication.getRequestManager().cancelRequest(tag);
    }

}
