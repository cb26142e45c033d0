/*
 * Treats a Volley error with HTTP status 400 or 403 as expired authorization; an error without a
 * response is not.
 */
package me.garvinor.zaber.util;

import com.android.volley.VolleyError;

public class StatusUtil {

    public static boolean isAuthExpire(VolleyError error){
        return error != null && error.networkResponse != null && (error.networkResponse.statusCode == 403 || error.networkResponse.statusCode == 400);
    }

}
