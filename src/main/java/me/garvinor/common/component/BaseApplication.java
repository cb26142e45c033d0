/*
 * Publishes the application context and a subclass-built RequestManager through static getters, so
 * code such as Photo can use them without a Context of its own.
 */
package me.garvinor.common.component;

import android.app.Application;
import android.content.Context;

import me.garvinor.common.io.http.RequestManager;

/**
 * Keeps the application context and the request manager in static fields, so code without a
 * Context can reach both. Both are set in onCreate, before a subclass's own onCreate code runs.
 */
public abstract class BaseApplication extends Application {

    private static Context sAppContext;

    private static RequestManager sRequestManager;

    @Override
    public void onCreate() {
        super.onCreate();
        sAppContext = getApplicationContext();
        // This runs after the context is stored, so a subclass may call getAppContext from
        // initRequestManager.
        sRequestManager = initRequestManager();
    }

    protected abstract RequestManager initRequestManager();

    public static Context getAppContext() {
        return sAppContext;
    }

    /**
     * Null before onCreate; Photo then finds no cache, and its loads fail.
     */
    public static RequestManager getRequestManager() {
        return sRequestManager;
    }
}
