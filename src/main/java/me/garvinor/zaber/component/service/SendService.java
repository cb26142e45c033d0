/*
 * Runs comment, repost, favorite and unfavorite actions in the background. Each start intent built
 * by newIntent carries a BackgroundActionModel, which onStartCommand turns into a Volley request
 * run through the application's RequestManager. Every request is first recorded in
 * sendingRequestMap as unfinished. Its listener then calls onSendSuccess or onSendFailure, which
 * vibrate, show a notification and mark the request done through stopIfFinished. The service stops
 * itself once every recorded request is done. Successful results are also posted on the event bus
 * as a WeiboActionEvent.
 */
package me.garvinor.zaber.component.service;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.os.Vibrator;
import android.support.v4.app.NotificationCompat;

import com.android.volley.VolleyError;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import me.garvinor.common.io.http.RequestManager;
import me.garvinor.common.io.http.VolleyCommonListener;
import me.garvinor.common.io.http.volley.BaseVolleyRequest;
import me.garvinor.zaber.R;
import me.garvinor.zaber.component.SApplication;
import me.garvinor.zaber.data.BackgroundActionModel;
import me.garvinor.zaber.data.BusProvider;
import me.garvinor.zaber.data.event.WeiboActionEvent;
import me.garvinor.zaber.io.http.requests.volley.VolleyCommentRequest;
import me.garvinor.zaber.io.http.requests.volley.VolleyFavoriteRequest;
import me.garvinor.zaber.io.http.requests.volley.VolleyRepostRequest;
import me.garvinor.zaber.mvvm.model.StatusForm;
import me.garvinor.zaber.mvvm.model.WeiboModel;

/**
 * 满足 转发 评论 收藏 取消收藏的后台发送
 *
 * 仅在使用前命令其开始
 */
public class SendService extends Service {

    /**
     * Extra key under which newIntent stores the action model and onStartCommand reads it back.
     */
    private static final String KEY_REQUEST = "key_request";

    /**
     * Vibration lengths in milliseconds: the short one on success, the long one on failure.
     */
    private static final long VIBRATE_SHORT_LENGTH = 30;

    private static final long VIBRATE_LONG_LENGTH = 50;

    private Vibrator mVirbrator;

    /**
     * 正在发送的微博
     *
     * 主要是为了控制service stop的时机
     */
    private Map<BaseVolleyRequest, Boolean> sendingRequestMap = new HashMap<>();

    /**
     * Notification id shown for each successful request, looked up by the delayed task in
     * onSendSuccess to cancel that same notification.
     */
    private Map<BaseVolleyRequest, Integer> notificationMap = new HashMap<>();

    /**
     * Bound to the looper of the thread that creates the service, so delayed tasks posted here run
     * on that thread.
     */
    private Handler handler = new Handler();

