/*
 * Launches MainActivity under Robolectric with no stored account and checks the sign-in path. It
 * expects a toast and an AuthDialog whose WebView has loaded the authorize URL, and that BACK
 * finishes the activity once the dialog is dismissed.
 */
package me.garvinor.zaber;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.view.KeyEvent;
import android.webkit.WebView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import me.garvinor.zaber.component.SApplication;
import me.garvinor.zaber.ui.activity.MainActivity;
import me.garvinor.zaber.ui.dialog.AuthDialog;
import me.garvinor.zaber.util.helper.AuthHelper;

@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

    @Before
    public void setUp() throws Exception {
        // This runs before every test, so each test starts from the state TestSupport resets.
        TestSupport.reset();
    }

    @Test
    public void launcherWithoutAccountAsksToSignIn() {
        assertTrue(RuntimeEnvironment.getApplication() instanceof SApplication);

        // setup() runs create, start, postCreate, resume and visible, so the sign-in prompt is
        // already raised when this call returns.
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();

        assertEquals(activity.getString(R.string.empty_user), ShadowToast.getTextOfLatestToast());
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof AuthDialog);
        assertTrue(dialog.isShowing());
        WebView webView = (WebView) dialog.findViewById(R.id.webview_dialog_auth);
        // The test compares against a freshly built authorize URL, so it follows any change to the
        // key or redirect constants.
        assertEquals(AuthHelper.WeiboAuth.getAuthorizeUrl(), shadowOf(webView).getLastLoadedUrl());

        // With the dialog gone before any sign-in, BACK leaves the app.
        dialog.dismiss();
        // The event is built as an up event with repeat 0 and FLAG_TRACKING, the shape of a
        // completed BACK press, and onKeyUp must report it as handled.
        assertTrue(activity.onKeyUp(KeyEvent.KEYCODE_BACK, new KeyEvent(0, 0, KeyEvent.ACTION_UP,
                KeyEvent.KEYCODE_BACK, 0, 0, -1, 0, KeyEvent.FLAG_TRACKING)));
        assertTrue(activity.isFinishing());
    }
}
