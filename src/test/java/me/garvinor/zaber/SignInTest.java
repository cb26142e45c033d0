/*
 * Drives the app's OAuth sign-in end to end under Robolectric, against a StandIn seeded with one
 * user and two statuses. Each test clears process-wide state with TestSupport.reset and starts a
 * fresh StandIn; startStandIn puts its origin in the zaber.api property, which the app builds its
 * URLs from, and tearDown stops it. The cases are a first sign-in, a redirect with an error and no
 * code, a stored token the StandIn never issued, a token refused on a later refresh, and a failed
 * attempt followed by a retry.
 */
package me.garvinor.zaber;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.webkit.WebView;
import android.widget.ListView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

import me.garvinor.zaber.data.account.AccountManager;
import me.garvinor.zaber.mvvm.model.UserModel;
import me.garvinor.zaber.ui.activity.MainActivity;
import me.garvinor.zaber.ui.dialog.AuthDialog;
import me.garvinor.zaber.ui.fragment.TimeLineListViewFragment;
import me.garvinor.zaber.util.LocalConfig;
import standin.StandIn;

@RunWith(RobolectricTestRunner.class)
public class SignInTest {

    /**
     * One user and two statuses, so a loaded home list has exactly two data rows, which is the
     * number the tests compare homeRows against.
     */
    private static final String SEED = "{\"users\":[{\"id\":\"1001\",\"screen_name\":\"ann\"}],"
            + "\"statuses\":[{\"id\":\"3010\",\"user\":\"1001\",\"text\":\"first\"},"
            + "{\"id\":\"3020\",\"user\":\"1001\",\"text\":\"second\"}]}";

    private StandIn standIn;

    @Before
    public void setUp() throws Exception {
        // Must come first, because reset clears the zaber.api property that startStandIn then
        // sets.
        TestSupport.reset();
        standIn = TestSupport.startStandIn(SEED);
    }

    @After
    public void tearDown() {
        standIn.stop();
    }

    @Test
    public void signInStoresTheAccountAndShowsTheHomeList() throws Exception {
        // setup() brings the activity to resumed. With no account stored after reset, it has
        // already shown an AuthDialog by then, which getLatestDialog picks up.
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        AuthDialog dialog = (AuthDialog) ShadowDialog.getLatestDialog();
        WebView webView = (WebView) dialog.findViewById(R.id.webview_dialog_auth);
        // The authorize URL must start with the StandIn's origin, which shows the app took its API
        // origin from the zaber.api property.
        assertTrue(shadowOf(webView).getLastLoadedUrl().startsWith(standIn.origin() + "/oauth2/authorize?"));

        TestSupport.signInThroughDialog(dialog);

        // Two rows means the code exchange, the storing of the account and the timeline fetch have
        // all finished.
        TestSupport.waitFor("the home list", () -> homeRows(activity) == 2);
        assertTrue(!dialog.isShowing());
        UserModel stored = new AccountManager().getUser();
        assertEquals("1001", stored.uid);
        // The timeline request must carry the stored token, so the list was fetched with the
        // account just saved.
        assertTrue(standIn.requests().contains(
                "GET /2/statuses/friends_timeline.json?access_token=" + stored.token + "&count=20"));
    }

    @Test
    public void callbackWithoutCodeReportsFailureAndStoresNothing() throws Exception {
        // One entry per callback, with "success" for onSuccess, so a stray success or a second
        // call breaks the size check.
        final List<String> failures = new ArrayList<>();
        AuthDialog dialog = new AuthDialog(RuntimeEnvironment.getApplication(), new AuthDialog.AuthResultListener() {
            @Override
            public void onSuccess(UserModel user) {
                failures.add("success");
            }

            @Override
            public void onFailure(String msg) {
                failures.add(msg);
            }
        });
        WebView webView = (WebView) dialog.findViewById(R.id.webview_dialog_auth);

        // Hands the dialog's WebViewClient a redirect that has error=access_denied and no code
        // parameter.
        shadowOf(webView).getWebViewClient().onPageStarted(webView,
                "https://api.weibo.com/oauth2/default.html?error=access_denied", null);
        // The condition is true at once, so this only idles the main looper one time and any
        // posted callback runs before the asserts.
        TestSupport.waitFor("nothing more", () -> true);

        assertEquals(1, failures.size());
        assertEquals(webView.getContext().getString(R.string.auth_failed_request_error), failures.get(0));
        assertNull(new AccountManager().getUser());
    }

