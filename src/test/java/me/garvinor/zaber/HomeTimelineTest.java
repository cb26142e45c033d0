/*
 * Drives MainActivity's home timeline against a StandIn server seeded with 25 statuses, reading
 * rows through the PTRListView and its wrapped TimeLineListViewAdapter. setUp starts the server,
 * stores a signed-in user, launches the activity and waits until the first page is bound. Each
 * test then scrolls, pulls or taps, and checks both the views and the request log the server
 * keeps. Helpers map list positions to rows (position 0 is the pull header), simulate drags with
 * MotionEvents and filter the log down to timeline requests, while DateUtils is tested in a time
 * zone built so that it is noon.
 */
package me.garvinor.zaber;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.view.MotionEvent;
import android.view.View;
import android.widget.HeaderViewListAdapter;
import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.SimpleTimeZone;
import java.util.TimeZone;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import me.garvinor.ptrlistview.PTRListView;
import me.garvinor.zaber.mvvm.model.WeiboModel;
import me.garvinor.zaber.mvvm.vm.listview.weibo.OriginalMultiplyVM;
import me.garvinor.zaber.mvvm.vm.listview.weibo.OriginalNormalVM;
import me.garvinor.zaber.mvvm.vm.listview.weibo.RePostMultiplyVM;
import me.garvinor.zaber.mvvm.vm.listview.weibo.RePostNormalVM;
import me.garvinor.zaber.ui.activity.MainActivity;
import me.garvinor.zaber.ui.activity.ProfileActivity;
import me.garvinor.zaber.ui.activity.TopicActivity;
import me.garvinor.zaber.ui.adapter.TimeLineListViewAdapter;
import me.garvinor.zaber.ui.fragment.TimeLinePagerFragment;
import me.garvinor.zaber.ui.span.HyperLinkSpan;
import me.garvinor.zaber.ui.span.SImageSpan;
import me.garvinor.zaber.ui.span.TopicSpan;
import me.garvinor.zaber.ui.span.UserSpan;
import me.garvinor.zaber.ui.widget.RepostLineDrawable;
import me.garvinor.zaber.util.DateUtils;
import me.garvinor.zaber.util.ProfileUtil;
import me.garvinor.zaber.util.TopicUtil;
import me.garvinor.zaber.util.helper.WeiboDataManager;
import standin.StandIn;

/**
 * The home timeline on the stand-in: first page, paging, refresh, the four row kinds and the
 * styled text of a row, plus DateUtils' branches.
 */
@RunWith(RobolectricTestRunner.class)
public class HomeTimelineTest {

    /**
     * One post packs two topics, a mention, a link and an emoji code, so a single row exercises
     * every span type.
     */
    private static final String STYLED = "#Topic A# and #Topic B# @Rain see http://example.com/a [哈哈]";

    /**
     * This server belongs to one test: setUp starts it and tearDown stops it.
     */
    private StandIn standIn;
    private MainActivity activity;
    private PTRListView list;
    /**
     * This is the adapter beneath the header/footer wrapper, and its indexes are one less than
     * list positions because of the header.
     */
    private TimeLineListViewAdapter adapter;

    /**
     * 25 statuses, newest first: a styled one (3005), the four row kinds (3004-3001) and 20 with a
     * picture each (2020-2001), so the first page ends at 2006 and next_cursor is 2005.
     */
    private static String seed() {
        // The seed is written with single quotes for readability, and the final replace turns them
        // into JSON quotes, so no value may contain an apostrophe.
        StringBuilder s = new StringBuilder("{'users':[{'id':'1001','screen_name':'Lin'},"
                + "{'id':'1002','screen_name':'Rain','avatar_large':'{origin}/pic/thumbnail/av.jpg'}],'statuses':[");
        // Statuses are appended oldest first. The test expects 3005, the last one appended, at
        // adapter index 0, so posts are served in the reverse of this order.
        for (int i = 2001; i <= 2020; i++) {
            s.append("{'id':'").append(i).append("','user':'1001','text':'older','pics':['{origin}/pic/thumbnail/p")
                    .append(i).append(".jpg']},");
        }
        // 3003 and 3004 name 3001 and 3002 through retweeted, which gives the two repost row
        // kinds. 3001 with one picture and 3002 with two give the two original kinds.
        return s.append("{'id':'3001','user':'1002','text':'one pic','pics':['{origin}/pic/thumbnail/a.jpg']},"
                + "{'id':'3002','user':'1002','text':'two pics','pics':['{origin}/pic/thumbnail/b.jpg','{origin}/pic/thumbnail/c.jpg']},"
                + "{'id':'3003','user':'1001','text':'repost one','retweeted':'3001'},"
                + "{'id':'3004','user':'1001','text':'repost two','retweeted':'3002'},"
                + "{'id':'3005','user':'1002','text':'" + STYLED + "'}]}").toString().replace('\'', '"');
    }

