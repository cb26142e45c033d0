/*
 * Binds one pager page to one post and fills that page's list with the post's comments or reposts,
 * fetched over HTTP. bind stores the model and position, makes this object the list's refresh and
 * load-more listener, and registers it with the adapter's invalidate listener and the event bus;
 * onDetach removes both registrations and clears the model. Reloads come from adapter focus on
 * this position, pull-to-refresh, tab clicks and bus events about the same post. First pages
 * replace the model's list, later pages append to it from the saved cursor, and an answer is
 * applied only while the model it was requested for is still bound.
 */
package me.garvinor.zaber.mvvm.vm.pager;

import android.content.Context;
import android.text.TextUtils;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.android.volley.VolleyError;
import com.squareup.otto.Subscribe;

import java.io.IOException;
import java.util.ArrayList;

import me.garvinor.common.io.cache.CacheManager;
import me.garvinor.common.io.cache.mmbean.AbstractMMBean;
import me.garvinor.common.io.cache.mmbean.BaseMMBean;
import me.garvinor.common.io.cache.mmbean.BigBitmapBean;
import me.garvinor.common.io.http.VolleyCommonListener;
import me.garvinor.common.mvvm.UICallback;
import me.garvinor.common.ui.widget.BigDrawable;
import me.garvinor.ptrlistview.PTRListView;
import me.garvinor.zaber.component.SApplication;
import me.garvinor.zaber.data.BusProvider;
import me.garvinor.zaber.data.event.WeiboActionEvent;
import me.garvinor.zaber.io.http.requests.volley.VolleyCommentListRequest;
import me.garvinor.zaber.io.http.requests.volley.VolleyRepostListRequest;
import me.garvinor.zaber.mvvm.model.StatusForm;
import me.garvinor.zaber.mvvm.model.WeiboModel;
import me.garvinor.zaber.mvvm.view.WeiboPagerV;
import me.garvinor.zaber.ui.adapter.TimeLineAdapter;
import me.garvinor.zaber.ui.fragment.TimeLinePagerFragment;

/**
 * 微博Model、View的绑定器，负责处理请求第三方API获取转发和评论
 */