    @Test
    public void expiredTokenAsksToSignInAgainAndUpdatesTheAccount() throws Exception {
        // The arguments follow the order storeSignedInUser uses: uid, token, remind_in,
        // expires_in. The StandIn never issued this token, so the first timeline request is
        // refused.
        AccountManager.getInstance().addUser(new UserModel("1001", "unknown-token", "0", "0"));
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();

        // Here the dialog appears only after the refused request returns, so the test waits for
        // it.
        TestSupport.waitFor("the sign-in dialog", () -> ShadowDialog.getLatestDialog() instanceof AuthDialog);
        assertEquals(activity.getString(R.string.auth_expire), ShadowToast.getTextOfLatestToast());
        assertTrue(standIn.requests().contains(
                "GET /2/statuses/friends_timeline.json?access_token=unknown-token&count=20"));

        TestSupport.signInThroughDialog((AuthDialog) ShadowDialog.getLatestDialog());

        TestSupport.waitFor("the home list", () -> homeRows(activity) == 2);
        // Reads the raw stored JSON to check that the second sign-in replaced the account for 1001
        // rather than adding a second entry.
        UserModel[] stored = new Gson().fromJson(LocalConfig.getUserAccountString(), UserModel[].class);
        assertEquals(1, stored.length);
        assertEquals("1001", stored[0].uid);
        assertTrue(!"unknown-token".equals(stored[0].token));
    }

    @Test
    public void tokenRefusedAfterSignInShowsTheAuthorizePageAgainAndUpdatesTheAccount() throws Exception {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        TestSupport.signInThroughDialog((AuthDialog) ShadowDialog.getLatestDialog());
        TestSupport.waitFor("the home list", () -> homeRows(activity) == 2);

        // A new stand-in knows no token, so the next pull-to-refresh is refused.
        standIn.stop();
        standIn = TestSupport.startStandIn(SEED);
        ((TimeLineListViewFragment) activity.getSupportFragmentManager()
                .findFragmentById(R.id.layout_main_holder)).onRefresh();
        // The first dialog was dismissed after sign-in, so isShowing turns true only once the
        // refusal has raised a sign-in dialog.
        TestSupport.waitFor("the sign-in dialog", () -> ShadowDialog.getLatestDialog().isShowing());
        AuthDialog dialog = (AuthDialog) ShadowDialog.getLatestDialog();
        WebView webView = (WebView) dialog.findViewById(R.id.webview_dialog_auth);
        assertTrue(shadowOf(webView).getLastLoadedUrl().startsWith(standIn.origin() + "/oauth2/authorize?"));

        TestSupport.signInThroughDialog(dialog);
        // All three must hold at once: the dialog has closed, two rows are shown, and a timeline
        // request was made with the newly stored token.
        TestSupport.waitFor("the list reloaded with the new token", () -> !dialog.isShowing()
                && homeRows(activity) == 2 && standIn.requests().contains(
                "GET /2/statuses/friends_timeline.json?access_token=" + new AccountManager().getUser().token + "&count=20"));
        assertEquals(1, new Gson().fromJson(LocalConfig.getUserAccountString(), UserModel[].class).length);
    }

    @Test
    public void failedSignInShowsTheMessageAndTheAuthorizePageAgain() throws Exception {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        AuthDialog dialog = (AuthDialog) ShadowDialog.getLatestDialog();
        WebView webView = (WebView) dialog.findViewById(R.id.webview_dialog_auth);
        shadowOf(webView).getWebViewClient().onPageStarted(webView,
                "https://api.weibo.com/oauth2/default.html?error=access_denied", null);
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(activity.getString(R.string.auth_failed_request_error), ShadowToast.getTextOfLatestToast());
        // The latest dialog, whether the same one or a new one, must be showing the authorize page
        // again so the retry can go through it.
        AuthDialog shown = (AuthDialog) ShadowDialog.getLatestDialog();
        assertTrue(shown.isShowing());
        WebView shownView = (WebView) shown.findViewById(R.id.webview_dialog_auth);
        assertTrue(shadowOf(shownView).getLastLoadedUrl().startsWith(standIn.origin() + "/oauth2/authorize?"));
        TestSupport.signInThroughDialog(shown);
        TestSupport.waitFor("the home list", () -> homeRows(activity) == 2);
    }

    /**
     * Returns -1 until the list and its adapter exist, so a wait for 2 keeps looping instead of
     * throwing. With two statuses the adapter counts 4, which gives 2.
     */
    private static int homeRows(MainActivity activity) {
        ListView list = (ListView) activity.findViewById(R.id.ptr_list_timeline);
        // The pull-to-refresh header and the load-more footer are rows too.
        return list == null || list.getAdapter() == null ? -1 : list.getAdapter().getCount() - 2;
    }
}