    @Before
    public void setUp() throws Exception {
        // The order matters: the server and the stored account must exist before the activity is
        // built, because the first page is requested during setup().
        TestSupport.reset();
        standIn = TestSupport.startStandIn(seed());
        TestSupport.storeSignedInUser();
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // More than 2 entries means posts have arrived beyond the header and footer. The lambda
        // also assigns list for the tests to use.
        TestSupport.waitFor("the first page", () -> {
            list = (PTRListView) activity.findViewById(R.id.ptr_list_timeline);
            return list != null && list.getAdapter() != null && list.getAdapter().getCount() > 2;
        });
        // Unwrapping the header/footer adapter lets tests index posts directly.
        adapter = (TimeLineListViewAdapter) ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
    }

    @After
    public void tearDown() {
        // This stops the server started in setUp, after every test.
        standIn.stop();
    }

    @Test
    public void homeListShowsFirstPageWithEachRowKindInItsLayout() throws Exception {
        // A page holds 20 posts although the seed has 25, so only 3005 down to 2006 are bound, and
        // exactly one timeline request has been made so far.
        assertEquals(20, adapter.getCount());
        assertEquals("3005", adapter.getItem(0).id);
        assertEquals(1, timelineRequests().size());

        // List position 2 is adapter index 1, status 3004, which reposts the two-picture 3002.
        View repostMultiply = row(2);
        assertTrue(repostMultiply.getTag() instanceof RePostMultiplyVM);
        assertEquals("repost two", text(repostMultiply, R.id.text_item_wei_4_content));
        // The reposted text is shown with an @-mention of its author in front of it.
        assertEquals("@Rain two pics", text(repostMultiply, R.id.text_item_wei_4_repost_content));
        assertTrue(repostMultiply.findViewById(R.id.layout_item_wei_4_repost).getBackground() instanceof RepostLineDrawable);
        assertEquals("Lin", text(repostMultiply, R.id.text_item_wei_author));
        assertTrue(text(repostMultiply, R.id.text_item_wei_time).length() > 0);

        // Position 3 is 3003, which reposts the one-picture 3001, so the single-picture view is
        // shown.
        View repostNormal = row(3);
        assertTrue(repostNormal.getTag() instanceof RePostNormalVM);
        assertEquals("@Rain one pic", text(repostNormal, R.id.text_item_wei_3_repost_content));
        assertEquals(View.VISIBLE, repostNormal.findViewById(R.id.img_item_wei_3_single).getVisibility());

        // Position 4 is 3002, and its repost count of 1 matches 3004 being the only status that
        // reposts it in the seed.
        View originalMultiply = row(4);
        assertTrue(originalMultiply.getTag() instanceof OriginalMultiplyVM);
        assertEquals("two pics", text(originalMultiply, R.id.text_item_wei_2_content));
        assertEquals("1", text(originalMultiply, R.id.text_list_repost));

        // Position 5 is 3001, an original post with one picture.
        View originalNormal = row(5);
        assertTrue(originalNormal.getTag() instanceof OriginalNormalVM);
        assertEquals("one pic", text(originalNormal, R.id.text_item_wei_1_content));
        assertEquals(View.VISIBLE, originalNormal.findViewById(R.id.img_item_wei_1_single).getVisibility());
    }

