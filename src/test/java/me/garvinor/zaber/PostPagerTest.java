/*
 * Covers the post pager over MainActivity's home timeline against a StandIn server seeded by
 * seed(): opening a row, swiping, loading comments and reposts page by page, pull-to-refresh and
 * BACK. start resets state, starts the server, stores a user and waits for the home list to fill;
 * helpers then find a page's list by the id of its first row, since the pager's children are not
 * kept in page order. Server traffic is checked through requests, which counts recorded request
 * lines by prefix and substring, and gestures go through touch, which also advances the main
 * looper by 20 ms.
 */
package me.garvinor.zaber;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.HeaderViewListAdapter;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;

import com.handmark.pulltorefresh.extras.viewpager.PullToRefreshViewPager;

import me.garvinor.ptrlistview.PTRListView;
import me.garvinor.zaber.ui.activity.MainActivity;
import me.garvinor.zaber.ui.adapter.PagerItemListViewAdapter;
import me.garvinor.zaber.ui.adapter.TimeLineAdapter;
import me.garvinor.zaber.util.LocalConfig;
import standin.StandIn;

/**
 * The post pager over the home list: opening a post, swiping, its comments and reposts page by
 * page, refreshing, and closing it with BACK.
 */
@RunWith(RobolectricTestRunner.class)
public class PostPagerTest {

    /**
     * Recorded request lines begin with method and path; first and later comment pages both match,
     * later ones also carrying max_id.
     */
    private static final String FIRST_COMMENTS = "GET /2/comments/show.json?";
    private StandIn standIn;
    private String token;
    private MainActivity activity;

    /**
     * Home timeline, newest first: 3005 and 3004 (reposts of 3002), 3003, 3002 (25 comments, 2
     * reposts), 3001 (nothing). Row 3 is 3002, row 4 the last post.
     */
    private static String seed() {
        StringBuilder comments = new StringBuilder();
        // Comment ids run from 4001 to 4025, all on 3002.
        for (int i = 1; i <= 25; i++) {
            comments.append(i == 1 ? "" : ",").append("{\"id\":\"").append(4000 + i)
                    .append("\",\"status\":\"3002\",\"user\":\"1002\",\"text\":\"comment ").append(i).append("\"}");
        }
        return "{\"users\":[{\"id\":\"1001\",\"screen_name\":\"me\"},{\"id\":\"1002\",\"screen_name\":\"bo\"}],"
                + "\"statuses\":[{\"id\":\"3001\",\"user\":\"1002\",\"text\":\"quiet post\"},"
                + "{\"id\":\"3002\",\"user\":\"1002\",\"text\":\"busy post\"},"
                + "{\"id\":\"3003\",\"user\":\"1002\",\"text\":\"third\"},"
                + "{\"id\":\"3004\",\"user\":\"1001\",\"text\":\"repost a\",\"retweeted\":\"3002\"},"
                + "{\"id\":\"3005\",\"user\":\"1001\",\"text\":\"repost b\",\"retweeted\":\"3002\"}],"
                + "\"comments\":[" + comments + "]}";
    }

    @Before
    public void setUp() throws Exception {
        // Five posts, so the home list must reach 5 + 2 rows.
        start(seed(), 5);
    }

    /**
     * posts is the number of statuses in the seed, used to tell when the timeline has loaded.
     */
    private void start(String seed, int posts) throws Exception {
        TestSupport.reset();
        standIn = TestSupport.startStandIn(seed);
        token = TestSupport.storeSignedInUser();
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The list counts two rows beyond the posts, so five posts give 7.
        TestSupport.waitFor("the home list", () -> homeList() != null && homeList().getCount() == posts + 2);
    }

    @After
    public void tearDown() {
        standIn.stop();
    }

    private PTRListView homeList() {
        return (PTRListView) activity.findViewById(R.id.ptr_list_timeline);
    }

    private ViewPager pager() {
        View ptr = activity.findViewById(R.id.pager_time_line);
        // The outer view is the pull-to-refresh wrapper; the ViewPager inside is found by the
        // library's own id.
        return ptr == null ? null
                : (ViewPager) ptr.findViewById(com.handmark.pulltorefresh.extras.viewpager.R.id.viewpager);
    }