    /**
     * Built from the application context, so callers need no Context of their own; the model goes
     * in as a Serializable extra.
     */
    public static Intent newIntent(BackgroundActionModel param) {
        Intent intent = new Intent(SApplication.getAppContext(),
                SendService.class);
        intent.putExtra(KEY_REQUEST, param);
        return intent;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Fetched on every start, so the vibrator is set before any listener from this start can
        // fire.
        mVirbrator = (Vibrator) getSystemService(VIBRATOR_SERVICE);

        // A start without the extra gives null and sends nothing, but still returns the redeliver
        // flag below.
        BackgroundActionModel postModel = (BackgroundActionModel) intent.
                getSerializableExtra(KEY_REQUEST);
        if (postModel != null) {
            RequestManager manager = SApplication.getRequestManager();

            // Each case registers its request as unfinished before executing it, so another
            // request finishing first cannot make stopIfFinished stop the service while this one
            // is still pending. Types without a case, such as NEW_POST, send nothing.
            switch (postModel.mActionType) {
                case COMMENT: {
                    SApplication.energyCommentRequestCount++;
                    final VolleyCommentRequest request = new VolleyCommentRequest(postModel.id,
                            postModel.comment, postModel.commentOri);
                    sendingRequestMap.put(request, false);
                    // Both callbacks close the request through onSendFailure or onSendSuccess; on
                    // success the returned WeiboModel is then posted on the bus tagged COMMENT.
                    manager.executeRequest(request, new VolleyCommonListener<WeiboModel>() {
                        @Override
                        public void onErrorResponse(VolleyError error) {
                            onSendFailure(request, postModel);
                        }

                        @Override
                        public void onResponse(WeiboModel model) {
                            onSendSuccess(request, postModel);
                            BusProvider.getInstance().post(new WeiboActionEvent(model,
                                    WeiboActionEvent.ActionType.COMMENT));
                        }
                    }, this);
                    break;
                }
                case REPOST: {
                    SApplication.energyRepostRequestCount++;
                    final VolleyRepostRequest request = new VolleyRepostRequest(postModel.id,
                            postModel.status, postModel.type);
                    sendingRequestMap.put(request, false);
                    manager.executeRequest(request, new VolleyCommonListener<WeiboModel>() {
                        @Override
                        public void onErrorResponse(VolleyError error) {
                            onSendFailure(request, postModel);
                        }

                        @Override
                        public void onResponse(WeiboModel model) {
                            onSendSuccess(request, postModel);
                            BusProvider.getInstance().post(new WeiboActionEvent(model,
                                    WeiboActionEvent.ActionType.REPOST));
                        }
                    }, this);
                    break;
                }
                case FAV: {
                    // VolleyFavoriteRequest serves both actions: true is passed here for FAV and
                    // false in the UNFAV case.
                    final VolleyFavoriteRequest request = new VolleyFavoriteRequest(postModel.id, true);
                    sendingRequestMap.put(request, false);
                    manager.executeRequest(request, new VolleyCommonListener<StatusForm.FavFormResult>() {
                        @Override
                        public void onErrorResponse(VolleyError error) {
                            onSendFailure(request, postModel);
                        }

                        @Override
                        public void onResponse(StatusForm.FavFormResult model) {
                            onSendSuccess(request, postModel);
                            // The favorite response wraps the status, so the event carries
                            // model.status rather than the response object itself.
                            BusProvider.getInstance().post(new WeiboActionEvent(model.status,
                                    WeiboActionEvent.ActionType.FAV));
                        }
                    }, this);
                    break;
                }
                case UNFAV: {
                    final VolleyFavoriteRequest request = new VolleyFavoriteRequest(postModel.id, false);
                    sendingRequestMap.put(request, false);
                    manager.executeRequest(request, new VolleyCommonListener<StatusForm.FavFormResult>() {
                        @Override
                        public void onErrorResponse(VolleyError error) {
                            onSendFailure(request, postModel);
                        }

                        @Override
                        public void onResponse(StatusForm.FavFormResult model) {
                            onSendSuccess(request, postModel);
                            BusProvider.getInstance().post(new WeiboActionEvent(model.status,
                                    WeiboActionEvent.ActionType.UNFAV));
                        }
                    }, this);
                    break;
                }
                default:

                    break;
            }

        }

        // START_REDELIVER_INTENT makes Android restart the service and deliver the same intent
        // again if the process is killed before the start is finished, so the action is sent
        // again.
        return Service.START_REDELIVER_INTENT;
    }

    /**
     * Failure path: a long vibration and a failure notification that the service never cancels,
     * then the request is marked done at once, with no delay.
     */
    private void onSendFailure(BaseVolleyRequest request, BackgroundActionModel actionModel) {
        mVirbrator.vibrate(VIBRATE_LONG_LENGTH);
        showNotification(createFailedNotification(actionModel));
        stopIfFinished(request);
    }

