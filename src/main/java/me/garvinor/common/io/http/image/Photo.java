/*
 * Binds picture URLs to ImageViews through a small state machine kept per view. bind decides on
 * the main thread whether an earlier request for the same key can go on, whether memory can answer
 * at once, and which placeholder to show. start hands the load to a three-thread pool, and load
 * works through memory, file and network on that thread before posting back. A Request moves from
 * WAITING to LOADING to DONE, or back to WAITING on failure.
 */
package me.garvinor.common.io.http.image;

import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ImageView;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

import me.garvinor.common.component.BaseApplication;
import me.garvinor.common.io.cache.CacheManager;
import me.garvinor.common.io.cache.mmbean.AbstractMMBean;
import me.garvinor.common.io.cache.mmbean.BaseMMBean;
import me.garvinor.common.io.cache.mmbean.BigBitmapBean;
import me.garvinor.common.io.http.ProgressListener;
import me.garvinor.common.io.http.RequestManager;
import me.garvinor.common.ui.widget.BigDrawable;
import me.garvinor.common.util.helper.SystemHelper;

/**
 * Loads pictures into ImageViews through the app's CacheManager: memory first, then the disk
 * file, then a download on a small pool of threads. Results are set on the main thread.
 * <p>
 * Each view keeps its request in its key-less tag. While a list scrolls, a load shows only what
 * is already in memory (else the default image) and waits; {@link #reloadImg} starts it when the
 * list stops. A result is set only while the view's tag is still the request that asked for it,
 * so a recycled row never shows the picture of the item it showed before. A failed load leaves
 * the view as it is and waits again, so the next reloadImg retries it.
 */
public class Photo {

    private static final String TAG = "Photo";

    private static final int CONNECT_TIMEOUT_MS = 15000;
    private static final int READ_TIMEOUT_MS = 30000;

    /**
     * Daemon threads never keep the process from exiting, and at most three loads run at once.
     */
    private static final ExecutorService EXECUTOR = Executors.newFixedThreadPool(3,
            new ThreadFactory() {
                @Override
                public Thread newThread(Runnable runnable) {
                    Thread thread = new Thread(runnable, "photo-loader");
                    thread.setDaemon(true);
                    return thread;
                }
            });

    private Photo() {
    }

    /**
     * How one picture is loaded and kept.
     */
    public static class Option {
        /**
         * Sample down to the view's size (while the view is unmeasured, the fixed size its layout
         * gives it, else the screen size).
         */
        public boolean sampleToImageSize;
        /**
         * Sample a picture too big for one bitmap down to a plain bitmap. When false, such a
         * picture arrives at full size as data type 2, for a BigDrawable.
         */
        public boolean sampleBigBitmap = true;
        /** Also keep the downloaded file under the bare url, where the photo viewer looks. */
        public boolean cacheOriginalPhoto;
        /** Appended to the url to make the cache key; null appends nothing. */
        public String cacheSuffix;
        /** When set, it gets the result on the main thread and sets the drawable itself. */
        public ResultHandler mResultHandler;
        /** Hears the download's progress from 0 to 1, on the loading thread. */
        public ProgressListener progressListener;
    }

    public interface ResultHandler {
        void onResult(AbstractMMBean content, ImageView targetImage);
    }

    /** The request a view keeps in its tag. */
    private static final class Request {
        static final int WAITING = 0;
        static final int LOADING = 1;
        static final int DONE = 2;

        final String url;
        final String key;
        /**
         * Not final: a rebind with the same key swaps in the new option, which deliver reads
         * later.
         */
        Option option;
        int state = WAITING;
        /** The drawable Photo set on the view last, to tell it from one a caller set since. */
        Drawable shown;

        Request(String url, String key, Option option) {
            this.url = url;
            this.key = key;
            this.option = option;
        }
    }

    public static void loadScrollItemImg(ImageView view, String url, int defaultResId,
                                         int scrollState) {
        loadScrollItemImg(view, url, defaultResId, scrollState, null);
    }