    /** The comment/repost list of the page showing the post at index, or null. */
    private PTRListView pageList(int index) {
        ViewPager pager = pager();
        // Pager adapter items are timeline posts, so the page index maps to a post id.
        String id = ((TimeLineAdapter) pager.getAdapter()).getItem(index).id;
        for (int i = 0; i < pager.getChildCount(); i++) {
            PTRListView list = (PTRListView) pager.getChildAt(i);
            if (rows(list).getCount() > 0 && rows(list).getItem(0).id.equals(id)) {
                return list;
            }
        }
        return null;
    }

    private static PagerItemListViewAdapter rows(PTRListView list) {
        return (PagerItemListViewAdapter) ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
    }

    /**
     * Counts recorded requests that begin with prefix and contain part anywhere, such as a query
     * parameter.
     */
    private int requests(String prefix, String part) {
        int n = 0;
        for (String request : standIn.requests()) {
            if (request.startsWith(prefix) && request.contains(part)) {
                n++;
            }
        }
        return n;
    }

    private void openRow(int row) throws Exception {
        // Scrolled into view first, as a person would.
        int position = row + homeList().getHeaderViewsCount();
        homeList().setSelection(position);
        shadowOf(Looper.getMainLooper()).idle();
        // Child index is the adapter position minus the first visible position.
        homeList().getChildAt(position - homeList().getFirstVisiblePosition()).performClick();
        TestSupport.waitFor("the pager", () -> pager() != null && pager().getVisibility() == View.VISIBLE);
    }

    /** Opens row 3 (post 3002) and waits for its first 20 comments. */
    private PTRListView openBusyPost() throws Exception {
        openRow(3);
        // The page is focused twice (the jump and its page-selected event), so two first pages
        // are asked for; both are let in before the test goes on.
        TestSupport.waitFor("two first pages", () -> requests(FIRST_COMMENTS, "id=3002") == 2);
        Thread.sleep(300);
        // 21 rows: the post plus the first 20 of its 25 comments.
        TestSupport.waitFor("the first comments", () -> pageList(3) != null && rows(pageList(3)).getCount() == 21);
        return pageList(3);
    }

