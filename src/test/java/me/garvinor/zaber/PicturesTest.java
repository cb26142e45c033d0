/*
 * Tests picture loading end to end: home rows built by openHome from a seed of posts, the photo
 * viewer started from their intents, and Photo's loader used directly on a bare ImageView. Each
 * test starts its own StandIn server and checks its request log to tell downloads from memory
 * hits, and it reads decoded bitmaps from the request manager's cache. Scroll states are fed to
 * the adapter by hand to simulate flinging and stopping. Whether a view shows its placeholder is
 * judged by the resource its drawable was created from.
 */
package me.garvinor.zaber;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.HeaderViewListAdapter;
import android.widget.ImageView;
import android.widget.ListView;

import com.daimajia.numberprogressbar.NumberProgressBar;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import me.garvinor.common.io.cache.CacheManager;
import me.garvinor.common.io.cache.mmbean.AbstractMMBean;
import me.garvinor.common.io.cache.mmbean.BaseMMBean;
import me.garvinor.common.io.http.image.Photo;
import me.garvinor.common.ui.widget.BigDrawable;
import me.garvinor.common.ui.widget.SViewPager;
import me.garvinor.zaber.component.SApplication;
import me.garvinor.zaber.ui.activity.MainActivity;
import me.garvinor.zaber.ui.activity.PhotoActivity;
import me.garvinor.zaber.ui.adapter.TimeLineListViewAdapter;
import me.garvinor.zaber.util.PhotoList;
import me.garvinor.zaber.util.PhotoUtil;
import standin.StandIn;

/**
 * Pictures in the home list and the photo viewer, loaded from the stand-in's generated pictures
 * (thumbnail 120², bmiddle 440², large 1000²; tall*: 60x900, 200x3000, 400x6000). The network is
 * Robolectric's default, mobile, so rows load thumbnails unless a test switches to Wi-Fi.
 */
@RunWith(RobolectricTestRunner.class)
public class PicturesTest {

    /**
     * These are the scroll states fed to the adapter: during FLING, newly bound rows show the
     * placeholder without downloading, and IDLE starts their loads.
     */
    private static final int IDLE = AbsListView.OnScrollListener.SCROLL_STATE_IDLE;
    private static final int FLING = AbsListView.OnScrollListener.SCROLL_STATE_FLING;

    private static final String USERS = "{\"users\":[{\"id\":\"1001\",\"screen_name\":\"ann\"}],\"statuses\":[";
    /**
     * A user but no posts, for tests that load pictures without a home list.
     */
    private static final String EMPTY_SEED = USERS + "]}";

    private StandIn standIn;
    private MainActivity main;
    private ListView list;

    @Before
    public void setUp() throws Exception {
        TestSupport.reset();
    }

    @After
    public void tearDown() {
        // standIn is null when a test fails before starting a server.
        if (standIn != null) {
            standIn.stop();
        }
    }

    @Test
    public void rowBoundWhileFlingingShowsDefaultAndLoadsWhenScrollingStops() throws Exception {
        // Four one-picture posts are shown newest first, so list position 1 is p4 and position 3
        // is p2.
        openHome("p1", "p2", "p3", "p4");
        TimeLineListViewAdapter adapter = adapter();

        // The adapter is told it is flinging before p2's row is bound, so binding shows the
        // placeholder without a download.
        adapter.onScrollStateChanged(list, FLING);
        list.setSelection(3);
        TestSupport.waitFor("p2's row", () -> list.getFirstVisiblePosition() <= 3 && list.getLastVisiblePosition() >= 3);
        ImageView image = singleImg(3);
        assertTrue(isDefault(image));
        assertFalse(standIn.requests().contains("GET /pic/thumbnail/p2.jpg"));

        adapter.onScrollStateChanged(list, IDLE);
        TestSupport.waitFor("p2's picture", () -> !isDefault(image));
        // The row's cache entry is keyed by the URL with "normal" appended, and its bitmap is the
        // very one in the view.
        AbstractMMBean cached = cache().get(pic("thumbnail", "p2") + "normal");
        assertEquals(1, cached.getDataType());
        assertEquals(((BaseMMBean) cached).getDataBitmap(), ((BitmapDrawable) image.getDrawable()).getBitmap());

        // Back to the top while flinging: p4 is in memory, so it shows at once without a download.
        adapter.onScrollStateChanged(list, FLING);
        list.setSelection(1);
        TestSupport.waitFor("p4's row", () -> list.getFirstVisiblePosition() <= 1);
        assertFalse(isDefault(singleImg(1)));
        // p4 was requested only once, during the first load, and this time it came from memory.
        assertEquals(1, Collections.frequency(standIn.requests(), "GET /pic/thumbnail/p4.jpg"));
    }

