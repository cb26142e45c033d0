/*
 * Reads the screen size from the application's resources, or from the system resources when
 * BaseApplication has no context to give.
 */
package me.garvinor.common.util.helper;

import android.content.Context;
import android.content.res.Resources;
import android.util.DisplayMetrics;

import me.garvinor.common.component.BaseApplication;

/**
 * Facts about the device that need no Context from the caller.
 */
public final class SystemHelper {

    private SystemHelper() {
    }

    /** Screen width in pixels, for the current orientation. */
    public static int getScreenWidth() {
        return getDisplayMetrics().widthPixels;
    }

    /** Screen height in pixels, for the current orientation. */
    public static int getScreenHeight() {
        return getDisplayMetrics().heightPixels;
    }

    private static DisplayMetrics getDisplayMetrics() {
        Context context = BaseApplication.getAppContext();
        // Resources.getSystem needs no Context, so these calls still answer when there is no
        // application context.
        Resources resources = context != null ? context.getResources() : Resources.getSystem();
        return resources.getDisplayMetrics();
    }
}
