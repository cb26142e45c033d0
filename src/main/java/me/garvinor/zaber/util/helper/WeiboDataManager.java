/*
 * Keeps one shared in-memory timeline: refreshData fetches the first page and replaces the list,
 * and loadData fetches the page after the stored cursor and appends it. Data observers hear of
 * each list change, while action listeners hear when each refresh or load starts, succeeds or
 * fails. Requests go through the application's request manager, and cancelRequest is given the
 * earlier request object to stop one still in flight.
 */
package me.garvinor.zaber.util.helper;

import android.text.TextUtils;

import com.android.volley.VolleyError;
import com.octo.android.robospice.request.SpiceRequest;

import java.util.ArrayList;
import java.util.List;

import me.garvinor.common.io.http.CommonRequestListener;
import me.garvinor.common.io.http.VolleyCommonListener;
import me.garvinor.common.io.http.volley.BaseVolleyRequest;
import me.garvinor.zaber.component.SApplication;
import me.garvinor.zaber.io.http.requests.volley.VolleyFriendsTimelineRequest;
import me.garvinor.zaber.mvvm.model.StatusForm;
import me.garvinor.zaber.mvvm.model.WeiboModel;

public class WeiboDataManager {
    /**
     * Created on the first getInstance call and then kept in this static field.
     */
    private static WeiboDataManager instance;
    private WeiboDataManager(){}
    
	/**
	 * Cursor from the last successful page; it stays "" until a refresh or load succeeds, so a
	 * load before any refresh sends "".
	 */
	private String nextCursor = "";
	/**
	 * Only stored for callers; setData and refreshes neither reset it nor check its bounds.
	 */
	private int focusedIndex = 0;

	/**
	 * At most one refresh and one load are tracked; starting another cancels the earlier one of
	 * the same kind.
	 */
	private BaseVolleyRequest refreshingRequest;
	private BaseVolleyRequest loadingRequest;

	public static WeiboDataManager getInstance(){
        if(instance == null){
            instance = new WeiboDataManager();
        }
        return instance;
    }

	private List<WeiboModel> mWeiboModelList = new ArrayList<>();
	private List<DataObserver> mDataObservers = new ArrayList<>();
	private List<DataActionListener> mActionListeners = new ArrayList<>();

	public List<WeiboModel> getData(){
		return mWeiboModelList;
	}

	/**
	 * Replaces the list reference, so observers and getData then share the caller's list object,
	 * and addData later appends into that same list.
	 */
	public void setData(List<WeiboModel> weiboModelList){
		mWeiboModelList = weiboModelList;
		for(DataObserver observer : mDataObservers){
			observer.onDataChange(getData());
		}
	}

	public void addData(List<WeiboModel> weiboModelList){
		mWeiboModelList.addAll(weiboModelList);
		for(DataObserver observer : mDataObservers){
			observer.onDataChange(getData());
		}
	}

	public String getMaxId(){
		return nextCursor;
	}

	public int getFocusedIndex() {
		return focusedIndex;
	}

	public void setFocusedIndex(int focusedIndex) {
		this.focusedIndex = focusedIndex;
	}

	public void refreshData(){
		for(DataActionListener listener : mActionListeners){
			listener.onRefreshStart();
		}
		if(refreshingRequest != null){
			cancelRequest(refreshingRequest);
		}
		refreshingRequest = new VolleyFriendsTimelineRequest(WeiboDataManager.PAGE_COUNT);
		executeRequest(refreshingRequest,new VolleyCommonListener<StatusForm.FriendsTimeLineFormResult>() {
			@Override
			public void onErrorResponse(VolleyError volleyError) {
				for(DataActionListener listener : mActionListeners){
					listener.onRefreshFailure(volleyError);
				}
			}

			@Override
			public void onResponse(StatusForm.FriendsTimeLineFormResult result) {
				WeiboDataManager.this.setData(result.statuses);
				WeiboDataManager.this.nextCursor = result.next_cursor;
				// Adds the page size over a divisor in (2, 8]: 20 statuses with Math.random() at
				// 0.5 add 20/5 = 4.
				SApplication.energyWeiboContent += result.statuses.size()/(8.0-Math.random()*6.0);
				for(DataActionListener listener : mActionListeners){
					listener.onRefreshSuccess();
				}
			}
		});
	}
	public void loadData(){
		for(DataActionListener listener : mActionListeners){
			listener.onLoadStart();
		}
		if(loadingRequest != null){
			cancelRequest(loadingRequest);
		}
		// Captured when the load is sent, so the response can tell whether the cursor changed
		// meanwhile.
		final String maxId = getMaxId();
		loadingRequest = new VolleyFriendsTimelineRequest(WeiboDataManager.PAGE_COUNT,maxId);
		executeRequest(loadingRequest,new VolleyCommonListener<StatusForm.FriendsTimeLineFormResult>() {
			@Override
			public void onErrorResponse(VolleyError volleyError) {
				for(DataActionListener listener : mActionListeners){
					listener.onLoadFailure(volleyError);
				}
			}

			@Override
			public void onResponse(StatusForm.FriendsTimeLineFormResult result) {
				// The cursor is updated before addData, so observers already see the next cursor. A
				// refresh answered meanwhile with another cursor: the page no longer follows the list.
				if(TextUtils.equals(maxId, nextCursor)){
					WeiboDataManager.this.nextCursor = result.next_cursor;
					WeiboDataManager.this.addData(result.statuses);
				}
				// Listeners get onLoadSuccess even when the page was dropped for a stale cursor.
				for(DataActionListener listener : mActionListeners){
					listener.onLoadSuccess();
				}
			}
		});
	}

	public void registerDataObserver(DataObserver observer){
		// There is no duplicate check: registering twice gives two callbacks, and unregister
		// removes one of them.
		mDataObservers.add(observer);
	}
	public void unregisterDataObserver(DataObserver observer){
		mDataObservers.remove(observer);
	}

	public interface DataObserver{
		void onDataChange(List<WeiboModel> data);
	}

	public void registerDataActionListener(DataActionListener dataActionListener){
		mActionListeners.add(dataActionListener);
	}
	public void unregisterDataActionListener(DataActionListener dataActionListener){
		mActionListeners.remove(dataActionListener);
	}
	public interface DataActionListener{
		void onRefreshStart();
		void onRefreshSuccess();
		void onRefreshFailure(VolleyError volleyError);

		void onLoadStart();
		void onLoadSuccess();
		void onLoadFailure(VolleyError volleyError);
	}

	protected void executeRequest(SpiceRequest request, CommonRequestListener requestListener) {
		// The request is passed again as the last argument, and cancelRequest is later called with
		// the request object as its tag.
		SApplication.getRequestManager().executeRequest(request, requestListener,request);
	}
	protected void executeRequest(BaseVolleyRequest request, CommonRequestListener requestListener) {
		SApplication.getRequestManager().executeRequest(request, requestListener,request);
	}
	protected void cancelRequest(Object requestTag) {
		SApplication.getRequestManager().cancelRequest(requestTag);
	}

	/**
	 * Page size sent with every timeline request.
	 */
	private static final int PAGE_COUNT = 20;


}