    @Test
    public void lateResultDoesNotLandOnViewBoundToAnotherUrl() throws Exception {
        // There are no posts, so only Photo's loader is exercised, on a bare view.
        standIn = TestSupport.startStandIn(EMPTY_SEED);
        ImageView view = new ImageView(RuntimeEnvironment.getApplication());

        // Two requests go to one view, and the second binds it to b while a is still loading.
        Photo.loadImg(view, pic("large", "a"), R.drawable.default_gray_img, null);
        Photo.loadScrollItemImg(view, pic("thumbnail", "b"), R.drawable.pure_transparent, FLING);
        TestSupport.waitFor("a's picture", () -> cache().getFromMemory(pic("large", "a")) != null);
        // The pause lets a's result arrive and be delivered, and it must not replace b's
        // placeholder.
        Thread.sleep(200);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(R.drawable.pure_transparent, shadowOf(view.getDrawable()).getCreatedFromResId());

        // reloadImg loads the URL the view is now bound to, b's thumbnail, which is 120 pixels
        // wide.
        Photo.reloadImg(view);
        TestSupport.waitFor("b's picture", () -> view.getDrawable().getIntrinsicWidth() == 120);
    }

    @Test
    public void missingPictureLeavesDefaultAndIsTriedAgainWhenScrollingStops() throws Exception {
        // The server has no missing1 picture, so the load fails.
        openHome("missing1");
        ImageView image = singleImg(1);

        // The test keeps signalling idle until the server sees a second request, which shows a
        // failed picture is tried again on a later stop.
        TestSupport.waitFor("a second try", () -> {
            adapter().onScrollStateChanged(list, IDLE);
            return Collections.frequency(standIn.requests(), "GET /pic/thumbnail/missing1.jpg") >= 2;
        });
        // The placeholder stays after repeated failures.
        assertTrue(isDefault(image));
    }

    @Test
    public void tapOnSinglePictureOpensViewerOnThumbnailThenFullPicture() throws Exception {
        openHome("one");
        ImageView image = singleImg(1);
        TestSupport.waitFor("the row's picture", () -> !isDefault(image));

        // The viewer's intent carries the large URL to show and the row's thumbnail URL to start
        // from.
        image.performClick();
        Intent intent = shadowOf(main).getNextStartedActivity();
        PhotoList photos = PhotoUtil.getModelFromIntent(intent);
        assertEquals(pic("large", "one"), photos.list.get(0).detailUrl);
        assertEquals(pic("thumbnail", "one"), photos.list.get(0).thumbnailUrl);

        // The activity is only created here, so the callback is registered before the photo
        // fragment's view exists.
        ActivityController<PhotoActivity> controller = Robolectric.buildActivity(PhotoActivity.class, intent).create();
        List<Drawable> firstShown = new ArrayList<>();
        controller.get().getSupportFragmentManager().registerFragmentLifecycleCallbacks(
                new FragmentManager.FragmentLifecycleCallbacks() {
                    @Override
                    public void onFragmentViewCreated(FragmentManager fm, Fragment f, View v, Bundle state) {
                        firstShown.add(((ImageView) v.findViewById(R.id.img_photo)).getDrawable());
                    }
                }, false);
        PhotoActivity viewer = controller.start().postCreate(null).resume().visible().get();
        // The first drawable recorded is the 120-pixel thumbnail, shown before the 1000-pixel
        // large picture replaces it.
        assertEquals(120, firstShown.get(0).getIntrinsicWidth());
        ImageView photo = (ImageView) viewer.findViewById(R.id.img_photo);
        TestSupport.waitFor("the full picture", () -> photo.getDrawable().getIntrinsicWidth() == 1000);
        // The progress bar reaches 100 once the full picture has downloaded.
        assertEquals(100, ((NumberProgressBar) viewer.findViewById(R.id.progress_photo)).getProgress());
        // The thumbnail was fetched only once, by the row, and the viewer reused it.
        assertEquals(1, Collections.frequency(standIn.requests(), "GET /pic/thumbnail/one.jpg"));
    }

