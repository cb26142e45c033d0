/*
 * Drives the action button of an opened post pager and the comment box it reveals, then checks the
 * effects on the StandIn server, on the page and in notifications. Each test starts a fresh server
 * from SEED with a signed-in user, builds MainActivity and opens the pager on post 3002 through
 * openPager. Gestures go through touch, which dispatches to the decor view in window coordinates
 * and idles the main looper, so menu rows are hit at their centre. Robolectric only records
 * started services, so nextService takes the recorded intent and runService creates SendService
 * and delivers it with an explicit start id.
 */
package me.garvinor.zaber;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.os.Vibrator;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.handmark.pulltorefresh.extras.viewpager.PullToRefreshViewPager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.List;

import me.garvinor.zaber.component.service.SendService;
import me.garvinor.zaber.data.BackgroundActionModel;
import me.garvinor.zaber.data.account.AccountManager;
import me.garvinor.zaber.data.action.ShareInUrlAction;
import me.garvinor.zaber.mvvm.model.UserModel;
import me.garvinor.zaber.mvvm.model.WeiboModel;
import me.garvinor.zaber.mvvm.vm.pager.WeiboPagerVM;
import me.garvinor.zaber.ui.activity.MainActivity;
import me.garvinor.zaber.ui.adapter.PagerItemListViewAdapter;
import standin.StandIn;

