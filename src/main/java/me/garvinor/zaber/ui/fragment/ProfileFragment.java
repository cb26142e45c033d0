/*
 * Shows one user's profile and timeline in a pull-to-refresh list backed by a
 * ProfileListViewAdapter. A refresh, started by onStartLoading or by a pull, sends two requests:
 * one for the profile and one for the first 20 timeline entries, which also sets nextCursor.
 * Reaching the last item loads the next 20 entries from nextCursor and appends them, unless the
 * cursor is empty or "0". Requests go through the application's request manager with the request
 * object as tag, so a new refresh cancels the earlier timeline request and a new load cancels the
 * earlier load.
 */
package me.garvinor.zaber.ui.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import butterknife.InjectView;

import com.android.volley.VolleyError;

import me.garvinor.common.io.http.CommonRequestListener;
import me.garvinor.common.io.http.VolleyCommonListener;
import me.garvinor.common.io.http.volley.BaseVolleyRequest;
import me.garvinor.common.mvvm.UICallback;
import me.garvinor.common.ui.fragment.AbstractBaseFragment;
import me.garvinor.common.util.LogUtil;
import me.garvinor.ptrlistview.PTRListView;
import me.garvinor.zaber.R;
import me.garvinor.zaber.component.SApplication;
import me.garvinor.zaber.io.http.requests.volley.VolleyUserRequest;
import me.garvinor.zaber.io.http.requests.volley.VolleyUserTimelineRequest;
import me.garvinor.zaber.mvvm.model.StatusForm;
import me.garvinor.zaber.mvvm.model.WeiboModel;
import me.garvinor.zaber.ui.adapter.ProfileListViewAdapter;

public class ProfileFragment extends AbstractBaseFragment implements PTRListView.OnRefreshListener, PTRListView.OnLoadListener{
    @InjectView(R.id.ptr_list_profile)
    PTRListView list;
    ProfileListViewAdapter adapter;

    private BaseVolleyRequest loadingRequest;
    private BaseVolleyRequest refreshingRequest;

    /**
     * Cursor of the next timeline page; it starts empty, so loading more does nothing until a
     * refresh has answered.
     */
    private String nextCursor = "";
    private String userName = "";
    private static final String KEY_USER_NAME = "key_user_name";

    /**
     * The user name goes into the arguments, which the system also gives back to a fragment it
     * recreates.
     */
    public static ProfileFragment getInstance(String userName) {
        ProfileFragment fragment = new ProfileFragment();
        Bundle arguments = new Bundle();
        arguments.putString(KEY_USER_NAME, userName);
        fragment.setArguments(arguments);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Reads the name that getInstance stored, so the fragment must be created through
        // getInstance for the arguments to be there.
        userName = getArguments().getString(KEY_USER_NAME);
    }

    @Override
    public void afterInjected(View rootView, Bundle savedInstanceState) {
        // Runs after injection, so list is already bound here; the adapter also serves as the
        // list's scroll listener.
        adapter = new ProfileListViewAdapter(getActivity());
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
        return R.layout.fragment_profile;
    }

    private void refreshData() {
        // Both callbacks below call onRefreshComplete on success and on failure, so whichever of
        // the two requests answers first ends the indicator.
        list.onRefreshStart();
        // Cancels the previous timeline request by its tag, so its late answer cannot overwrite
        // the list set by this one.
        if (refreshingRequest != null) {
            cancelRequest(refreshingRequest);
        }

        // The profile request is not kept in a field, so nothing cancels it; its answer replaces
        // the adapter's profile model.
        VolleyUserRequest userRequest = new VolleyUserRequest(userName, false);
        executeRequest(userRequest, new VolleyCommonListener<StatusForm.UserFormResult>(
        ) {
            @Override
            public void onErrorResponse(VolleyError error) {
                list.onRefreshComplete();
            }

            @Override
            public void onResponse(StatusForm.UserFormResult response) {
                adapter.setProfileModel(new WeiboModel(response));
                list.onRefreshComplete();
            }
        });


        // First page, 20 entries with no cursor; kept in refreshingRequest so the next refresh can
        // cancel it.
        refreshingRequest = new VolleyUserTimelineRequest(userName, 20);
        executeRequest(refreshingRequest, new VolleyCommonListener<StatusForm.FriendsTimeLineFormResult>() {
            @Override
            public void onErrorResponse(VolleyError error) {
                list.onRefreshComplete();
            }

            @Override
            public void onResponse(StatusForm.FriendsTimeLineFormResult response) {
                LogUtil.logE("refresh profile list success", response.next_cursor);
                // Replacing the cursor here is what lets a load still in flight from the old
                // cursor see the change and drop its page.
                nextCursor = response.next_cursor;
                adapter.setWeiboList(response.statuses);
                list.onRefreshComplete();
            }
        });
    }

    private void loadData() {
        list.onLoadStart();
        if (loadingRequest != null) {
            cancelRequest(loadingRequest);
        }
        LogUtil.logE("load profile list", nextCursor);

        // Captures the cursor this page is asked for. For example, a load sent with "A" that
        // answers after a refresh set nextCursor to "B" leaves the adapter untouched.
        final String cursor = nextCursor;
        VolleyUserTimelineRequest userTimelineRequest = new VolleyUserTimelineRequest(userName, 20, cursor);
        // Tracked so that a second load started before this one answers cancels it first.
        loadingRequest = userTimelineRequest;
        executeRequest(userTimelineRequest, new VolleyCommonListener<StatusForm.FriendsTimeLineFormResult>() {
            @Override
            public void onErrorResponse(VolleyError error) {
                list.onLoadComplete();
            }

            @Override
            public void onResponse(StatusForm.FriendsTimeLineFormResult response) {
                // The cursor advances before the append, so the next load asks for the page after
                // this one. A refresh answered meanwhile with another cursor: the page is dropped.
                if (TextUtils.equals(cursor, nextCursor)) {
                    nextCursor = response.next_cursor;
                    adapter.addWeiboList(response.statuses);
                }
                // The load indicator ends whether the page was used or dropped.
                list.onLoadComplete();
            }
        });

    }



    @Override
    public void onLastItemVisible() {
        // An empty cursor means no timeline page has arrived yet; "0" is treated as the end, so no
        // request is sent in either case.
        if (TextUtils.isEmpty(nextCursor) || TextUtils.equals(nextCursor, "0")) {
            //IGNORE REQUEST NOTHING MORE
            return;
        }
        loadData();
    }

    @Override
    public void onRefresh() {
        refreshData();
    }

    /**
     * Given to the adapter in afterInjected; both reports from the adapter are ignored.
     */
    private UICallback uiCallback = new UICallback() {
        @Override
        public void notifyUIChange() {

        }

        @Override
        public void notifyException(Exception e) {

        }
    };

    @Override
    protected void executeRequest(BaseVolleyRequest request, CommonRequestListener requestListener) {
        // The request object is passed again as the last argument; cancelRequest is later called
        // with that same object.
        SApplication.getRequestManager().executeRequest(request, requestListener, request);
    }

    protected void cancelRequest(Object tag) {
        SApplication.getRequestManager().cancelRequest(tag);
    }

}