    /** Shows the list's last data row, as scrolling to the end does. */
    private static void scrollToEnd(PTRListView list) {
        // With a count of 23 this selects position 21, the last data row when the list has one
        // header and one footer.
        list.setSelection(list.getCount() - 2);
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static View rowZero(PTRListView list, int id) {
        // The child for the first data row, the post itself, which holds the indicators.
        return list.getChildAt(list.getHeaderViewsCount() - list.getFirstVisiblePosition()).findViewById(id);
    }

    private boolean back() {
        // Sends an ACTION_UP for BACK with FLAG_TRACKING straight to onKeyUp; the result says
        // whether the activity handled it.
        return activity.onKeyUp(KeyEvent.KEYCODE_BACK, new KeyEvent(0, 0, KeyEvent.ACTION_UP,
                KeyEvent.KEYCODE_BACK, 0, 0, -1, 0, KeyEvent.FLAG_TRACKING));
    }

    private static void touch(View view, int action, float x, float y) {
        long now = SystemClock.uptimeMillis();
        MotionEvent event = MotionEvent.obtain(now, now, action, x, y, 0);
        view.dispatchTouchEvent(event);
        event.recycle();
        // Advancing the looper 20 ms gives each event a later uptime than the one before.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
    }

    @Test
    public void tappingARowOpensThePagerOnThatPostWithItsComments() throws Exception {
        PTRListView list = openBusyPost();

        assertEquals(3, pager().getCurrentItem());
        assertEquals("3002", rows(list).getItem(0).id);
        for (int i = 0; i < 20; i++) {
            // The page keeps the server's order, row i + 1 holding comment i.
            assertEquals(standIn.comments("3002").get(i).get("id").getAsString(), rows(list).getItem(i + 1).id);
        }
        // Nothing asked for a later page before the first one came.
        assertEquals(0, requests(FIRST_COMMENTS, "max_id="));
        // The indicators show the post's totals, 25 and 2, though only 20 comments are loaded.
        assertEquals("25", ((TextView) rowZero(list, R.id.text_pager_indicator_comment)).getText().toString());
        assertEquals("2", ((TextView) rowZero(list, R.id.text_pager_indicator_repost)).getText().toString());
    }

    @Test
    public void indicatorsSwitchBetweenCommentsAndReposts() throws Exception {
        PTRListView list = openBusyPost();

        rowZero(list, R.id.layout_pager_indicator_repost).performClick();
        // The post plus its two reposts, newest first: 3005 then 3004.
        TestSupport.waitFor("the reposts", () -> rows(list).getCount() == 3);
        assertEquals("3005", rows(list).getItem(1).id);
        assertEquals("3004", rows(list).getItem(2).id);
        assertTrue(rowZero(list, R.id.layout_pager_indicator_repost).isSelected());
        assertFalse(rowZero(list, R.id.layout_pager_indicator_comment).isSelected());
        assertEquals(1, requests("GET /2/statuses/repost_timeline.json?", "id=3002"));

        // Back to the comments, already loaded: shown again without a new request.
        int commentRequests = requests(FIRST_COMMENTS, "id=3002");
        rowZero(list, R.id.layout_pager_indicator_comment).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(21, rows(list).getCount());
        assertTrue(rowZero(list, R.id.layout_pager_indicator_comment).isSelected());
        assertEquals(commentRequests, requests(FIRST_COMMENTS, "id=3002"));
    }

    @Test
    public void scrollingToTheEndAppendsTheNextPageUntilTheCount() throws Exception {
        PTRListView list = openBusyPost();

        scrollToEnd(list);
        // 26 rows: the post plus all 25 comments.
        TestSupport.waitFor("the second page", () -> rows(list).getCount() == 26);
        // The second page starts at the cursor the first page gave (the 21st comment).
        assertEquals(1, requests(FIRST_COMMENTS, "max_id=4005"));
        // The 25th comment in server order ends the list at row 25.
        assertEquals(standIn.comments("3002").get(24).get("id").getAsString(), rows(list).getItem(25).id);

        // All 25 are loaded: the end asks for nothing more.
        int before = standIn.requests().size();
        scrollToEnd(list);
        // Time for any request to go out, then the looper is drained before counting.
        Thread.sleep(200);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(before, standIn.requests().size());
        assertEquals(26, rows(list).getCount());
    }

    @Test
    public void pullingTheCommentsDownReloadsTheFirstPage() throws Exception {
        PTRListView list = openBusyPost();
        scrollToEnd(list);
        TestSupport.waitFor("the second page", () -> rows(list).getCount() == 26);
        list.setSelection(0);
        shadowOf(Looper.getMainLooper()).idle();
        // First-page requests only: all requests for 3002 minus those carrying max_id.
        int firstPages = requests(FIRST_COMMENTS, "id=3002") - requests(FIRST_COMMENTS, "max_id=");

        // One step is the refreshing header's height; pulling to three steps goes well past it.
        int step = list.getResources().getDimensionPixelSize(
                me.garvinor.ptrlistview.R.dimen.default_header_refreshing_height);
        touch(list, MotionEvent.ACTION_DOWN, 50, 20);
        // The first move past the slop takes the gesture from the row under the finger.
        touch(list, MotionEvent.ACTION_MOVE, 50, 20 + step);
        touch(list, MotionEvent.ACTION_MOVE, 50, 20 + 3 * step);
        touch(list, MotionEvent.ACTION_UP, 50, 20 + 3 * step);

        // A first page replaces the list, dropping the later page.
        TestSupport.waitFor("the first page again", () -> rows(list).getCount() == 21);
        // Exactly one more first page was asked for by the pull.
        assertEquals(firstPages + 1, requests(FIRST_COMMENTS, "id=3002") - requests(FIRST_COMMENTS, "max_id="));
    }

    @Test
    public void swipingSelectsPostsAndTheLastAsksForTheNextTimelinePage() throws Exception {
        openBusyPost();
        // Baseline of next-timeline-page requests before swiping.
        int nextPages = requests("GET /2/statuses/friends_timeline.json?", "max_id=");

        pager().setCurrentItem(2);
        TestSupport.waitFor("post 2 shown", () -> pageList(2) != null);
        assertEquals(2, pager().getCurrentItem());
        assertEquals("3003", rows(pageList(2)).getItem(0).id);
        // Selecting a middle post asks for no more timeline.
        assertEquals(nextPages, requests("GET /2/statuses/friends_timeline.json?", "max_id="));

        pager().setCurrentItem(4);
        TestSupport.waitFor("the next timeline page",
                () -> requests("GET /2/statuses/friends_timeline.json?", "max_id=") == nextPages + 1);
        assertEquals(4, pager().getCurrentItem());
        // 3001 is the last post, at index 4.
        assertEquals("3001", rows(pageList(4)).getItem(0).id);
        // Post 3001 has no comments: focusing it asks for none.
        assertEquals(0, requests(FIRST_COMMENTS, "id=3001"));
    }

    @Test
    public void reopeningThePagerAtAnotherRowShowsThatPost() throws Exception {
        // Opens post 3005 at row 0 and swipes to index 2 before closing.
        openRow(0);
        pager().setCurrentItem(2);
        TestSupport.waitFor("post 2 shown", () -> pageList(2) != null);
        assertTrue(back());
        TestSupport.waitFor("the pager removed", () -> pager() == null);

        openRow(1);
        // The reopened pager starts at the tapped row, not at the page left open before.
        assertEquals(1, pager().getCurrentItem());
        assertEquals("3004", rows(pageList(1)).getItem(0).id);
    }

    @Test
    public void pagesKeepTheirOwnCommentsWhenTheTimelineChangesUnderThePager() throws Exception {
        // Seven posts, newest first: five reposts, then two of another page type, the sixth (3002)
        // with 2 comments and the last (3001) with 23, by a user with a long description, so that
        // a page of comments comes after the next timeline page.
        StringBuilder comments = new StringBuilder();
        for (int i = 1; i <= 25; i++) {
            comments.append(i == 1 ? "" : ",").append("{\"id\":\"").append(4000 + i).append("\",\"status\":\"")
                    .append(i <= 23 ? "3001" : "3002").append("\",\"user\":\"1003\",\"text\":\"c").append(i).append("\"}");
        }
        StringBuilder statuses = new StringBuilder();
        for (int i = 1; i <= 7; i++) {
            statuses.append(i == 1 ? "" : ",").append("{\"id\":\"").append(3000 + i)
                    .append("\",\"user\":\"1002\",\"text\":\"post ").append(i).append(i > 2 ? "\",\"retweeted\":\"3002\"}" : "\"}");
        }
        // The server and stored account from setUp are dropped before restarting with the new
        // seed.
        standIn.stop();
        LocalConfig.putUserAccountString(null);
        start("{\"users\":[{\"id\":\"1001\",\"screen_name\":\"me\"},{\"id\":\"1002\",\"screen_name\":\"bo\"},"
                + "{\"id\":\"1003\",\"screen_name\":\"cy\",\"description\":\"" + new String(new char[200000]).replace('\0', 'x')
                + "\"}],\"statuses\":[" + statuses + "],\"comments\":[" + comments + "]}", 7);
        // Newest first, 3007 is row 0, so row 5 is 3002 and row 6 is 3001.
        openRow(5);
        // 3 rows: post 3002 plus comments 4025 and 4024.
        TestSupport.waitFor("the sixth post's comments", () -> pageList(5) != null && rows(pageList(5)).getCount() == 3);
        int nextPages = requests("GET /2/statuses/friends_timeline.json?", "max_id=");

        // Selecting the last post asks for the next timeline page, whose answer changes the data.
        pager().setCurrentItem(6);
        TestSupport.waitFor("the last post's comments after the next page", () -> requests(
                "GET /2/statuses/friends_timeline.json?", "max_id=") > nextPages
                && pageList(6) != null && rows(pageList(6)).getCount() == 21);
        // Late answers get time to land before the final checks.
        Thread.sleep(300);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(21, rows(pageList(6)).getCount());
        assertEquals(standIn.comments("3001").get(0).get("id").getAsString(), rows(pageList(6)).getItem(1).id);
        assertEquals(3, rows(pageList(5)).getCount());
        // 3002's page still starts with its own newest comment, 4025, not one of 3001's.
        assertEquals("4025", rows(pageList(5)).getItem(1).id);
    }

    @Test
    public void pullingPastTheFirstPostRefreshesTheTimeline() throws Exception {
        openRow(0);
        // Someone reposts 3003 meanwhile: the refreshed timeline starts with the new status.
        postToStandIn("/2/statuses/repost.json", "id=3003&status=fresh");
        // The server lists the new repost first.
        String newest = standIn.reposts("3003").get(0).get("id").getAsString();

        PullToRefreshViewPager ptr = pullPastTheFirstPost();
        TestSupport.waitFor("the refreshed first post", () -> pageList(0) != null
                && newest.equals(rows(pageList(0)).getItem(0).id) && !ptr.isRefreshing());
        // The five seeded posts plus the new repost.
        assertEquals(6, pager().getAdapter().getCount());
    }

    @Test
    public void aReopenedPagerAsksOnceForTheFocusedPostsCommentsAfterARefresh() throws Exception {
        // The comment goes on 3005, row 0, before the pager is opened.
        postToStandIn("/2/comments/create.json", "id=3005&comment=hi");
        openRow(0);
        // A refresh brings the comment count, so the page asks for its comment.
        pullPastTheFirstPost();
        // The post plus its one new comment.
        TestSupport.waitFor("the comment", () -> pageList(0) != null && rows(pageList(0)).getCount() == 2);
        assertTrue(back());
        TestSupport.waitFor("the pager removed", () -> pager() == null);
        openRow(0);
        TestSupport.waitFor("the comment", () -> pageList(0) != null && rows(pageList(0)).getCount() == 2);
        // Baseline of comment requests before the refresh under test.
        int before = requests(FIRST_COMMENTS, "id=3005");

        // The pager, added twice, listens to the timeline once.
        PullToRefreshViewPager ptr = pullPastTheFirstPost();
        TestSupport.waitFor("the refreshed comments", () -> !ptr.isRefreshing() && pageList(0) != null
                && rows(pageList(0)).getCount() == 2 && requests(FIRST_COMMENTS, "id=3005") > before);
        Thread.sleep(300);
        shadowOf(Looper.getMainLooper()).idle();
        // Exactly one more request, not one for each time the pager was added.
        assertEquals(before + 1, requests(FIRST_COMMENTS, "id=3005"));
    }

    private void postToStandIn(String path, String form) throws Exception {
        // setDoOutput makes the connection send a POST with the body written below.
        HttpURLConnection post = (HttpURLConnection) new URL(standIn.origin() + path).openConnection();
        post.setDoOutput(true);
        try (OutputStream out = post.getOutputStream()) {
            // The form body carries the stored user's token ahead of the request's own fields.
            out.write(("access_token=" + token + "&" + form).getBytes(StandardCharsets.UTF_8));
        }
        // Reading the response code completes the request; the server must answer 200.
        assertEquals(200, post.getResponseCode());
    }

    /** Drags the pager on its first post from the left edge to the right one and lets go. */
    private PullToRefreshViewPager pullPastTheFirstPost() {
        PullToRefreshViewPager ptr = (PullToRefreshViewPager) activity.findViewById(R.id.pager_time_line);
        touch(ptr, MotionEvent.ACTION_DOWN, 10, 100);
        // Moves in 30 px steps from x = 40 while x stays below the pager's width, then releases at
        // its right edge.
        for (int x = 40; x < ptr.getWidth(); x += 30) {
            touch(ptr, MotionEvent.ACTION_MOVE, x, 100);
        }
        touch(ptr, MotionEvent.ACTION_UP, ptr.getWidth() - 1, 100);
        return ptr;
    }

    @Test
    public void backClosesTheCommentBoxThenThePagerAndOpeningAgainWorks() throws Exception {
        openBusyPost();
        // A tap on the action button opens the comment box (its first action, repost).
        View fab = activity.findViewById(R.id.fab_main_action);
        // Coordinates are local to the button, since the events go to it directly.
        touch(fab, MotionEvent.ACTION_DOWN, fab.getWidth() / 2f, fab.getHeight() / 2f);
        touch(fab, MotionEvent.ACTION_UP, fab.getWidth() / 2f, fab.getHeight() / 2f);
        View box = activity.findViewById(R.id.layout_comment_holder);
        assertEquals(View.VISIBLE, box.getVisibility());

        assertTrue(back());
        assertEquals(View.GONE, box.getVisibility());
        // The first BACK only closes the box; the pager stays shown.
        assertTrue(pager().isShown());

        assertTrue(back());
        TestSupport.waitFor("the pager removed", () -> pager() == null);
        assertTrue(homeList().isShown());
        // The second BACK removes the pager without finishing the activity.
        assertFalse(activity.isFinishing());

        // The same pager fragment is added again.
        openRow(3);
        // The pager opens on the tapped row again.
        assertEquals(3, pager().getCurrentItem());
        TestSupport.waitFor("the comments again", () -> pageList(3) != null && rows(pageList(3)).getCount() > 1);

        assertTrue(back());
        TestSupport.waitFor("the pager removed again", () -> pager() == null);
        // With no pager, BACK leaves.
        back();
        // The third BACK, with no pager, finishes the activity.
        assertTrue(activity.isFinishing());
    }
}