    @Test
    public void tapOnThirdGridCellOpensViewerAtIndexTwo() throws Exception {
        // Commas split one argument into several pictures of a single post, here nine pictures in
        // a grid.
        openHome("n1,n2,n3,n4,n5,n6,n7,n8,n9");
        ViewGroup grid = (ViewGroup) row(1).findViewById(R.id.grid_item_wei_2_img);

        // Child 2 is the third cell, and the viewer's pager opens at that index.
        grid.getChildAt(2).performClick();
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(9, PhotoUtil.getModelFromIntent(intent).list.size());
        PhotoActivity viewer = Robolectric.buildActivity(PhotoActivity.class, intent).setup().get();

        assertEquals(2, ((SViewPager) viewer.findViewById(R.id.pager_photo)).getCurrentItem());
        // The current page loads its large picture, n3.
        TestSupport.waitFor("the third picture", () -> standIn.requests().contains("GET /pic/large/n3.jpg"));
    }

    @Test
    public void tapOnAGridCellOfThePagerOpensViewerOnTheLargePictures() throws Exception {
        openHome("n1,n2,n3");
        // Tapping the row opens the pager, whose grid uses middle-size pictures as thumbnails.
        row(1).performClick();
        TestSupport.waitFor("the pager's grid", () -> main.findViewById(R.id.grid_page_item_wei_2_img) != null);

        ((ViewGroup) main.findViewById(R.id.grid_page_item_wei_2_img)).getChildAt(1).performClick();
        // Cell 1 maps to photo index 1, with the large picture as detail and the middle one as
        // thumbnail.
        PhotoList photos = PhotoUtil.getModelFromIntent(shadowOf(main).getNextStartedActivity());
        assertEquals(pic("large", "n2"), photos.list.get(1).detailUrl);
        assertEquals(pic("bmiddle", "n2"), photos.list.get(1).thumbnailUrl);
    }

