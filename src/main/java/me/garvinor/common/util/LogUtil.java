/*
 * Logs any object at error level; a null value is printed as the text null.
 */
package me.garvinor.common.util;

import android.util.Log;

public final class LogUtil {

    private LogUtil() {
    }

    public static void logE(String tag, Object value) {
        Log.e(tag, String.valueOf(value));
    }
}
