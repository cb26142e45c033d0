/*
 * Holds the steps the tests share: clearing static state, starting the StandIn, pumping the main
 * looper until a condition holds, and completing OAuth sign-in over HttpURLConnection. reset must
 * run before startStandIn, since reset clears the zaber.api property that startStandIn sets and
 * that the app takes its API origin from. Both sign-in helpers depend on the authorize endpoint
 * answering with a redirect whose Location holds the code, which is why open turns off redirect
 * following.
 */
package me.garvinor.zaber;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.net.Uri;
import android.os.Looper;
import android.webkit.WebView;

import com.squareup.otto.Bus;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Scanner;
import java.util.Map;
import java.util.function.BooleanSupplier;

import me.garvinor.zaber.component.SApplication;
import me.garvinor.zaber.data.BusProvider;
import me.garvinor.zaber.data.account.AccountManager;
import me.garvinor.zaber.mvvm.model.UserModel;
import me.garvinor.zaber.ui.dialog.AuthDialog;
import me.garvinor.zaber.util.NetworkUtil;
import me.garvinor.zaber.util.helper.AuthHelper;
import me.garvinor.zaber.util.helper.WeiboDataManager;
import standin.StandIn;

/**
 * Shared test steps. Robolectric keeps static fields between the tests of one sandbox, so each
 * test starts by clearing the app's process-wide state.
 */
public final class TestSupport {

    private TestSupport() {
    }

    public static void reset() throws Exception {
        // Nulls the singleton fields by reflection so that nothing from an earlier test's
        // instances carries over. A renamed field makes getDeclaredField throw
        // NoSuchFieldException.
        setStatic(AccountManager.class, "instance", null);
        setStatic(WeiboDataManager.class, "instance", null);
        // NetworkUtil keeps the ConnectivityManager of the first application it saw.
        setStatic(NetworkUtil.class, "mConnectivityManager", null);
        // Empties Otto's private handler and producer maps, dropping registrations left by objects
        // of earlier tests so that they get no events.
        Bus bus = BusProvider.getInstance();
        for (String name : new String[]{"handlersByType", "producersByType"}) {
            Field field = Bus.class.getDeclaredField(name);
            field.setAccessible(true);
            ((Map<?, ?>) field.get(bus)).clear();
        }
        // These static counters would otherwise keep counting across tests.
        SApplication.energyCommentRequestCount = 0;
        SApplication.energyRepostRequestCount = 0;
        SApplication.energyWeiboContent = 0;
        System.clearProperty("zaber.api");
    }

    /**
     * Runs the main looper until the condition holds, letting background threads (Volley, the
     * picture loader) finish their work and post their results.
     */
    public static void waitFor(String what, BooleanSupplier condition) throws InterruptedException {
        // Polls every 20 ms for up to 10 s of wall-clock time, idling the main looper before each
        // check so that results just posted are seen. On timeout the test fails with the name of
        // what it was waiting for.
        long deadline = System.currentTimeMillis() + 10000;
        while (System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            Thread.sleep(20);
        }
        fail("timed out waiting for " + what);
    }

    /**
     * Starts the stand-in and points the app's API setting at it.
     */
    public static StandIn startStandIn(String seedJson) throws IOException {
        StandIn standIn = StandIn.start(seedJson);
        // The property is JVM-wide, so the StandIn started last is the one the app talks to.
        System.setProperty("zaber.api", standIn.origin());
        return standIn;
    }

    /**
     * Plays the WebView's part of sign-in, as a browser would: fetches the URL the dialog's
     * WebView was asked to load and hands the redirect it answers with to the WebViewClient.
     */
    public static void signInThroughDialog(AuthDialog dialog) throws IOException {
        WebView webView = (WebView) dialog.findViewById(R.id.webview_dialog_auth);
        // With redirects off, getHeaderField makes the request, and the Location header is the
        // callback URL carrying either a code or an error.
        HttpURLConnection connection = open(shadowOf(webView).getLastLoadedUrl());
        String location = connection.getHeaderField("Location");
        connection.disconnect();
        // The dialog learns of the callback through onPageStarted, the same call a WebView makes
        // when it starts loading the redirect.
        shadowOf(webView).getWebViewClient().onPageStarted(webView, location, null);
    }

    /**
     * Signs in on the stand-in over HTTP, without the app, and stores that account as the app's
     * user. Returns the token.
     */
    public static String storeSignedInUser() throws IOException {
        HttpURLConnection connection = open(AuthHelper.WeiboAuth.getAuthorizeUrl());
        String code = Uri.parse(connection.getHeaderField("Location")).getQueryParameter("code");
        connection.disconnect();
        // Builds a form body from the app's token parameters, encoding the values but not the
        // keys, in the map's order. For example, {a=1, b=x y} gives a=1&b=x%20y.
        StringBuilder form = new StringBuilder();
        for (Map.Entry<String, String> entry : AuthHelper.WeiboAuth.getAuthorizeParam(code).entrySet()) {
            form.append(form.length() == 0 ? "" : "&").append(entry.getKey()).append('=')
                    .append(Uri.encode(entry.getValue()));
        }
        connection = open(System.getProperty("zaber.api") + "/oauth2/access_token");
        // setDoOutput turns the request into a POST.
        connection.setDoOutput(true);
        try (OutputStream out = connection.getOutputStream()) {
            out.write(form.toString().getBytes(StandardCharsets.UTF_8));
        }
        AuthHelper.WeiboAuth.User user;
        try (InputStream in = connection.getInputStream()) {
            // The \\A delimiter makes next() return the whole body; an empty body makes it throw
            // NoSuchElementException.
            user = new com.google.gson.Gson().fromJson(
                    new Scanner(in, "UTF-8").useDelimiter("\\A").next(), AuthHelper.WeiboAuth.User.class);
        }
        AccountManager.getInstance().addUser(
                new UserModel(user.uid, user.access_token, user.remind_in, user.expires_in));
        return user.access_token;
    }

    private static HttpURLConnection open(String url) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        // Redirects are read, not followed, because the code or error lives in the Location
        // header.
        connection.setInstanceFollowRedirects(false);
        return connection;
    }

    private static void setStatic(Class<?> type, String name, Object value) throws Exception {
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        // A null target writes the static field; a static final field would throw
        // IllegalAccessException instead.
        field.set(null, value);
    }
}