    @Test
    public void lastRowInViewAppendsNextPageFromNextCursor() throws Exception {
        // List position 20 is adapter index 19, the last post of the page. Bringing it into view
        // starts the load of the next page.
        list.setSelection(20);
        TestSupport.waitFor("the next page", () -> adapter.getCount() == 25);
        // The next page starts at the cursor 2005 and holds the remaining five posts, 2005 down to
        // 2001.
        assertEquals("2005", adapter.getItem(20).id);
        assertEquals("2001", adapter.getItem(24).id);
        // The cursor is sent as max_id on the second timeline request.
        assertTrue(last(timelineRequests()).contains("max_id=2005"));
        // The footer is the list's last position. Once the last page is in, its circle's container
        // is gone.
        assertEquals(View.GONE, ((View) list.getAdapter().getView(list.getCount() - 1, null, list)
                .findViewById(R.id.ptr_footer_circle).getParent()).getVisibility());
    }

    @Test
    public void pullToRefreshReplacesTheList() throws Exception {
        // The first page is kept to detect the refresh by identity, because a refresh installs a
        // new list rather than editing the old one.
        List<WeiboModel> firstPage = adapter.getData();
        // Released short of the threshold: the header closes and nothing is loaded.
        assertEquals(activity.getString(R.string.pull_to_refresh), pull(threshold()));
        assertEquals(0, header().findViewById(R.id.head_contentLayout).getLayoutParams().height);
        assertEquals(activity.getString(R.string.pull_to_refresh), text(header(), R.id.ptr_header_text_tip));

        // Three thresholds of travel open the header by one and a half thresholds, past the
        // release point, so letting go starts a refresh.
        assertEquals(activity.getString(R.string.release_to_refresh), pull(3 * threshold()));
        assertEquals(activity.getString(R.string.refreshing), text(header(), R.id.ptr_header_text_tip));
        // The test waits for a change of identity rather than count, since the refreshed page has
        // the same 20 posts.
        TestSupport.waitFor("the refreshed page", () -> adapter.getData() != firstPage);
        assertEquals(20, adapter.getCount());
        assertEquals(2, timelineRequests().size());
        // A refresh asks for the newest page, without a cursor.
        assertTrue(!last(timelineRequests()).contains("max_id"));
        assertEquals(activity.getString(R.string.pull_to_refresh), text(header(), R.id.ptr_header_text_tip));
    }