/**
 * Actions on the focused post in the pager (ActionFab, CommentSection), run in the background by
 * SendService against the stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class PostActionsTest {

    /**
     * Users 1001 and 1002, two posts by 1002 with 3002 listed last and holding a link, and one
     * comment on 3002; tests count page rows as the post plus its comments.
     */
    private static final String SEED = "{\"users\":[{\"id\":\"1001\",\"screen_name\":\"me\"},"
            + "{\"id\":\"1002\",\"screen_name\":\"ann\"}],"
            + "\"statuses\":[{\"id\":\"3001\",\"user\":\"1002\",\"text\":\"older post\"},"
            + "{\"id\":\"3002\",\"user\":\"1002\",\"text\":\"see http://t.cn/abc now\"}],"
            + "\"comments\":[{\"id\":\"3003\",\"status\":\"3002\",\"user\":\"1001\",\"text\":\"first\"}]}";

    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Started afresh in setUp and stopped in tearDown, so no server data carries over between
     * tests.
     */
    private StandIn standIn;
    /**
     * Set by openPager; the refused-action test never opens the pager and never reads it.
     */
    private MainActivity activity;

    @Before
    public void setUp() throws Exception {
        TestSupport.reset();
        standIn = TestSupport.startStandIn(SEED);
        TestSupport.storeSignedInUser();
    }

    @After
    public void tearDown() {
        standIn.stop();
    }

    @Test
    public void commentOnFocusedPostUpdatesThePage() throws Exception {
        openPager();
        // The page counts the post plus the seed comment, so 1 + 1 rows before any action.
        TestSupport.waitFor("the seed comment", () -> rows("3002") == 1 + 1);
        // Releasing over the Comment row only opens the comment box; nothing is sent yet.
        dragToRow("Comment");
        EditText edit = activity.findViewById(R.id.edit_pager_comment);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.layout_comment_holder).getVisibility());
        assertEquals(app.getString(R.string.hint_comment), edit.getHint().toString());
        assertEquals(app.getString(R.string.repost_together), text(R.id.text_action_together));
        edit.setText("nice one");
        // The counter shows the characters left out of 140: "nice one" has 8, so 140 - 8 = 132.
        assertEquals("132", text(R.id.text_comment_text_count));

        activity.findViewById(R.id.button_comment_send).performClick();
        // Sending clears the text and hides the box at once, before the service has run.
        assertEquals("", edit.getText().toString());
        assertEquals(View.GONE, activity.findViewById(R.id.layout_comment_holder).getVisibility());
        // The recorded start is delivered by hand to a new SendService with start id 1.
        ServiceController<SendService> service = runService(nextService(), 1);

        // Post plus seed comment plus the new one gives 2 + 1 rows once the page reloads its
        // comments.
        TestSupport.waitFor("the page's comments", () -> rows("3002") == 2 + 1);
        // The server lists comments newest first, so the new one is at index 0.
        assertEquals("nice one", standIn.comments("3002").get(0).get("text").getAsString());
        assertEquals("2", pageText("3002", R.id.text_pager_indicator_comment));
        assertEquals(app.getString(R.string.success_comment), notificationText(0));

        // After a second of main-looper time the success notification is gone and the service has
        // stopped itself.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
        assertTrue(notifications().isEmpty());
        assertTrue(shadowOf(service.get()).isStoppedBySelf());
    }

    @Test
    public void tapRepostsAndTogetherAlsoComments() throws Exception {
        openPager();
        float[] fab = centre(activity.findViewById(R.id.fab_main_action));
        // A press held past the click timeout is not a tap.
        touch(MotionEvent.ACTION_DOWN, fab[0], fab[1]);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        touch(MotionEvent.ACTION_UP, fab[0], fab[1]);
        assertEquals(View.GONE, activity.findViewById(R.id.layout_comment_holder).getVisibility());
        // A press, or a drag over a row, that a parent cancels runs nothing either.
        touch(MotionEvent.ACTION_DOWN, fab[0], fab[1]);
        touch(MotionEvent.ACTION_CANCEL, fab[0], fab[1]);
        touch(MotionEvent.ACTION_DOWN, fab[0], fab[1]);
        // Moving 200 px left spreads the menu so that its rows can be targeted.
        touch(MotionEvent.ACTION_MOVE, fab[0] - 200, fab[1]);
        float[] row = centre(menuRow("Comment"));
        touch(MotionEvent.ACTION_MOVE, row[0], row[1]);
        touch(MotionEvent.ACTION_CANCEL, row[0], row[1]);
        assertEquals(View.GONE, activity.findViewById(R.id.layout_comment_holder).getVisibility());
        touch(MotionEvent.ACTION_DOWN, fab[0], fab[1]);
        touch(MotionEvent.ACTION_UP, fab[0], fab[1]);
        // A quick press and release is a tap, which opens the box with repost as the action.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.layout_comment_holder).getVisibility());
        assertEquals(app.getString(R.string.action_repost), text(R.id.button_comment_send));
        assertEquals(app.getString(R.string.hint_repost),
                ((EditText) activity.findViewById(R.id.edit_pager_comment)).getHint().toString());
        // With repost as the action, the together toggle offers to add a comment.
        assertEquals(app.getString(R.string.comment_together), text(R.id.text_action_together));

        // A repost alone adds no comment.
        ((EditText) activity.findViewById(R.id.edit_pager_comment)).setText("plain");
        activity.findViewById(R.id.button_comment_send).performClick();
        runService(nextService(), 1);
        TestSupport.waitFor("the repost", () -> "1".equals(pageText("3002", R.id.text_pager_indicator_repost)));
        // Only the repost ran: the repost count became 1 and 3002 still holds just its seed
        // comment.
        assertEquals(1, standIn.comments("3002").size());
        // A second of main-looper time clears the repost's notification, so the later check can
        // count exactly two new ones.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
        touch(MotionEvent.ACTION_DOWN, fab[0], fab[1]);
        touch(MotionEvent.ACTION_UP, fab[0], fab[1]);

        View together = activity.findViewById(R.id.layout_comment_action_together);
        // Turning the toggle on makes the next send run a comment as well as the repost.
        together.performClick();
        ((EditText) activity.findViewById(R.id.edit_pager_comment)).setText("look");
        activity.findViewById(R.id.button_comment_send).performClick();
        // Sending clears the toggle, so the next box starts without it.
        assertFalse(together.isSelected());
        // The comment goes first, then the repost, to the same service. Each answer carries the
        // post's counts and the page shows the last one delivered, so the repost is sent once the
        // comment has landed: an earlier answer delivered last would show a stale repost count.
        ServiceController<SendService> service = runService(nextService(), 1);
        // One comment joins the seed one, and the page reloads its comments.
        TestSupport.waitFor("the comment", () -> rows("3002") == 1 + 2);
        // The repost intent goes to the same service instance as start id 2; its stopping itself
        // is checked once both have run.
        service.withIntent(nextService()).startCommand(0, 2);
        // The repost count goes from 1 to 2 while the comments stay at the seed one plus "look".
        TestSupport.waitFor("both actions", () -> notifications().size() == 2 && rows("3002") == 1 + 2
                && "2".equals(pageText("3002", R.id.text_pager_indicator_repost)));
        assertEquals("look", standIn.reposts("3002").get(0).get("text").getAsString());
        assertEquals(2, standIn.comments("3002").size());
        // The two notifications may be listed in either order, so the repost success is looked for
        // in both.
        assertTrue(notificationText(0).equals(app.getString(R.string.success_repost))
                || notificationText(1).equals(app.getString(R.string.success_repost)));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
        assertTrue(shadowOf(service.get()).isStoppedBySelf());
    }

    @Test
    public void tooLongOrEmptyCommentIsNotSent() throws Exception {
        openPager();
        dragToRow("Comment");
        EditText edit = activity.findViewById(R.id.edit_pager_comment);
        View send = activity.findViewById(R.id.button_comment_send);
        // 141 copies of 'a', one past the limit, so the counter shows 140 - 141 = -1.
        edit.setText(new String(new char[141]).replace('\0', 'a'));
        assertEquals("-1", text(R.id.text_comment_text_count));
        send.performClick();
        assertEquals(app.getString(R.string.text_count_too_long), ShadowToast.getTextOfLatestToast());
        // Nothing reaches the service, and the box stays open for editing.
        assertNull(shadowOf(app).getNextStartedService());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.layout_comment_holder).getVisibility());

        edit.setText("");
        assertEquals("140", text(R.id.text_comment_text_count));
        send.performClick();
        assertEquals(app.getString(R.string.text_empty), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(app).getNextStartedService());

        // Exactly 140 characters are allowed.
        edit.setText(new String(new char[140]).replace('\0', 'a'));
        send.performClick();
        // nextService asserts that SendService was started, so exactly 140 characters do send.
        nextService();
    }

    @Test
    public void favAndUnfavOfTheFirstPostFromTheMenuUpdateStandInPageAndMenu() throws Exception {
        openPager();
        // The model behind the page's first row; its favorited field must follow the server.
        WeiboModel post = pageModel("3002");
        // Before favoriting, the Unfavorite row is hidden, so menuRow returns null.
        assertNull(menuRow("Unfavorite"));
        dragToRow("Favorite");
        ServiceController<SendService> service = runService(nextService(), 1);
        // Waits until the server, the page model and the menu all show the post as favorited.
        TestSupport.waitFor("favorited", () -> standIn.status("3002").get("favorited").getAsBoolean()
                && post.favorited && menuRow("Unfavorite") != null);
        assertEquals(app.getString(R.string.success_fav), notificationText(0));
        assertNull(menuRow("Favorite"));

        dragToRow("Unfavorite");
        // The unfavorite intent goes to the same service instance as start id 2.
        service.withIntent(nextService()).startCommand(0, 2);
        TestSupport.waitFor("unfavorited", () -> !standIn.status("3002").get("favorited").getAsBoolean()
                && !post.favorited && menuRow("Favorite") != null);
        assertNull(menuRow("Unfavorite"));
    }

    @Test
    public void refusedActionsShowFailuresWhoseTapsRetryTheirOwnAction() throws Exception {
        UserModel user = AccountManager.getInstance().getUser();
        String token = user.token;
        // Under this token both actions below end in failure notifications; the original token is
        // kept for the retry.
        user.token = "refused";
        ServiceController<SendService> service = runService(
                SendService.newIntent(new BackgroundActionModel("3002", "again", false)), 1);
        service.withIntent(SendService.newIntent(new BackgroundActionModel("3001", "other", false)))
                .startCommand(0, 2);
        TestSupport.waitFor("failure notifications", () -> notifications().size() == 2);
        assertEquals(app.getString(R.string.failure_comment), notificationText(0));
        // A failure also vibrates the device for 50 ms.
        assertEquals(50, shadowOf((Vibrator) app.getSystemService(Context.VIBRATOR_SERVICE)).getMilliseconds());
        assertTrue(shadowOf(service.get()).isStoppedBySelf());
        // Neither refused comment reached the server: 3002 holds only its seed comment.
        assertEquals(1, standIn.comments("3002").size());

        // Tapping each notification starts its own action again.
        user.token = token;
        for (Notification notification : notifications()) {
            // Each content intent starts SendService again; the recorded start is run on a new
            // service with start id 1.
            notification.contentIntent.send();
            runService(nextService(), 1);
        }
        // 3002 gains "again" beside its seed comment and 3001 gets "other" as its first.
        TestSupport.waitFor("the retried comments", () -> standIn.comments("3002").size() == 2
                && standIn.comments("3001").size() == 1);
        assertEquals("again", standIn.comments("3002").get(0).get("text").getAsString());
        assertEquals("other", standIn.comments("3001").get(0).get("text").getAsString());
    }

    @Test
    public void shareSendsThePostsLinksOrText() throws Exception {
        openPager();
        // The mask collapses a spread menu; releasing away from the rows then runs nothing.
        float[] fab = centre(activity.findViewById(R.id.fab_main_action));
        touch(MotionEvent.ACTION_DOWN, fab[0], fab[1]);
        // Moving 200 px left spreads the menu before the mask is clicked.
        touch(MotionEvent.ACTION_MOVE, fab[0] - 200, fab[1]);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.holder_actions).getVisibility());
        activity.findViewById(R.id.mask_action).performClick();
        assertEquals(View.GONE, activity.findViewById(R.id.holder_actions).getVisibility());
        // The release lands away from every row after the collapse, so no chooser is started.
        touch(MotionEvent.ACTION_UP, fab[0] - 200, fab[1]);
        assertNull(shadowOf(activity).getNextStartedActivity());

        // The share-link row is found by its label string, not a fixed text.
        dragToRow(app.getString(R.string.action_share_url));
        assertEquals(View.GONE, activity.findViewById(R.id.holder_actions).getVisibility());
        Intent send = sharedIntent();
        assertEquals("text/plain", send.getType());
        assertEquals("http://t.cn/abc", send.getStringExtra(Intent.EXTRA_TEXT));

        // Built directly on the activity with a post that has no link, to reach the plain-text
        // case.
        ShareInUrlAction share = new ShareInUrlAction(activity);
        share.setModel(new Gson().fromJson("{\"id\":\"1\",\"text\":\"no link\"}", WeiboModel.class));
        share.action();
        assertEquals("no link", sharedIntent().getStringExtra(Intent.EXTRA_TEXT));
    }

    private Intent sharedIntent() {
        // The share goes out as a chooser that wraps an ACTION_SEND intent in EXTRA_INTENT.
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        return send;
    }

    private WeiboModel pageModel(String id) {
        // The list adapter wraps the page adapter to add headers; unwrapped, item 0 is the post
        // itself.
        return ((PagerItemListViewAdapter) ((HeaderViewListAdapter) pageList(id).getAdapter())
                .getWrappedAdapter()).getItem(0);
    }

    private void openPager() throws Exception {
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        TestSupport.waitFor("home list", () -> {
            ListView list = activity.findViewById(R.id.ptr_list_timeline);
            // The wait ends once the list has drawn more than two child views.
            return list != null && list.getChildCount() > 2;
        });
        // Taps the first data row (3002), wherever the list has scrolled.
        ListView list = activity.findViewById(R.id.ptr_list_timeline);
        // Child index is header count minus first visible position: with one header and no scroll,
        // child 1.
        list.getChildAt(list.getHeaderViewsCount() - list.getFirstVisiblePosition()).performClick();
        TestSupport.waitFor("pager", () -> pageList("3002") != null
                && activity.findViewById(R.id.fab_main_action).getWidth() > 0);
        shadowOf(app).clearNextStartedActivities(); // the first-launch intro
    }

    /** The list of the pager page showing the status, or null. */
    private ListView pageList(String id) {
        PullToRefreshViewPager ptr = activity.findViewById(R.id.pager_time_line);
        if (ptr == null) {
            return null;
        }
        ViewPager pager = ptr.getRefreshableView();
        for (int i = 0; i < pager.getChildCount(); i++) {
            // Each page view carries its WeiboPagerVM as its tag; pages are matched by the id of
            // their first row because the pager's child order need not follow page order.
            WeiboPagerVM vm = (WeiboPagerVM) pager.getChildAt(i).getTag();
            if (vm.getItemView().adapter.getCount() > 0 && id.equals(vm.getItemView().adapter.getItem(0).id)) {
                return vm.getItemView().list;
            }
        }
        return null;
    }

    /** Rows of the page's own adapter: the post and its comments or reposts. */
    private int rows(String id) {
        // The count includes the post row, so a post with n loaded comments gives n + 1.
        return ((HeaderViewListAdapter) pageList(id).getAdapter()).getWrappedAdapter().getCount();
    }

    private String pageText(String id, int viewId) {
        return ((TextView) pageList(id).findViewById(viewId)).getText().toString();
    }

    /** Presses the fab, drags out past the slop radius and releases over the menu row. */
    private void dragToRow(String label) {
        float[] fab = centre(activity.findViewById(R.id.fab_main_action));
        touch(MotionEvent.ACTION_DOWN, fab[0], fab[1]);
        touch(MotionEvent.ACTION_MOVE, fab[0] - 200, fab[1]);
        float[] target = centre(menuRow(label));
        touch(MotionEvent.ACTION_MOVE, target[0], target[1]);
        touch(MotionEvent.ACTION_UP, target[0], target[1]);
    }

    /** The shown row of the action menu with this label, or null. */
    private View menuRow(String label) {
        ViewGroup holder = activity.findViewById(R.id.holder_actions);
        View row = null;
        for (int i = 0; i < holder.getChildCount(); i++) {
            TextView rowText = holder.getChildAt(i).findViewById(R.id.item_action_text);
            // Hidden rows are skipped, so a row for a state not current (such as Unfavorite before
            // favoriting) reads as null; if two shown rows match, the later one wins.
            if (label.equals(rowText.getText().toString()) && holder.getChildAt(i).getVisibility() == View.VISIBLE) {
                row = holder.getChildAt(i);
            }
        }
        return row;
    }

    private float[] centre(View view) {
        int[] at = new int[2];
        view.getLocationInWindow(at);
        // Window coordinates, matching the decor view that touch dispatches to.
        return new float[]{at[0] + view.getWidth() / 2f, at[1] + view.getHeight() / 2f};
    }

    private void touch(int action, float x, float y) {
        long now = SystemClock.uptimeMillis();
        // Down time and event time are both now, with no meta state.
        MotionEvent event = MotionEvent.obtain(now, now, action, x, y, 0);
        activity.getWindow().getDecorView().dispatchTouchEvent(event);
        // Recycled after dispatch because obtain takes the event from a pool.
        event.recycle();
        // Idling runs the work the views posted in response before the next step reads them.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private String text(int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private Intent nextService() {
        Intent intent = shadowOf(app).getNextStartedService();
        // Fails the test when no service was started or another one was.
        assertEquals(SendService.class.getName(), intent.getComponent().getClassName());
        return intent;
    }

    private static ServiceController<SendService> runService(Intent intent, int startId) {
        // create() then startCommand with flags 0 and the given start id; the returned controller
        // lets a test send further commands to the same instance.
        return Robolectric.buildService(SendService.class, intent).create().startCommand(0, startId);
    }

    private List<Notification> notifications() {
        return shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE))
                .getAllNotifications();
    }

    private String notificationText(int index) {
        // The text shown in the notification body.
        return notifications().get(index).extras.getCharSequence(Notification.EXTRA_TEXT).toString();
    }
}
