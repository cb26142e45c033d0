/*
 * Unlike SignInTest, names no activity and no seed: the launcher activity comes from the manifest
 * and the StandIn data from stubs/seed.json, so the output follows whatever they hold. NATIVE
 * graphics mode makes View.draw paint real pixels, which writePng depends on.
 */
package me.garvinor.zaber;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import me.garvinor.zaber.mvvm.model.WeiboModel;
import me.garvinor.zaber.ui.adapter.TimeLineListViewAdapter;
import me.garvinor.zaber.ui.dialog.AuthDialog;
import standin.StandIn;

/**
 * The README's start example, not a test: starts the stand-in with stubs/seed.json, starts the
 * app's launcher activity under Robolectric, writes the sign-in dialog to
 * target/screenshots/sign-in.png, signs in, prints the home list and writes
 * target/screenshots/start.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartExample {

    @Test
    public void start() throws Exception {
        // Clears static state left in this Robolectric sandbox. It must run before startStandIn,
        // which sets the zaber.api property that reset clears.
        TestSupport.reset();
        StandIn standIn = TestSupport.startStandIn(
                new String(Files.readAllBytes(new File("stubs/seed.json").toPath()), StandardCharsets.UTF_8));
        try {
            Application app = RuntimeEnvironment.getApplication();
            // The manifest's launcher intent names the activity class, which is then loaded by
            // name and built with that same intent.
            Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
            Activity activity = Robolectric.buildActivity(
                    Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class), launch)
                    .setup().get();
            // Relies on setup() having shown the sign-in dialog, as it does when no account is
            // stored.
            AuthDialog dialog = (AuthDialog) ShadowDialog.getLatestDialog();
            writePng(dialog.getWindow().getDecorView(), "sign-in");
            System.out.println("Started " + activity.getClass().getSimpleName() + " on " + standIn.origin()
                    + "; signing in as the seed's first user.");
            TestSupport.signInThroughDialog(dialog);

            // More than two rows means at least one status besides the refresh header and the
            // load-more footer; the seed's size is not assumed.
            TestSupport.waitFor("the home list", () -> {
                ListView shown = (ListView) activity.findViewById(R.id.ptr_list_timeline);
                return shown != null && shown.getAdapter() != null && shown.getAdapter().getCount() > 2;
            });
            ListView list = (ListView) activity.findViewById(R.id.ptr_list_timeline);
            // The ListView wraps the timeline adapter in a HeaderViewListAdapter for its header
            // and footer, so unwrapping gives counts and data without them.
            TimeLineListViewAdapter adapter = (TimeLineListViewAdapter)
                    ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
            System.out.println("Home list, " + adapter.getCount() + " rows:");
            for (WeiboModel model : adapter.getData()) {
                // A repost also prints the reposted status's text after //.
                System.out.println("  " + model.user.screen_name + ": " + model.text
                        + (model.isRepost() ? "  // " + model.retweeted_status.text : ""));
            }

            writePng(activity.getWindow().getDecorView(), "start");
        } finally {
            // Stopped in finally so that a failed step does not leave the StandIn running.
            standIn.stop();
        }
    }

    /**
     * Draws the view at its laid-out size into an ARGB_8888 bitmap and saves it as PNG under
     * target/screenshots, creating the folder first. A view with zero width or height makes
     * createBitmap throw.
     */
    private static void writePng(View root, String name) throws Exception {
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File out = new File("target/screenshots/" + name + ".png");
        out.getParentFile().mkdirs();
        try (OutputStream os = new FileOutputStream(out)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, os);
        }
        System.out.println("Screen written to " + out.getPath());
    }
}
