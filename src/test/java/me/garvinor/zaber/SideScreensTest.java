/*
 * Opens screens under Robolectric and checks both what they show and which requests they send.
 * Signed-in tests seed a StandIn with two users and 21 posts by Alice, store a signed-in user and
 * open MainActivity. Taps on a row then lead on to other screens, and follow() builds whichever
 * activity the previous one asked to start. requests(path) filters the StandIn's recorded requests
 * by substring, so paging is checked through query parameters such as max_id, page and
 * screen_name. pullToRefresh and settle drive the main looper by hand. The intro tests never start
 * a StandIn, which is why tearDown checks for null.
 */
package me.garvinor.zaber;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
import android.text.Spanned;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import java.time.Duration;
import java.util.List;
import java.util.stream.Collectors;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowNetworkInfo;

import me.garvinor.zaber.component.SApplication;
import me.garvinor.zaber.component.service.SendService;
import me.garvinor.zaber.data.BackgroundActionModel;
import me.garvinor.zaber.ui.activity.FuckActivity;
import me.garvinor.zaber.ui.activity.IntroActivity;
import me.garvinor.zaber.ui.activity.MainActivity;
import me.garvinor.zaber.ui.activity.ProfileActivity;
import me.garvinor.zaber.ui.activity.SettingActivity;
import me.garvinor.zaber.ui.activity.TopicActivity;
import me.garvinor.zaber.ui.span.TopicSpan;
import me.garvinor.zaber.util.LocalConfig;
import me.garvinor.zaber.util.ProfileUtil;
import me.garvinor.zaber.util.TopicUtil;
import standin.StandIn;