    /**
     * Success path: short vibration and a notification that is removed after 1000 ms. The request
     * is marked done only after that delay, so the service stays alive long enough to cancel it.
     * The listeners then post the answer as a WeiboActionEvent, so open pages update.
     */
    private void onSendSuccess(final BaseVolleyRequest request, BackgroundActionModel actionModel) {
        mVirbrator.vibrate(VIBRATE_SHORT_LENGTH);
        int notificationId = showNotification(createSuccessNotification(actionModel));
        notificationMap.put(request, notificationId);
        // 延迟取消
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                int id = notificationMap.get(request);
                cancelNotification(id);
                stopIfFinished(request);
            }
        }, 1000);
    }

    private void cancelNotification(int id) {
        NotificationManager manager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        manager.cancel(id);
    }

    /**
     * Posts under a random id from 0 to 9999 and returns it so the caller can cancel it later; for
     * example Math.random() of 0.42137 gives 4213.
     */
    private int showNotification(Notification notification) {
        NotificationManager manager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        int id = (int) (Math.random() * 10000);
        manager.notify(id, notification);
        return id;
    }

    private Notification createTrainNotification(String content, int iconId) {

        NotificationCompat.Builder notifyBuilder = new NotificationCompat.Builder(this)
                .setContentText(content)
                .setContentTitle(getString(R.string.app_name))
                .setOnlyAlertOnce(true)
                .setOngoing(false)
                .setTicker(content)
                .setSmallIcon(iconId);
        Notification notification = notifyBuilder.build();
        notification.flags = Notification.FLAG_AUTO_CANCEL | Notification.FLAG_INSISTENT;
        return notification;
    }

    /**
     * Text is chosen by action type; the builder below is like the failure one except that it sets
     * no tap action.
     */
    private Notification createSuccessNotification(BackgroundActionModel model) {
        String content = "";
        switch (model.mActionType) {
            case COMMENT:
                content = getString(R.string.success_comment);
                break;
            case REPOST:
                content = getString(R.string.success_repost);
                break;
            case FAV:
                content = getString(R.string.success_fav);
                break;
            case UNFAV:
                content = getString(R.string.success_unfav);
                break;
        }

        NotificationCompat.Builder successNotifyBuilder = new NotificationCompat.Builder(this)
                .setContentText(content)
                .setContentTitle(getString(R.string.app_name))
                .setOnlyAlertOnce(true)
                .setOngoing(false)
                .setTicker(content)
                .setSmallIcon(R.drawable.icon).setOngoing(false);

        Notification successNotification = successNotifyBuilder.build();
        // Assigning flags replaces the builder's flags: FLAG_AUTO_CANCEL removes the notification
        // when tapped, FLAG_INSISTENT repeats its sound until it is handled.
        successNotification.flags = Notification.FLAG_AUTO_CANCEL | Notification.FLAG_INSISTENT;
        return successNotification;
    }

    /**
     * Unlike the success notification, this one carries a tap action and stays until the user
     * removes it.
     */
    private Notification createFailedNotification(BackgroundActionModel model) {
        Intent notificationIntent = newIntent(model);
        // Tapping the failure notification sends the same action back to this service as a retry.
        // Each failure gets its own request code, or Android would hand back the first failure's
        // PendingIntent with that action.
        PendingIntent pendingIntent = PendingIntent.getService(this, (int) (Math.random() * Integer.MAX_VALUE),
                notificationIntent, 0);
        String content = "";
        switch (model.mActionType) {
            case COMMENT:
                content = getString(R.string.failure_comment);
                break;
            case REPOST:
                content = getString(R.string.failure_repost);
                break;
            case FAV:
                content = getString(R.string.failure_fav);
                break;
            case UNFAV:
                content = getString(R.string.failure_unfav);
        }

        NotificationCompat.Builder failedNotifyBuilder = new NotificationCompat.Builder(this)
                .setContentText(content)
                .setContentTitle(getString(R.string.app_name))
                .setContentIntent(pendingIntent)
                .setSmallIcon(R.drawable.icon).setOngoing(false);
        Notification failedNotification = failedNotifyBuilder.build();
        failedNotification.flags = Notification.FLAG_AUTO_CANCEL | Notification.FLAG_INSISTENT;
        return failedNotification;
    }

    /**
     * Marks the request done, then scans every recorded request and stops the service only when
     * none is still false. Example: with A and B sent, A finishing leaves B false and the service
     * keeps running; B finishing makes all entries true and stopSelf is called. Entries are never
     * removed, so finished requests stay in the map as true.
     */
    private void stopIfFinished(BaseVolleyRequest request) {
        sendingRequestMap.put(request, true);
        boolean isAllTaskEnd = true;
        Set<BaseVolleyRequest> taskSet = sendingRequestMap.keySet();
        for (BaseVolleyRequest task : taskSet) {
            if (!sendingRequestMap.get(task)) {
                isAllTaskEnd = false;
                break;
            }
        }

        if (isAllTaskEnd) {
            // stopForeground(true) also removes any foreground notification before stopSelf ends
            // the service.
            stopForeground(true);
            stopSelf();
        }
    }

}