    @Test
    public void veryTallPictureIsShownFromItsTopAndTapClosesViewer() throws Exception {
        // tall1 is 400x6000 at large size. It is shown through a BigDrawable and cached with data
        // type 2, not the 1 of the ordinary cached picture.
        openHome("tall1");
        ImageView image = singleImg(1);
        TestSupport.waitFor("the row's picture", () -> !isDefault(image));
        image.performClick();
        PhotoActivity viewer = Robolectric.buildActivity(PhotoActivity.class,
                shadowOf(main).getNextStartedActivity()).setup().get();
        ImageView photo = (ImageView) viewer.findViewById(R.id.img_photo);

        TestSupport.waitFor("the full picture", () -> photo.getDrawable() instanceof BigDrawable);
        assertEquals(2, cache().get(pic("large", "tall1")).getDataType());
        assertEquals(6000, photo.getDrawable().getIntrinsicHeight());
        // The picture's bounds are mapped through the image matrix to check that it is scaled to
        // the view's width and aligned to the top.
        RectF shown = new RectF(0, 0, 400, 6000);
        photo.getImageMatrix().mapRect(shown);
        assertEquals(0, shown.top, 0.5f);
        assertEquals(photo.getWidth(), shown.width(), 0.5f);

        long now = SystemClock.uptimeMillis();
        // A short tap: down and up 50 ms apart at the same point.
        photo.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 100, 100, 0));
        photo.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, 100, 100, 0));
        // Runs the main-looper work that falls due within 500 ms, which includes finishing the
        // viewer on the tap.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        assertTrue(viewer.isFinishing());
    }

    @Test
    public void onWifiRowsLoadMiddlePicturesSampledToTheCellAndViewerStartsFromThem() throws Exception {
        ConnectivityManager connectivity = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // Wi-Fi is reported as the active network, so rows load bmiddle pictures instead of
        // thumbnails.
        shadowOf(connectivity).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        openHome("one");
        ImageView image = singleImg(1);
        TestSupport.waitFor("the row's picture", () -> !isDefault(image));
        // 440² sampled by 2 for a 160² cell
        assertEquals(220, image.getDrawable().getIntrinsicWidth());

        image.performClick();
        PhotoList photos = PhotoUtil.getModelFromIntent(shadowOf(main).getNextStartedActivity());
        assertEquals(pic("bmiddle", "one"), photos.list.get(0).thumbnailUrl);
        // The cached middle picture keeps its full width of 440, and only the row's copy is
        // sampled down to 220.
        assertEquals(440, ((BaseMMBean) cache().get(pic("bmiddle", "one"))).getDataBitmap().getWidth());
    }

    @Test
    public void gifOpensInGifViewThroughItsOwnRequest() throws Exception {
        standIn = TestSupport.startStandIn(EMPTY_SEED);
        // The server has no such GIF and answers 404.
        String gif = standIn.origin() + "/pic/large/missing2.gif";

        // The viewer is started straight from a built intent with a large GIF URL and a thumbnail
        // URL.
        PhotoActivity viewer = Robolectric.buildActivity(PhotoActivity.class, PhotoUtil.getViewPhotoIntent(
                RuntimeEnvironment.getApplication(), gif, pic("thumbnail", "missing2"))).setup().get();

        // The stand-in answers 404, so the native GIF decoder (not loadable here) is never reached.
        TestSupport.waitFor("the GIF request", () -> standIn.requests().contains("GET /pic/large/missing2.gif"));
        // The GIF view is shown and the plain image view hidden, even though the GIF never loads.
        assertEquals(View.VISIBLE, viewer.findViewById(R.id.gif_photo).getVisibility());
        assertEquals(View.GONE, viewer.findViewById(R.id.img_photo).getVisibility());
    }

    /**
     * The posts get ids 3010, 3020 and so on, so later arguments are newer and appear higher in
     * the list.
     */
    private void openHome(String... posts) throws Exception {
        StringBuilder seed = new StringBuilder(USERS);
        for (int i = 0; i < posts.length; i++) {
            // For example, "n1,n2" becomes the pics array of {origin}/pic/thumbnail/n1.jpg and
            // {origin}/pic/thumbnail/n2.jpg in one post.
            seed.append(i == 0 ? "" : ",").append("{\"id\":\"").append(3010 + 10 * i)
                    .append("\",\"user\":\"1001\",\"text\":\"post\",\"pics\":[\"{origin}/pic/thumbnail/")
                    .append(posts[i].replace(",", ".jpg\",\"{origin}/pic/thumbnail/")).append(".jpg\"]}");
        }
        standIn = TestSupport.startStandIn(seed.append("]}").toString());
        TestSupport.storeSignedInUser();
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // posts.length + 2 counts the header and footer, and a child count above 0 means rows are
        // laid out for row() to find.
        TestSupport.waitFor("the home list", () -> (list = (ListView) main.findViewById(R.id.ptr_list_timeline)) != null
                && list.getAdapter() != null && list.getAdapter().getCount() == posts.length + 2
                && list.getChildCount() > 0);
    }

    private TimeLineListViewAdapter adapter() {
        return (TimeLineListViewAdapter) ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
    }

    /** The row view at an adapter position (1 is the newest post). */
    private View row(int position) {
        // This works only for positions on screen; for others getChildAt returns null.
        return list.getChildAt(position - list.getFirstVisiblePosition());
    }

    private ImageView singleImg(int position) {
        return (ImageView) row(position).findViewById(R.id.img_item_wei_1_single);
    }

    private static boolean isDefault(ImageView image) {
        // The placeholder check compares the resource id the drawable was created from.
        return shadowOf(image.getDrawable()).getCreatedFromResId() == R.drawable.default_gray_img;
    }

    private String pic(String size, String name) {
        // This builds the same URL form the rows request, so it can be compared with the app's
        // URLs and used as a cache key.
        return standIn.origin() + "/pic/" + size + "/" + name + ".jpg";
    }

    private static CacheManager cache() {
        // This is the cache the app's request manager fills while loading pictures.
        return SApplication.getRequestManager().getCacheManager();
    }
}