/**
 * The profile, topic, first-launch intro, settings and train screens, each opened the way the app
 * opens it, against the stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class SideScreensTest {

    /**
     * Set only by startSignedIn; the intro tests leave it null.
     */
    private StandIn standIn;

    @Before
    public void setUp() throws Exception {
        TestSupport.reset();
    }

    @After
    public void tearDown() {
        if (standIn != null) {
            standIn.stop();
        }
    }

    /** Me, and Alice with 21 posts "#cats# post N", post 21 with a picture. */
    private void startSignedIn() throws Exception {
        // Gives posts with ids 3001 to 3021, all by user 1002. The comma is skipped before the
        // first post, and only post 21 gets a pics array. Example: i = 1 gives
        // {"id":"3001","user":"1002","text":"#cats# post 1"}.
        StringBuilder statuses = new StringBuilder();
        for (int i = 1; i <= 21; i++) {
            statuses.append(i == 1 ? "" : ",").append("{\"id\":\"").append(3000 + i)
                    .append("\",\"user\":\"1002\",\"text\":\"#cats# post ").append(i).append('"')
                    .append(i == 21 ? ",\"pics\":[\"{origin}/pic/thumbnail/p1.jpg\"]}" : "}");
        }
        standIn = TestSupport.startStandIn("{\"users\":[{\"id\":\"1001\",\"screen_name\":\"me\"},"
                + "{\"id\":\"1002\",\"screen_name\":\"Alice\",\"location\":\"Hangzhou\","
                + "\"description\":\"likes cats\",\"followers_count\":12345,\"friends_count\":7,"
                + "\"avatar_large\":\"{origin}/pic/thumbnail/alice.jpg\"}],"
                + "\"statuses\":[" + statuses + "]}");
        TestSupport.storeSignedInUser();
    }

    private MainActivity startMain() throws InterruptedException {
        // setup() takes the activity through create, start and resume; the wait then lasts until
        // position 1, the first data row after the header, is bound.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        TestSupport.waitFor("the home rows", () -> list(main, R.id.ptr_list_timeline) != null
                && row(list(main, R.id.ptr_list_timeline), 1) != null);
        return main;
    }

    private static ListView list(Activity activity, int id) {
        return (ListView) activity.findViewById(id);
    }

    /** The shown row at a list position (the header is position 0), once bound. */
    private static View row(ListView list, int position) {
        // getChildAt counts only the visible children, so the first visible position is
        // subtracted. Example: position 21 with position 15 at the top is child 6. A child with no
        // tag counts as not yet bound.
        View row = list.getChildAt(position - list.getFirstVisiblePosition());
        return row != null && row.getTag() != null ? row : null;
    }

    private static int dataCount(ListView list) {
        // The ListView wraps its adapter to add the header, so the wrapped adapter's count is the
        // number of data rows only.
        return ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter().getCount();
    }

    /** Starts the activity the given one asked for, as Android would. */
    private static <T extends Activity> T follow(Activity from, Class<T> expected) {
        // getNextStartedActivity removes the intent from the recorded queue. The new activity is
        // built from that same intent, so its extras arrive as the app set them.
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(expected.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(expected, intent).setup().get();
    }

    private List<String> requests(String path) {
        // Matching by substring keeps the recorded order and lets a path select requests whatever
        // query they carry.
        return standIn.requests().stream().filter(r -> r.contains(path)).collect(Collectors.toList());
    }

    /**
     * A pull from the top, in steps: the list may first scroll its zero-height header row into
     * view, and the pull is measured from there.
     */
    private static void pullToRefresh(ListView list) {
        // Pulls four times the refreshing-header height, in steps of a quarter, a half and the
        // full distance. All events share one timestamp, and the main looper is idled after each
        // step so the list handles a move before the next arrives.
        int pull = 4 * list.getResources().getDimensionPixelSize(
                me.garvinor.ptrlistview.R.dimen.default_header_refreshing_height);
        long t = SystemClock.uptimeMillis();
        int[][] steps = {{MotionEvent.ACTION_DOWN, 0}, {MotionEvent.ACTION_MOVE, pull / 4},
                {MotionEvent.ACTION_MOVE, pull / 2}, {MotionEvent.ACTION_MOVE, pull}, {MotionEvent.ACTION_UP, pull}};
        for (int[] step : steps) {
            list.dispatchTouchEvent(MotionEvent.obtain(t, t, step[0], 50, 20 + step[1], 0));
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /** Lets any request the app might have started reach the stand-in. */
    private static void settle() throws InterruptedException {
        // 25 rounds of idling and 20 ms sleeps come to about half a second. It is used before
        // asserts that nothing more was requested.
        for (int i = 0; i < 25; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
    }

    @Test
    public void profileShowsHeaderAndPostsAndPagesUntilCursorZero() throws Exception {
        startSignedIn();
        MainActivity main = startMain();
        row(list(main, R.id.ptr_list_timeline), 1).findViewById(R.id.img_item_wei_profile).performClick();
        ProfileActivity profile = follow(main, ProfileActivity.class);

        TestSupport.waitFor("header and first page", () -> list(profile, R.id.ptr_list_profile) != null
                && dataCount(list(profile, R.id.ptr_list_profile)) == 21 && row(list(profile, R.id.ptr_list_profile), 1) != null);
        ListView list = list(profile, R.id.ptr_list_profile);
        View header = row(list, 1);
        assertEquals("Alice", ((TextView) header.findViewById(R.id.text_item_profile_author)).getText().toString());
        assertEquals("Hangzhou", ((TextView) header.findViewById(R.id.text_item_profile_location)).getText().toString());
        assertEquals("likes cats", ((TextView) header.findViewById(R.id.text_item_profile_signature)).getText().toString());
        // 12345 followers appear as 1.2 tens of thousands (万) and 7 followings as a plain number.
        assertEquals("1.2万粉丝", ((TextView) header.findViewById(R.id.text_item_profile_follower)).getText().toString());
        assertEquals("7关注", ((TextView) header.findViewById(R.id.text_item_profile_following)).getText().toString());
        assertEquals(1, requests("/2/users/show.json").size());
        assertTrue(requests("/2/users/show.json").get(0).contains("screen_name=Alice"));

        // The end of the first page asks for the page from its next_cursor (post 1, the oldest).
        list.setSelection(21);
        TestSupport.waitFor("second page", () -> dataCount(list) == 22);
        List<String> timeline = requests("/2/statuses/user_timeline.json");
        assertEquals(2, timeline.size());
        // The request text is the failure message, so a failing assert shows which query was sent.
        assertTrue(timeline.get(1), timeline.get(1).contains("max_id=3001"));

        // That page's next_cursor is "0": the end asks for nothing more.
        list.setSelection(22);
        // settle, not waitFor, because success here means that no new request ever appears.
        settle();
        assertEquals(2, requests("/2/statuses/user_timeline.json").size());

        // A refresh reloads the header and the first page, and paging starts again from there.
        list.setSelection(0);
        // The looper is idled so the list is at the top before the pull starts.
        shadowOf(Looper.getMainLooper()).idle();
        pullToRefresh(list);
        TestSupport.waitFor("refreshed", () -> requests("/2/users/show.json").size() == 2
                && dataCount(list) == 21);
        // The third timeline request is the refresh's, and it carries no max_id, so it loads from
        // the newest post.
        assertFalse(requests("/2/statuses/user_timeline.json").get(2).contains("max_id"));
        list.setSelection(21);
        TestSupport.waitFor("second page again", () -> dataCount(list) == 22);
    }

    @Test
    public void topicShowsTitleAndPostsPagesByCountAndBackFinishes() throws Exception {
        startSignedIn();
        MainActivity main = startMain();
        TextView text = (TextView) row(list(main, R.id.ptr_list_timeline), 1)
                .findViewById(R.id.text_item_wei_1_content);
        Spanned spanned = (Spanned) text.getText();
        // Clicking the first topic span in the row's text starts TopicActivity.
        spanned.getSpans(0, spanned.length(), TopicSpan.class)[0].onClick(text);
        TopicActivity topic = follow(main, TopicActivity.class);

        assertEquals("#cats#", ((TextView) topic.findViewById(R.id.text_back_toolbar_title)).getText().toString());
        TestSupport.waitFor("first page", () -> list(topic, R.id.ptr_list_topic) != null
                && dataCount(list(topic, R.id.ptr_list_topic)) == 20);
        ListView list = list(topic, R.id.ptr_list_topic);
        List<String> search = requests("/2/search/topics.json");
        assertEquals(1, search.size());
        // %23 is the URL encoding of '#', so the query is "#cats#"; the first page is requested as
        // page 0.
        assertTrue(search.get(0), search.get(0).contains("q=%23cats%23") && search.get(0).contains("page=0"));

        // 20 rows shown: the next page is 2, whose one post makes 21 rows; then page 3, past the
        // end, shows nothing twice.
        list.setSelection(20);
        TestSupport.waitFor("second page", () -> dataCount(list) == 21);
        assertTrue(requests("/2/search/topics.json").get(1).contains("page=2"));
        list.setSelection(21);
        TestSupport.waitFor("third page", () -> requests("/2/search/topics.json").size() == 3);
        assertTrue(requests("/2/search/topics.json").get(2).contains("page=3"));
        settle();
        // The empty third page adds no rows.
        assertEquals(21, dataCount(list));

        topic.findViewById(R.id.button_back_toolbar_back).performClick();
        // The toolbar back button ends the activity instead of going back within it.
        assertTrue(topic.isFinishing());
    }

    @Test
    public void recreatedTopicAndProfileScreensAskForTheirOwnTopicAndUser() throws Exception {
        startSignedIn();
        Context app = RuntimeEnvironment.getApplication();
        // The intents come from the app's own TopicUtil and ProfileUtil, so each recreated
        // activity must get its topic and user back from the intent or its saved state.
        ActivityController<TopicActivity> topic = Robolectric.buildActivity(TopicActivity.class,
                TopicUtil.getTopicIntent(app, "#cats#")).setup();
        ActivityController<ProfileActivity> profile = Robolectric.buildActivity(ProfileActivity.class,
                ProfileUtil.getProfileIntent(app, "Alice")).setup();
        TestSupport.waitFor("both first pages", () -> requests("/2/search/topics.json").size() == 1
                && requests("/2/statuses/user_timeline.json").size() == 1);

        topic.recreate();
        profile.recreate();
        // get() now returns the recreated activities, whose lists must fill again: 20 topic rows
        // and 21 profile rows.
        TestSupport.waitFor("the recreated lists", () -> dataCount(list(topic.get(), R.id.ptr_list_topic)) == 20
                && dataCount(list(profile.get(), R.id.ptr_list_profile)) == 21);
        settle();
        // Every request, both before and after recreate, must name the topic or user; a request
        // with an empty or missing value would fail here.
        for (String request : requests("/2/search/topics.json")) {
            assertTrue(request, request.contains("q=%23cats%23"));
        }
        for (String request : requests("/2/statuses/user_timeline.json")) {
            assertTrue(request, request.contains("screen_name=Alice"));
        }
    }

    @Test
    public void firstStartOpensIntroWhoseLastPageEndsItAndLaterStartsDoNot() throws Exception {
        SApplication app = (SApplication) RuntimeEnvironment.getApplication();
        // Nothing is seeded here, so after TestSupport.reset the flag still reads as a first
        // launch.
        assertTrue(LocalConfig.isFirstLaunch());
        // Moves the main looper clock ahead 100 ms before looking for an activity that the
        // application started.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertEquals(IntroActivity.class.getName(), intent.getComponent().getClassName());

        IntroActivity intro = Robolectric.buildActivity(IntroActivity.class, intent).setup().get();
        ViewPager pager = (ViewPager) intro.findViewById(R.id.pager_vertical);
        assertEquals(4, pager.getAdapter().getCount());
        View[] enter = new View[4];
        // Pager fragments get their views lazily, so the check retries until the first and last
        // pages have views and fills enter as it goes.
        TestSupport.waitFor("four pages", () -> {
            for (int i = 0; i < 4; i++) {
                View page = ((android.support.v4.app.FragmentPagerAdapter) pager.getAdapter()).getItem(i).getView();
                enter[i] = page == null ? null : page.findViewById(R.id.button_intro_enter);
            }
            return enter[3] != null && enter[0] != null;
        });
        for (int i = 0; i < 3; i++) {
            // The enter button is hidden on every page except the last.
            assertEquals(View.GONE, enter[i].getVisibility());
        }
        assertEquals(View.VISIBLE, enter[3].getVisibility());
        enter[3].performClick();
        assertFalse(LocalConfig.isFirstLaunch());
        assertTrue(intro.isFinishing());

        // The next start of the app: a new Application attached and created.
        SApplication next = new SApplication();
        shadowOf(next).callAttach(app.getBaseContext());
        next.onCreate();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void backOnIntroClearsTheFirstLaunchFlag() {
        IntroActivity intro = Robolectric.buildActivity(IntroActivity.class).setup().get();
        // A down event followed by an up event makes a full press of the back key.
        intro.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        intro.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        assertFalse(LocalConfig.isFirstLaunch());
    }

    @Test
    public void enterOnTheLastIntroPageClosesItAfterBack() throws Exception {
        IntroActivity intro = Robolectric.buildActivity(IntroActivity.class).setup().get();
        // Only an up event is sent here, with no down before it, ahead of entering from the last
        // page.
        intro.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        ViewPager pager = (ViewPager) intro.findViewById(R.id.pager_vertical);
        pager.setCurrentItem(3);
        // Idling lets the pager create page 3's fragment view before its button is looked up.
        shadowOf(Looper.getMainLooper()).idle();
        ((android.support.v4.app.FragmentPagerAdapter) pager.getAdapter()).getItem(3).getView()
                .findViewById(R.id.button_intro_enter).performClick();
        assertTrue(intro.isFinishing());
        assertFalse(LocalConfig.isFirstLaunch());
    }

    @Test
    public void highQualitySettingMakesRowsLoadMiddlePicturesOffWifi() throws Exception {
        ConnectivityManager connectivity = (ConnectivityManager)
                RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // A connected mobile network as the active one, so the device is not on wifi.
        shadowOf(connectivity).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(
                NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_MOBILE, 0, true,
                NetworkInfo.State.CONNECTED));
        startSignedIn();
        MainActivity main = startMain();
        // With the setting at its default, post 21's picture is asked for at its thumbnail path.
        TestSupport.waitFor("the thumbnail", () -> !requests("/pic/thumbnail/p1.jpg").isEmpty());

        Toolbar toolbar = (Toolbar) main.findViewById(R.id.toolbar_main);
        toolbar.getMenu().performIdentifierAction(R.id.menu_main_setting, 0);
        SettingActivity setting = follow(main, SettingActivity.class);
        CompoundButton highQuality = (CompoundButton) setting.findViewById(R.id.switch_setting_high_quality_pic);
        assertFalse(highQuality.isChecked());
        highQuality.performClick();
        setting.finish();

        assertTrue(requests("/pic/bmiddle/p1.jpg").isEmpty());
        // Only a refresh rebinds the rows, and only then is the same picture asked for at its
        // bmiddle path.
        pullToRefresh(list(main, R.id.ptr_list_timeline));
        TestSupport.waitFor("the middle picture", () -> !requests("/pic/bmiddle/p1.jpg").isEmpty());
    }

    @Test
    public void trainScreenShowsCountsAfterOneRefreshAndOneComment() throws Exception {
        startSignedIn();
        MainActivity main = startMain();
        // Sends a comment "meow" on post 3021 through SendService directly; startCommand passes
        // flags 0 and start id 1.
        Robolectric.buildService(SendService.class, SendService.newIntent(
                new BackgroundActionModel("3021", "meow", false))).create().startCommand(0, 1);
        TestSupport.waitFor("the comment", () -> standIn.comments("3021").size() == 1);

        main.findViewById(R.id.icon_main_toolbar_train).performClick();
        FuckActivity train = follow(main, FuckActivity.class);
        // One page of 20 posts adds 20 / (2..8], kept as a whole number.
        // The first load of the home list is its refresh.
        int content = SApplication.energyWeiboContent;
        // Keeping a whole number bounds the value: 20 / 8 = 2.5 is kept as 2, and a divisor just
        // above 2 gives just under 10, kept as 9.
        assertTrue("content " + content, content >= 2 && content <= 9);
        // Both texts are checked against the app's own format strings, so the assert follows the
        // resource wording.
        assertEquals(train.getString(R.string.fuck_weibo_content, content),
                ((TextView) train.findViewById(R.id.text_fuck_weibo_content)).getText().toString());
        assertEquals(train.getString(R.string.fuck_request_count, 1),
                ((TextView) train.findViewById(R.id.text_fuck_request_count)).getText().toString());
    }
}