    /**
     * Loads now when the list is idle (scroll state 0). Otherwise shows the picture if it is in
     * memory, else the default, and leaves the load to {@link #reloadImg}.
     */
    public static void loadScrollItemImg(ImageView view, String url, int defaultResId,
                                         int scrollState, Option option) {
        bind(view, url, defaultResId, option,
                scrollState != AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
    }

    public static void loadImg(ImageView view, String url, int defaultResId, Option option) {
        bind(view, url, defaultResId, option, false);
    }

    /**
     * Starts a load that waited for the list to stop. A view without a request, or whose
     * picture is shown or on its way, is left alone.
     */
    public static void reloadImg(ImageView view) {
        Object tag = view == null ? null : view.getTag();
        // Only a WAITING request starts, so calling this for every visible row does not duplicate
        // loads that are already running.
        if (tag instanceof Request && ((Request) tag).state == Request.WAITING) {
            start(view, (Request) tag);
        }
    }

    private static void bind(ImageView view, String url, int defaultResId, Option option,
                             boolean defer) {
        if (view == null) {
            return;
        }
        if (TextUtils.isEmpty(url)) {
            // Clearing the tag makes any load still running for the old URL drop its result at the
            // tag check in start.
            view.setTag(null);
            view.setImageResource(defaultResId);
            return;
        }
        if (option == null) {
            option = new Option();
        }
        // The key adds the suffix, so URL u loaded with suffix _thumb and without it gives two
        // cache entries and two files.
        String key = url + (option.cacheSuffix == null ? "" : option.cacheSuffix);
        Object tag = view.getTag();
        Request old = tag instanceof Request ? (Request) tag : null;
        Drawable current = view.getDrawable();
        // The same picture again (a list rebinding its rows): a load waiting or on its way goes
        // on with the new option, and a shown picture stays.
        if (old != null && old.key.equals(key)
                && (old.state != Request.DONE || current == old.shown)) {
            // A request already LOADING keeps the option it started with; only the result handler,
            // which deliver reads, changes.
            old.option = option;
            if (old.state == Request.WAITING && !defer) {
                start(view, old);
            }
            return;
        }
        Request request = new Request(url, key, option);
        view.setTag(request);
        CacheManager cache = cache();
        AbstractMMBean bean = cache == null ? null : cache.getFromMemory(key);
        if (bean != null) {
            // A memory hit is delivered at once, even during a scroll, because it needs no I/O.
            deliver(view, request, bean);
            return;
        }
        // A drawable the caller set since Photo last touched the view (such as a cached preview
        // of this url) stays until the result comes; otherwise the default is shown.
        boolean callerSet = current != null
                && (old == null || current != old.shown || old.url.equals(url));
        if (!callerSet) {
            view.setImageResource(defaultResId);
        }
        // Recorded so that a later bind can tell this placeholder from a drawable a caller sets
        // afterwards.
        request.shown = view.getDrawable();
        if (!defer) {
            start(view, request);
        }
    }

    private static void start(final ImageView view, final Request request) {
        // Set before queuing, so a reloadImg or rebind arriving meanwhile does not start a second
        // load.
        request.state = Request.LOADING;
        final Option option = request.option;
        // Measured here on the main thread before the view can change; {0, 0} means decode at full
        // size.
        final int[] size = option.sampleToImageSize ? targetSize(view) : new int[]{0, 0};
        EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                final AbstractMMBean bean = load(request.url, request.key, option, size);
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        // The view was rebound or cleared since this load started. A successful
                        // result is still in the cache for later binds.
                        if (view.getTag() != request) {
                            return;
                        }
                        if (bean == null) {
                            // Back to WAITING, so reloadImg or the next non-deferred bind of this
                            // key tries again.
                            request.state = Request.WAITING;
                        } else {
                            deliver(view, request, bean);
                        }
                    }
                });
            }
        });
    }

    private static void deliver(ImageView view, Request request, AbstractMMBean bean) {
        request.state = Request.DONE;
        // A result handler takes over entirely: Photo sets nothing and records whatever drawable
        // the handler left.
        ResultHandler handler = request.option.mResultHandler;
        if (handler != null) {
            handler.onResult(bean, view);
        } else if (bean.getDataType() == AbstractMMBean.TYPE_BITMAP) {
            view.setImageBitmap(((BaseMMBean) bean).getDataBitmap());
        } else if (bean.getDataType() == AbstractMMBean.TYPE_BIG_BITMAP) {
            // Each delivery of a type 2 entry builds a new BigDrawable from the file.
            view.setImageDrawable(new BigDrawable(((BigBitmapBean) bean).getData()));
        }
        // Read back from the view, so shown is the drawable actually set, whichever branch ran.
        request.shown = view.getDrawable();
    }

    /**
     * The view's size to sample down to. A view not laid out yet (a list row just bound) has the
     * fixed size its layout gives it, else the screen's.
     */
    private static int[] targetSize(ImageView view) {
        ViewGroup.LayoutParams params = view.getLayoutParams();
        // MATCH_PARENT and WRAP_CONTENT are negative, so they fall through to the screen size.
        int fixedWidth = params != null ? params.width : 0;
        int fixedHeight = params != null ? params.height : 0;
        return new int[]{view.getWidth() > 0 ? view.getWidth()
                : fixedWidth > 0 ? fixedWidth : SystemHelper.getScreenWidth(),
                view.getHeight() > 0 ? view.getHeight()
                : fixedHeight > 0 ? fixedHeight : SystemHelper.getScreenHeight()};
    }

    private static CacheManager cache() {
        RequestManager manager = BaseApplication.getRequestManager();
        // Null before the Application's onCreate has set the manager. bind then skips memory, and
        // load fails.
        return manager == null ? null : manager.getCacheManager();
    }

    /**
     * Runs on a loader thread: memory, the key's file, else a download. Null when the picture
     * cannot be had.
     */
    private static AbstractMMBean load(String url, String key, Option option, int[] size) {
        CacheManager cache = cache();
        try {
            // Checked again on this thread, because another view's load for the same key may have
            // filled memory meanwhile.
            AbstractMMBean bean = cache == null ? null : cache.getFromMemory(key);
            if (cache == null || bean != null) {
                return bean;
            }
            File file = cache.getFile(key);
            // An existing file skips the network, so a picture downloaded once decodes again from
            // disk at any requested size.
            if (!file.isFile()) {
                HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
                connection.setConnectTimeout(CONNECT_TIMEOUT_MS);
                connection.setReadTimeout(READ_TIMEOUT_MS);
                try {
                    // Any status outside 200 to 299 fails the load.
                    if (connection.getResponseCode() / 100 != 2) {
                        throw new IOException("HTTP " + connection.getResponseCode());
                    }
                    // getContentLength is -1 when the server sends no length, and save then
                    // reports only 0 and 1.
                    file = cache.save(key, connection.getInputStream(),
                            connection.getContentLength(), option.progressListener);
                } finally {
                    connection.disconnect();
                }
            }
            // Copies the file under the bare URL only when the key has a suffix and no such file
            // exists yet; save closes the FileInputStream.
            if (option.cacheOriginalPhoto && !key.equals(url) && !cache.getFile(url).isFile()) {
                cache.save(url, new FileInputStream(file), -1, null);
            }
            bean = CacheManager.decodeFile(file, size[0], size[1], option.sampleBigBitmap);
            if (bean == null) {
                // Not a picture (or no memory left): the next try downloads it again.
                file.delete();
            }
            cache.put(key, bean);
            return bean;
        } catch (IOException | RuntimeException e) {
            Log.w(TAG, "cannot load " + url + ": " + e);
            return null;
        }
    }
}
