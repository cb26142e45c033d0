/*
 * Turns two kinds of request description into running work. A BaseVolleyRequest becomes an
 * anonymous Volley Request on one queue. A SpiceRequest runs on a single background thread, and
 * its result is posted back through a main-looper Handler. Both take a tag: cancelRequest uses it
 * to cancel on the queue and to remove Spice entries from a map that the posted delivery checks.
 */
package me.garvinor.common.io.http;

import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.Volley;
import com.octo.android.robospice.persistence.exception.SpiceException;
import com.octo.android.robospice.request.SpiceRequest;
import com.octo.android.robospice.request.listener.RequestListener;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import me.garvinor.common.io.cache.CacheManager;
import me.garvinor.common.io.http.volley.BaseVolleyRequest;

/**
 * Runs the app's requests and owns the picture cache. Results are always delivered on the main
 * thread, after executeRequest has returned, and a request cancelled by its tag delivers nothing.
 */
public class RequestManager {

    /**
     * Origin of the API that the request classes name. When the system property zaber.api is set
     * (for example http://127.0.0.1:8080), every URL sent with this origin goes there instead.
     */
    private static final String API_ORIGIN = "https://api.weibo.com";

    private final RequestQueue mRequestQueue;

    private final CacheManager mCacheManager;

    /**
     * One thread, so SpiceRequests run one after another in the order they were submitted.
     */
    private final ExecutorService mSpiceExecutor = Executors.newSingleThreadExecutor();

    private final Handler mMainHandler = new Handler(Looper.getMainLooper());

    /**
     * Running SpiceRequests and their tags. Only touched on the main thread.
     */
    private final Map<SpiceRequest<?>, Object> mSpiceTags = new HashMap<>();

    public RequestManager(Context context, String appFolderName) {
        mRequestQueue = Volley.newRequestQueue(context);
        mCacheManager = new CacheManager(context, appFolderName);
    }

    public static String resolveUrl(String url) {
        String api = System.getProperty("zaber.api");
        // Only the origin is swapped: the origin plus /path becomes the property value plus /path.
        // With the property unset, or a URL on another host, the URL is returned unchanged.
        return api != null && url.startsWith(API_ORIGIN) ? api + url.substring(API_ORIGIN.length()) : url;
    }

    public CacheManager getCacheManager() {
        return mCacheManager;
    }

    /**
     * The listener is a VolleyCommonListener; it gets onResponse or onErrorResponse.
     */
    public <T> void executeRequest(final BaseVolleyRequest<T> request, CommonRequestListener<T> listener,
                                   Object tag) {
        // A listener of any other type throws ClassCastException here, before anything is queued.
        final VolleyCommonListener<T> volleyListener = (VolleyCommonListener<T>) listener;
        // A copy without null values, built now, so later changes to the request's map do not
        // reach the queued request.
        final Map<String, String> params = new HashMap<>();
        if (request.getParams() != null) {
            for (Map.Entry<String, String> entry : request.getParams().entrySet()) {
                if (entry.getValue() != null) {
                    params.put(entry.getKey(), entry.getValue());
                }
            }
        }
        String url = resolveUrl(request.getUrl());
        // GET carries no body, so the parameters go into the query string. For other methods,
        // getParams supplies them for the form body.
        if (request.getRequestMethod() == Request.Method.GET && !params.isEmpty()) {
            Uri.Builder builder = Uri.parse(url).buildUpon();
            for (Map.Entry<String, String> entry : params.entrySet()) {
                builder.appendQueryParameter(entry.getKey(), entry.getValue());
            }
            url = builder.build().toString();
        }
        // volleyListener is also passed as the error listener, so network and parse errors reach
        // its onErrorResponse.
        Request<T> volleyRequest = new Request<T>(request.getRequestMethod(), url, volleyListener) {
            @Override
            protected Map<String, String> getParams() {
                return params;
            }

            @Override
            protected Response<T> parseNetworkResponse(NetworkResponse response) {
                Response<T> result = request.getActionDelivery().parseNetworkResponse(response);
                // A null parse result becomes a ParseError, so the listener always gets one of its
                // two callbacks.
                return result != null ? result : Response.<T>error(new ParseError(response));
            }

            @Override
            protected void deliverResponse(T response) {
                volleyListener.onResponse(response);
            }
        };
        volleyRequest.setTag(tag);
        mRequestQueue.add(volleyRequest);
    }

    /**
     * Runs loadDataFromNetwork off the main thread. The listener, if it is a RoboSpice
     * RequestListener, gets the result or the failure on the main thread.
     */
    public <T> void executeRequest(final SpiceRequest<T> request, final CommonRequestListener<T> listener,
                                   Object tag) {
        // Recorded before the task is queued. This must happen on the main thread, because the map
        // is not synchronized and the delivery reads it there.
        mSpiceTags.put(request, tag);
        mSpiceExecutor.execute(new Runnable() {
            @Override
            public void run() {
                T result = null;
                Exception error = null;
                try {
                    result = request.loadDataFromNetwork();
                } catch (Exception e) {
                    error = e;
                }
                final T finalResult = result;
                final Exception finalError = error;
                mMainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        // A missing entry means cancelRequest ran first, so nothing is delivered
                        // even though the load itself finished.
                        if (!mSpiceTags.containsKey(request)) {
                            return;
                        }
                        mSpiceTags.remove(request);
                        // The entry is already removed, so a listener that is null or not a
                        // RequestListener simply drops the result.
                        if (!(listener instanceof RequestListener)) {
                            return;
                        }
                        RequestListener<T> spiceListener = (RequestListener<T>) listener;
                        if (finalError == null) {
                            spiceListener.onRequestSuccess(finalResult);
                        } else {
                            spiceListener.onRequestFailure(new SpiceException(finalError));
                        }
                    }
                });
            }
        });
    }

    /**
     * Cancels every pending request whose tag is the given object.
     */
    public void cancelRequest(Object tag) {
        mRequestQueue.cancelAll(tag);
        Iterator<Map.Entry<SpiceRequest<?>, Object>> iterator = mSpiceTags.entrySet().iterator();
        while (iterator.hasNext()) {
            Map.Entry<SpiceRequest<?>, Object> entry = iterator.next();
            // Tags are compared by identity, so an equal but distinct object cancels no
            // SpiceRequest.
            if (entry.getValue() == tag) {
                entry.getKey().cancel();
                // Removing the entry is what stops delivery: the posted result finds no entry and
                // returns.
                iterator.remove();
            }
        }
    }
}