public class WeiboPagerVM extends BasePagerVM<WeiboPagerV, WeiboModel> implements PTRListView.OnLoadListener,
        PTRListView.OnRefreshListener {
    /**
     * The post shown on this page; null before bind and after onDetach. Request callbacks compare
     * their captured model to this field by identity to decide whether their answer still applies.
     */
    private WeiboModel bindModel;
    /**
     * Adapter position given to bind, -1 until then; onFocus matches it, and FAV/UNFAV events
     * report it to the fragment.
     */
    private int bindIndex = -1;
    protected TimeLineAdapter pagerAdapter;
    /**
     * Registered with the adapter under this object in bind. Focus on the bound position loads the
     * current tab's first page without the refresh indicator, and only while that list is null or
     * empty, so focusing an already loaded page sends nothing.
     */
    private TimeLineAdapter.InvalidateListener listener = new TimeLineAdapter.InvalidateListener() {
        @Override
        public void onInvalidate(int position) {

        }

        @Override
        public void onFocus(int position) {
            if (position == bindIndex) {
                loadExtraData(false, false);
            }
        }
    };

    /**
     * One field per request kind. Only the load-more fields are read back, to cancel a page still
     * in flight before the next one starts; the refresh fields are overwritten by each call and
     * never cancelled here.
     */
    private VolleyRepostListRequest repostLoadRequest;
    private VolleyCommentListRequest commentLoadRequest;
    private VolleyRepostListRequest repostRefreshRequest;
    private VolleyCommentListRequest commentRefreshRequest;

    public WeiboPagerVM(TimeLineAdapter pagerAdapter, Context context, ViewGroup container,
                        UICallback uiCallback) {
        // Each instance builds its own WeiboPagerV from the container; the adapter is kept so bind
        // and onDetach can register and unregister the invalidate listener.
        super(new WeiboPagerV(context, container), context, uiCallback);
        this.pagerAdapter = pagerAdapter;
    }

    @Override
    public void bind(int position, WeiboModel model, int direction, float ratio) {
        // The position is stored before the listener is registered, so its onFocus can already
        // match this page.
        bindIndex = position;
        pagerAdapter.registerInvalidateListener(this, listener);

        model.parseContentIfNeed();

        bindModel = model;
        // The list gets its adapter and this object as load-more and refresh listener; because a
        // field in this class is named uiCallback, the adapter receives the PagerItemUICallback
        // declared below, not the one passed to the constructor.
        getItemView().list.setAdapter(getItemView().adapter);
        getItemView().adapter.setMainWeiboModel(model);
        getItemView().adapter.setUICallback(uiCallback);
        getItemView().list.setOnLoadListener(this);
        getItemView().list.setonRefreshListener(this);

        // From here until onDetach, onWeiboAction receives post action events from the bus.
        BusProvider.getInstance().register(this);
    }

    @Override
    public void idleReload() {

    }

    /**
     * A bottom click records which tab is shown, loads that tab's first page if it is still empty,
     * and hands the model to the adapter again so the tab switch shows at once.
     */
    public PagerItemUICallback uiCallback = new PagerItemUICallback() {
        @Override
        public void onBottomClick(boolean isComment) {
            if (bindModel != null) {
                bindModel.showComment = isComment;
            }
            loadExtraData(false, false);
            notifyDataSetChange();
        }

        @Override
        public void notifyUIChange() {

        }

        @Override
        public void notifyException(Exception exception) {

        }
    };

    /**
     * Looks the URL up in the request manager's cache and draws a hit into the image view: a plain
     * bitmap entry directly, a large bitmap entry through a BigDrawable. Returns true only when it
     * drew something; a miss, another data type or an IOException returns false and leaves the
     * view unchanged.
     */
    private boolean loadCachedImageIfExists(String url, ImageView imageView) {
        CacheManager cacheManager = SApplication.getRequestManager().getCacheManager();
        try {
            AbstractMMBean cacheData = cacheManager.get(url);
            if (cacheData != null) {
                // 1: 普通位图, 2: 大图
                if (cacheData.getDataType() == AbstractMMBean.TYPE_BITMAP) {
                    imageView.setImageBitmap(((BaseMMBean) cacheData).getDataBitmap());
                    return true;
                } else if (cacheData.getDataType() == AbstractMMBean.TYPE_BIG_BITMAP) {
                    BigDrawable drawable = new BigDrawable(((BigBitmapBean) cacheData).getData());
                    imageView.setImageDrawable(drawable);
                    return true;
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }
        return false;
    }

    /**
     * Fetches the first 20 items of the current tab, either comments or reposts. Nothing is sent
     * while that tab's count is 0. Without isRefresh, it fetches only when the list is null or
     * empty. showRefresh starts the list's refresh indicator, which is closed on both success and
     * error. An answer is dropped when this page no longer shows the post it was asked for.
     */
    private void loadExtraData(boolean isRefresh, boolean showRefresh) {
        if (bindModel == null) {
            return;
        }
        // Captured so each callback can check, by identity, that bindModel still points at the
        // post it asked about; onDetach and a later bind change that field.
        final WeiboModel model = bindModel;
        if (bindModel.showComment) {
            // Example: comments_count 30 with 20 comments loaded sends nothing when isRefresh is
            // false; with isRefresh true the first 20 are fetched again and replace the list,
            // dropping any appended pages.
            if (bindModel != null && bindModel.comments_count > 0 && (bindModel.comments == null || bindModel
                    .comments.size
                    () == 0 || isRefresh)) {

                if (showRefresh) {
                    getItemView().list.onRefreshStart();
                }
                // No cursor is passed, so the answer is the first page and its next_cursor becomes
                // the starting point for paging.
                commentRefreshRequest = new VolleyCommentListRequest(bindModel.id, 20);
                mRequestManager.executeRequest(commentRefreshRequest, new VolleyCommonListener<StatusForm
                        .CommentsListFormResult>() {

                    @Override
                    public void onErrorResponse(VolleyError vError) {
                        if (showRefresh) {
                            getItemView().list.onRefreshComplete();
                        }
                    }

                    @Override
                    public void onResponse(StatusForm.CommentsListFormResult response) {
                        if (model == bindModel) {
                            bindModel.commentNextCursor = response.next_cursor;
                            bindModel.comments = response.comments;
                            notifyDataSetChange();
                        }
                        // The indicator is closed even when the answer is dropped, so a started
                        // refresh always ends on success.
                        if (showRefresh) {
                            getItemView().list.onRefreshComplete();
                        }
                    }
                }, commentRefreshRequest);
            }
        } else {
            if (bindModel != null && bindModel.reposts_count > 0 && (bindModel.reposts == null || bindModel
                    .reposts.size() == 0 || isRefresh)) {
                if (showRefresh) {
                    getItemView().list.onRefreshStart();
                }
                repostRefreshRequest = new VolleyRepostListRequest(bindModel.idstr, 20);
                mRequestManager.executeRequest(repostRefreshRequest, new VolleyCommonListener<StatusForm
                        .RepostsListFormResult>() {

                    @Override
                    public void onErrorResponse(VolleyError vError) {
                        if (showRefresh) {
                            getItemView().list.onRefreshComplete();
                        }
                    }

                    @Override
                    public void onResponse(StatusForm.RepostsListFormResult response) {
                        if (model == bindModel) {
                            bindModel.repostNextCursor = response.next_cursor;
                            bindModel.reposts = response.reposts;
                            notifyDataSetChange();
                        }
                        if (showRefresh) {
                            getItemView().list.onRefreshComplete();
                        }
                    }
                }, repostRefreshRequest);
            }
        }
        // Runs whether or not a request was sent, so a tab switch shows the list already in the
        // model while a fetch is pending or when the count is 0.
        notifyDataSetChange();
    }

    /**
     * The adapter is refreshed by handing it the bound model again; the lists live on the model,
     * not in this class.
     */
    private void notifyDataSetChange() {
        getItemView().adapter.setMainWeiboModel(bindModel);
    }

    @Subscribe
    public void onWeiboAction(WeiboActionEvent event) {
        // Nothing happens before bind or after onDetach, when no post is bound.
        if (bindModel != null) {
            switch (event.type) {
                case FAV:
                case UNFAV: {
                    // A favourite event carries the post itself, so its id is matched; the current
                    // tab is then refetched with the indicator and the fragment is told which
                    // position changed.
                    if (TextUtils.equals(event.model.id, bindModel.id)) {
                        bindModel.update(event.model);
                        loadExtraData(true, true);
                        getPagerUICallback().onWeiboDataChange(bindIndex);
                    }
                    break;
                }
                case REPOST: {
                    // A repost event carries the new post, whose retweeted_status is the post
                    // shown here; that embedded post is merged into the bound model before the
                    // current tab is refetched.
                    if (TextUtils.equals(event.model.retweeted_status.id, bindModel.id)) {
                        bindModel.update(event.model.retweeted_status);
                        loadExtraData(true, true);
                    }
                    break;
                }
                case COMMENT: {
                    // A comment event carries the commented post under status; only that post's id
                    // is matched here.
                    if (TextUtils.equals(event.model.status.id, bindModel.id)) {
                        bindModel.update(event.model.status);
                        loadExtraData(true, true);
                    }
                    break;
                }
                default:
                    break;
            }
        }
    }

    @Override
    public void onDetach(int position) {
        // Undoes both registrations made in bind; the adapter listener is removed using this
        // object as its key.
        pagerAdapter.unregisterInvalidateListener(this);
        BusProvider.getInstance().unregister(this);
        // A detached page shows no post, so answers still on their way are dropped.
        bindModel = null;
    }

    protected TimeLinePagerFragment.PagerUICallback getPagerUICallback() {
        // Casts whatever getUiCallback returns; if it is not a
        // TimeLinePagerFragment.PagerUICallback, the FAV/UNFAV branch throws ClassCastException.
        return (TimeLinePagerFragment.PagerUICallback) getUiCallback();
    }

    /**
     * Adds the tab switch click to UICallback; true selects comments, false reposts.
     */
    public interface PagerItemUICallback extends UICallback {
        public void onBottomClick(boolean isTitleComment);
    }

    @Override
    public void onLastItemVisible() {
        // Paging follows a loaded first page and continues while the loaded size is below the
        // count. For example, 20 loaded of 45 asks for the next 20 from the saved cursor. Before
        // the first page (the list is null) there is no cursor: focus loads that page. A page is
        // dropped when this page no longer shows the post it was asked for.
        final WeiboModel model = bindModel;
        if (bindModel != null) {
            if (bindModel.showComment) {
                if (bindModel.comments != null && bindModel.comments.size() < bindModel.comments_count) {
                    getItemView().list.onLoadStart();
                    // A page request still in flight is cancelled first, so at most one comment
                    // page per instance is pending at a time.
                    if (commentLoadRequest != null) {
                        mRequestManager.cancelRequest(commentLoadRequest);
                    }
                    commentLoadRequest = new VolleyCommentListRequest(bindModel.id, 20, bindModel
                            .commentNextCursor);
                    mRequestManager.executeRequest(commentLoadRequest, new VolleyCommonListener<StatusForm
                            .CommentsListFormResult>() {

                        @Override
                        public void onErrorResponse(VolleyError vError) {
                            // On error the list stays as it was and the cursor is unchanged, so
                            // the next scroll to the end asks for the same page again.
                            getItemView().list.onLoadComplete();
                        }

                        @Override
                        public void onResponse(StatusForm.CommentsListFormResult response) {
                            if (model == bindModel) {
                                bindModel.commentNextCursor = response.next_cursor;
                                // A first page answered meanwhile without a list leaves it null,
                                // so the list is created here before appending.
                                if (bindModel.comments == null) {
                                    bindModel.comments = new ArrayList<>();
                                }
                                bindModel.comments.addAll(response.comments);
                                notifyDataSetChange();
                            }
                            // The load indicator is closed even when the page is dropped for a
                            // different bound post.
                            getItemView().list.onLoadComplete();
                        }
                    }, commentLoadRequest);
                }
            } else {
                if (bindModel.reposts != null && bindModel.reposts.size() < bindModel.reposts_count) {
                    getItemView().list.onLoadStart();
                    // Same rule as for comments: the earlier repost page request is cancelled
                    // before a new one is sent.
                    if (repostLoadRequest != null) {
                        mRequestManager.cancelRequest(repostLoadRequest);
                    }
                    repostLoadRequest = new VolleyRepostListRequest(bindModel.id, 20, bindModel
                            .repostNextCursor);
                    mRequestManager.executeRequest(repostLoadRequest, new VolleyCommonListener<StatusForm
                            .RepostsListFormResult>() {

                        @Override
                        public void onErrorResponse(VolleyError vError) {
                            getItemView().list.onLoadComplete();
                        }

                        @Override
                        public void onResponse(StatusForm.RepostsListFormResult response) {
                            if (model == bindModel) {
                                bindModel.repostNextCursor = response.next_cursor;
                                if (bindModel.reposts == null) {
                                    bindModel.reposts = new ArrayList<>();
                                }
                                bindModel.reposts.addAll(response.reposts);
                                notifyDataSetChange();
                            }
                            getItemView().list.onLoadComplete();
                        }
                    }, repostLoadRequest);
                }
            }
        }
    }

    @Override
    public void onRefresh() {
        // Pull-to-refresh refetches the current tab's first 20 even when a list is loaded,
        // replacing pages added by scrolling; with a count of 0 nothing is sent and the indicator
        // is not started here.
        loadExtraData(true, true);
    }
}
