/*
 * Static accessors for three settings in one private preferences file: a first-launch flag, the
 * stored accounts string and the picture-quality switch. Every call fetches the preferences
 * through SApplication.getAppContext(). Every write uses apply, which updates the in-memory values
 * at once and writes to disk asynchronously, so a getter called right after a setter already sees
 * the new value.
 */
package me.garvinor.zaber.util;

import android.content.Context;
import android.content.SharedPreferences;

import me.garvinor.zaber.component.SApplication;

/**
 * Settings kept in the app's shared preferences, read through the application context.
 */
public final class LocalConfig {

    private static final String PREFERENCES_NAME = "local_config";

    private static final String KEY_FIRST_LAUNCH = "first_launch";

    private static final String KEY_USER_ACCOUNT = "user_account";

    private static final String KEY_HIGH_QUALITY_PIC = "high_quality_pic";

    /**
     * The private constructor leaves only the static methods usable.
     */
    private LocalConfig() {
    }

    private static SharedPreferences getPreferences() {
        return SApplication.getAppContext().getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE);
    }

    /**
     * True until setFirstLaunch(false) is called.
     */
    public static boolean isFirstLaunch() {
        return getPreferences().getBoolean(KEY_FIRST_LAUNCH, true);
    }

    public static void setFirstLaunch(boolean firstLaunch) {
        // apply returns before the disk write finishes, so an immediate crash can lose the flag
        // even though reads in this process already see it.
        getPreferences().edit().putBoolean(KEY_FIRST_LAUNCH, firstLaunch).apply();
    }

    /**
     * The stored accounts as a JSON array, or null when none was stored.
     */
    public static String getUserAccountString() {
        return getPreferences().getString(KEY_USER_ACCOUNT, null);
    }

    public static void putUserAccountString(String accountString) {
        // Per SharedPreferences.Editor, putting null removes the key, after which
        // getUserAccountString returns null again.
        getPreferences().edit().putString(KEY_USER_ACCOUNT, accountString).apply();
    }

    /**
     * When true, lists load middle-size pictures also off Wi-Fi. False by default.
     */
    public static boolean isHighQualityPic() {
        return getPreferences().getBoolean(KEY_HIGH_QUALITY_PIC, false);
    }

    public static void setHighQualityPic(boolean highQualityPic) {
        getPreferences().edit().putBoolean(KEY_HIGH_QUALITY_PIC, highQualityPic).apply();
    }
}
