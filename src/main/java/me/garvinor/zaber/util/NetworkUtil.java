/*
 * Reports whether the active network is Wi-Fi. The system ConnectivityManager is fetched once from
 * the application context and cached in a static field, and having no active network counts as not
 * Wi-Fi.
 */
package me.garvinor.zaber.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import me.garvinor.zaber.component.SApplication;

public class NetworkUtil {

    private static ConnectivityManager mConnectivityManager;

    public static boolean isWifi(){
        initManagerIfNeed();
        NetworkInfo activeNetInfo = mConnectivityManager.getActiveNetworkInfo();
        if(activeNetInfo != null && activeNetInfo.getType() == ConnectivityManager.TYPE_WIFI){
            return true;
        }else{
            return false;
        }
    }

    private static void initManagerIfNeed(){
        if(mConnectivityManager == null){
            mConnectivityManager = (ConnectivityManager)SApplication.getAppContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        }
    }
}
