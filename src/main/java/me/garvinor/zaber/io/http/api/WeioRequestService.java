/*
 * Lazily creates one OkHttpClient and gives the same instance to every caller; the synchronized
 * getter keeps two threads from each building a client.
 */
package me.garvinor.zaber.io.http.api;

import com.squareup.okhttp.OkHttpClient;

/**
 * Holds the one OkHttp client shared by the RoboSpice requests.
 */
public class WeioRequestService {

    private static OkHttpClient sOkHttpClient;

    public static synchronized OkHttpClient getOkHttpClient() {
        if (sOkHttpClient == null) {
            sOkHttpClient = new OkHttpClient();
        }
        return sOkHttpClient;
    }
}
