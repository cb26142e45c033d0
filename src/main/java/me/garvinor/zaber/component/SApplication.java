/*
 * Sets up the app: registers the application object on the event bus, supplies a RequestManager
 * whose folder name is "zaber", and opens the intro screen on first launch.
 */
package me.garvinor.zaber.component;

import android.content.Intent;
import android.os.Handler;

import me.garvinor.common.component.BaseApplication;
import me.garvinor.common.io.http.RequestManager;
import me.garvinor.zaber.data.BusProvider;
import me.garvinor.zaber.ui.activity.IntroActivity;
import me.garvinor.zaber.util.LocalConfig;

public class SApplication extends BaseApplication {

    public static final String APP_FOLDER_NAME = "zaber";

    /**
     * Counters raised by SendService, which increments the comment counter for each COMMENT start
     * and the repost counter for each REPOST start; nothing shown here reads or resets them.
     */
    public static int energyCommentRequestCount;

    public static int energyRepostRequestCount;

    public static int energyWeiboContent;

    @Override
    public void onCreate() {
        super.onCreate();
        BusProvider.getInstance().register(this);

        if (LocalConfig.isFirstLaunch()) {
            // Posted to run 100 ms later; the intent needs FLAG_ACTIVITY_NEW_TASK because it is
            // started from the application context, not from an activity.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    Intent jumpIntent = new Intent(SApplication.this, IntroActivity.class);
                    jumpIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(jumpIntent);
                }
            }, 100);
        }

    }

    @Override
    protected RequestManager initRequestManager() {
        return new RequestManager(this, APP_FOLDER_NAME);
    }

}