    @Test
    public void failedRefreshEndsRefreshingWithoutAuthPrompt() throws Exception {
        // With the server down, the refresh request fails.
        standIn.stop();
        pull(3 * threshold());
        // The spinner is visible right after release, which shows a refresh did start before it
        // failed.
        assertEquals(View.VISIBLE, header().findViewById(R.id.ptr_header_circle).getVisibility());
        TestSupport.waitFor("the refresh to end", () ->
                header().findViewById(R.id.ptr_header_circle).getVisibility() == View.GONE);
        assertEquals(20, adapter.getCount());
        // A failed refresh must neither open a sign-in dialog nor show any toast, and the old 20
        // posts stay.
        assertNull(ShadowDialog.getLatestDialog());
        assertNull(ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void styledTextPartsAndRowTapsOpenWhatTheyName() throws Exception {
        // Position 1 is the newest status, 3005, which carries the styled text.
        View row = row(1);
        TextView content = (TextView) row.findViewById(R.id.text_item_wei_1_content);
        Spanned text = (Spanned) content.getText();
        // LinkMovementMethod is what routes taps on the text to the spans' onClick.
        assertTrue(content.getMovementMethod() instanceof LinkMovementMethod);
        TopicSpan[] topics = text.getSpans(0, text.length(), TopicSpan.class);
        assertEquals(2, topics.length);
        UserSpan[] users = text.getSpans(0, text.length(), UserSpan.class);
        assertEquals(1, users.length);
        HyperLinkSpan[] links = text.getSpans(0, text.length(), HyperLinkSpan.class);
        assertEquals(1, links.length);
        SImageSpan[] emoji = text.getSpans(0, text.length(), SImageSpan.class);
        assertEquals(1, emoji.length);
        // The emoji code in the text is replaced by the drawable mapped to it.
        assertEquals(R.drawable.d_haha, shadowOf(emoji[0].getDrawable()).getCreatedFromResId());

        List<String> opened = new ArrayList<>();
        // Each click starts one activity, and getNextStartedActivity consumes it, so the loop
        // reads the topics in text order.
        for (TopicSpan topic : topics) {
            topic.onClick(content);
            Intent intent = shadowOf(activity).getNextStartedActivity();
            assertEquals(TopicActivity.class.getName(), intent.getComponent().getClassName());
            opened.add(TopicUtil.getTopicFromIntent(intent));
        }
        // Each topic is passed on with its surrounding # signs.
        assertEquals(Arrays.asList("#Topic A#", "#Topic B#"), opened);

        users[0].onClick(content);
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(ProfileActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("Rain", ProfileUtil.getUsernameFromIntent(intent));

        links[0].onClick(content);
        intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals("http://example.com/a", intent.getDataString());

        // The avatar opens the same profile as the mention in the text.
        row.findViewById(R.id.img_item_wei_profile).performClick();
        intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(ProfileActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("Rain", ProfileUtil.getUsernameFromIntent(intent));

        // Tapping the body of the row at list position 3 makes adapter index 2 the focused index
        // and switches the main holder to the pager.
        row(3).performClick();
        assertEquals(2, WeiboDataManager.getInstance().getFocusedIndex());
        TestSupport.waitFor("the pager", () -> activity.getSupportFragmentManager()
                .findFragmentById(R.id.layout_main_holder) instanceof TimeLinePagerFragment);
    }

    @Test
    public void picturesOfRowsBoundWhileDraggingLoadWhenTheListStops() throws Exception {
        // The row at position 8 is scrolled into view first, and the drag starts on it.
        View start = row(8);
        // Rows past this position come into view during the drag, and they are the ones checked.
        int lastBefore = list.getLastVisiblePosition();
        long t = SystemClock.uptimeMillis();
        // The finger goes down in the middle of a row. The looper does not turn during the drag:
        // the list is not in touch mode here, so a layout pass would bring back the row that
        // setSelection selected.
        int down = start.getTop() + start.getHeight() / 2;
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 50, down, 0));
        // The finger moves up in steps of 110 pixels, to down-20, down-130 and on to down-900,
        // which is nine moves, scrolling the list about 900 pixels.
        for (int y = down - 20; y >= down - 900; y -= 110) {
            list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 50, y, 0));
        }
        // Held still before lifting, so the list stops without a fling.
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 1000, MotionEvent.ACTION_MOVE, 50, down - 900, 0));
        List<String> pictures = new ArrayList<>();
        // List position p shows adapter index p-1, whose seed picture is named after its id.
        for (int position = lastBefore + 1; position <= list.getLastVisiblePosition(); position++) {
            pictures.add("GET /pic/thumbnail/p" + adapter.getItem(position - 1).id + ".jpg");
        }
        assertTrue(!pictures.isEmpty());
        // The pause gives any early download time to reach the server before the test checks that
        // none of these pictures was requested while the finger was down.
        Thread.sleep(300);
        assertTrue(Collections.disjoint(pictures, standIn.requests()));
        // Lifting the finger with the list at rest lets it go idle, and touch idles the looper so
        // the bound rows start their picture loads.
        touch(t + 1000, MotionEvent.ACTION_UP, down - 900);
        TestSupport.waitFor("the pictures", () -> standIn.requests().containsAll(pictures));
    }

    @Test
    public void dateUtilsBranches() {
        // The default zone is JVM-wide, so it is saved here and restored in finally.
        TimeZone saved = TimeZone.getDefault();
        try {
            // A zone in which it is now 12:00 and not 1 January (DateUtils finds yesterday only
            // within the same year).
            long now = System.currentTimeMillis();
            // The offset moves now to 12:00 local. If now is 08:30 into the UTC day, the offset is
            // 12h - 8.5h = 3.5h. If now is 15:00, it is -3h, because Java's % keeps the sign of
            // the dividend.
            int offset = (int) ((12 * DateUtils.HOUR_TIME - now % DateUtils.DAY_TIME) % DateUtils.DAY_TIME);
            TimeZone.setDefault(new SimpleTimeZone(offset, "noon"));
            // Adding a whole day keeps the clock at noon but moves the local date off 1 January.
            if (Calendar.getInstance().get(Calendar.DAY_OF_YEAR) == 1) {
                TimeZone.setDefault(new SimpleTimeZone(offset + (int) DateUtils.DAY_TIME, "noon"));
            }
            // Each delta hits one branch. One minute gives just now, ten minutes counts minutes,
            // and three hours before noon shows the clock time 09:00. One day gives yesterday at
            // 12:00, 50 hours counts days, and five days shows the full date.
            assertEquals(activity.getString(R.string.time_just_now), timeAgo(DateUtils.MINUTE_TIME));
            assertEquals(String.format(activity.getString(R.string.time_minutes_ago), 10), timeAgo(10 * DateUtils.MINUTE_TIME));
            assertEquals("09:00", timeAgo(3 * DateUtils.HOUR_TIME));
            assertEquals(activity.getString(R.string.yesterday) + " 12:00", timeAgo(DateUtils.DAY_TIME));
            assertEquals(String.format(activity.getString(R.string.time_day_ago), 2), timeAgo(50 * DateUtils.HOUR_TIME));
            long old = System.currentTimeMillis() - 5 * DateUtils.DAY_TIME;
            // The expected date is formatted in the same default zone the code under test uses.
            assertEquals(new SimpleDateFormat("yyyy-MM-dd").format(new Date(old)) + " 12:00", timeAgo(5 * DateUtils.DAY_TIME));
        } finally {
            TimeZone.setDefault(saved);
        }
    }

    /**
     * Builds a bare model whose time is delta before now.
     */
    private static String timeAgo(long delta) {
        WeiboModel model = new WeiboModel(null);
        model.time = System.currentTimeMillis() - delta;
        return DateUtils.getWeiboAbstractTime(model);
    }

    /** The list row at a position (the header is row 0), scrolled into view. */
    private View row(int position) throws InterruptedException {
        // The list scrolls only when the row is off screen, so a visible layout is left alone.
        if (position < list.getFirstVisiblePosition() || position > list.getLastVisiblePosition()) {
            list.setSelection(position);
            TestSupport.waitFor("row " + position, () -> position >= list.getFirstVisiblePosition()
                    && position <= list.getLastVisiblePosition());
        }
        // Child indexes count from the first visible position.
        return list.getChildAt(position - list.getFirstVisiblePosition());
    }

    /** The pull-down header, which is a list row (position 0) even when out of view. */
    private View header() {
        // HeaderViewListAdapter returns the header view object itself for position 0, so its live
        // state can be read.
        return list.getAdapter().getView(0, null, list);
    }

    private static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    private List<String> timelineRequests() {
        List<String> found = new ArrayList<>();
        for (String request : standIn.requests()) {
            // Only friends_timeline GETs count, and picture and other requests are dropped.
            if (request.startsWith("GET /2/statuses/friends_timeline.json?")) {
                found.add(request);
            }
        }
        return found;
    }

    private static String last(List<String> requests) {
        // This throws on an empty list, and callers use it only after at least one request.
        return requests.get(requests.size() - 1);
    }

    private void touch(long time, int action, int y) {
        list.dispatchTouchEvent(MotionEvent.obtain(time, time, action, 50, y, 0));
        // Idling runs queued main-looper work, so the list's reaction to each event is finished
        // before the next event.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private int threshold() {
        // This is the library's header height that separates pull to refresh from release to
        // refresh.
        return activity.getResources().getDimensionPixelSize(
                me.garvinor.ptrlistview.R.dimen.default_header_refreshing_height);
    }

    /**
     * Drags the list down by travel pixels (the header opens by half of it) and lets go. Returns
     * the header's tip just before letting go, while the header is open.
     */
    private String pull(int travel) {
        // All events share one down time, so they form a single gesture.
        long down = SystemClock.uptimeMillis();
        touch(down, MotionEvent.ACTION_DOWN, 20);
        // The row under the finger takes the down, so the list intercepts the first move and
        // gets the later ones.
        touch(down, MotionEvent.ACTION_MOVE, 20 + travel / 3);
        // The finger ends at 20 + travel, which opens the header by half the travel.
        touch(down, MotionEvent.ACTION_MOVE, 20 + travel);
        assertTrue(header().findViewById(R.id.head_contentLayout).getLayoutParams().height > 0);
        String tip = text(header(), R.id.ptr_header_text_tip);
        // The up event is sent without idling the looper, so the caller reads the header right
        // after release.
        list.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_UP, 50, 20 + travel, 0));
        return tip;
    }
}
