/*
 * Checks how RequestManager builds, sends and delivers requests, using an HttpServer on a free
 * local port that answers every request with one line made of its method, raw query and body. Each
 * request comes from request(), and each listener from listener(), which records a line in
 * results. That line holds the listener's name, whether the callback ran on the main looper, and
 * whether executeRequest had already returned. Tests then wait on results and compare the recorded
 * lines with exact strings.
 */
package me.garvinor.zaber;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.Looper;

import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.sun.net.httpserver.HttpServer;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Scanner;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import me.garvinor.common.io.http.RequestManager;
import me.garvinor.common.io.http.VolleyCommonListener;
import me.garvinor.common.io.http.volley.BaseVolleyRequest;
import me.garvinor.common.io.http.volley.IVolleyActionDelivery;
import me.garvinor.zaber.component.SApplication;

/**
 * RequestManager's rules against a small local server that answers every request with its own
 * method, query and body.
 */
@RunWith(RobolectricTestRunner.class)
public class RequestManagerTest {

    /**
     * Bound to port 0 in setUp, so the system picks a free port; getUrl reads it back from this
     * field.
     */
    private HttpServer server;
    /**
     * Synchronized because listener callbacks add to it while the waitFor checks read it, and
     * these may run on different threads.
     */
    private final List<String> results = Collections.synchronizedList(new ArrayList<String>());
    /**
     * False only while run() is inside executeRequest, so a callback delivered before
     * executeRequest returns records "inside-execute".
     */
    private boolean returned;

    @Before
    public void setUp() throws Exception {
        TestSupport.reset();
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            // The \A delimiter makes the whole body a single token; an empty body has no token, so
            // hasNext is false and "" is used.
            Scanner body = new Scanner(exchange.getRequestBody(), "UTF-8").useDelimiter("\\A");
            // For a GET with an empty body this gives "GET ?count=20&max_id=7 " with a trailing
            // space; a POST has no query, so getRawQuery returns null and the line reads "POST
            // ?null ...".
            byte[] answer = (exchange.getRequestMethod() + " ?" + exchange.getRequestURI().getRawQuery()
                    + " " + (body.hasNext() ? body.next() : "")).getBytes(StandardCharsets.UTF_8);
            // The length is the exact byte count, so the client reads exactly the answer and no
            // more.
            exchange.sendResponseHeaders(200, answer.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(answer);
            }
        });
        server.start();
    }

    @After
    public void tearDown() {
        server.stop(0);
    }

    @Test
    public void getSendsParamsAsQueryWithoutNullsAndDeliversOnMainThreadAfterReturn() throws Exception {
        // The line "get main-thread after-return" shows that the callback ran on the main looper
        // and only after executeRequest had returned.
        run(request(Request.Method.GET, true), "get");
        TestSupport.waitFor("the answer", () -> !results.isEmpty());
        // The query keeps the map's insertion order and leaves out feature, whose value is null.
        assertEquals("get main-thread after-return: GET ?count=20&max_id=7 ", results.get(0));
    }

    @Test
    public void postSendsParamsAsFormBodyAndNullParseIsAnError() throws Exception {
        run(request(Request.Method.POST, true), "post");
        // Both requests run at once and may finish in either order, so the asserts below use
        // contains rather than positions.
        run(request(Request.Method.POST, false), "unparsed");
        TestSupport.waitFor("both answers", () -> results.size() == 2);
        // The form body ends each pair with "&" and leaves out the null feature, while the URL
        // keeps no query at all.
        assertTrue(results.contains("post main-thread after-return: POST ?null count=20&max_id=7&"));
        // A delivery that returns null from parseNetworkResponse reaches onErrorResponse as a
        // ParseError.
        assertTrue(results.contains("unparsed main-thread after-return error: ParseError"));
    }

    @Test
    public void cancelRequestByTagDeliversNothingForThatTag() throws Exception {
        RequestManager manager = SApplication.getRequestManager();
        Object tag = new Object();
        manager.executeRequest(request(Request.Method.GET, true), listener("first"), tag);
        manager.executeRequest(request(Request.Method.POST, true), listener("second"), tag);
        manager.executeRequest(request(Request.Method.GET, true), listener("other"), new Object());
        // Both tagged requests are cancelled right after they are queued; the third, with its own
        // tag, is not affected.
        manager.cancelRequest(tag);
        TestSupport.waitFor("the other answer", () -> !results.isEmpty());
        // The pause gives any cancelled request time to deliver before the count is taken; a late
        // delivery would make the size larger than 1.
        Thread.sleep(300);
        TestSupport.waitFor("nothing more", () -> true);
        assertEquals(1, results.size());
        assertTrue(results.get(0).startsWith("other "));
    }

    private void run(BaseVolleyRequest<String> request, String name) {
        returned = false;
        // The request object also serves as its own tag.
        SApplication.getRequestManager().executeRequest(request, listener(name), request);
        returned = true;
    }

    private VolleyCommonListener<String> listener(final String name) {
        return new VolleyCommonListener<String>() {
            @Override
            public void onResponse(String response) {
                results.add(prefix() + ": " + response);
            }

            @Override
            public void onErrorResponse(VolleyError error) {
                results.add(prefix() + " error: " + error.getClass().getSimpleName());
            }

            private String prefix() {
                // Example: a listener named "post" called on the main looper after run() returned
                // gives the prefix "post main-thread after-return".
                return name + (Looper.myLooper() == Looper.getMainLooper() ? " main-thread" : " other-thread")
                        + (returned ? " after-return" : " inside-execute");
            }
        };
    }

    /** A request to the local server with count=20, max_id=7 and a null feature. */
    private BaseVolleyRequest<String> request(final int method, final boolean parses) {
        return new BaseVolleyRequest<String>() {
            @Override
            public int getRequestMethod() {
                return method;
            }

            @Override
            public String getUrl() {
                return "http://127.0.0.1:" + server.getAddress().getPort() + "/x";
            }

            @Override
            public Map<String, String> getParams() {
                // LinkedHashMap keeps the order count, feature, max_id, which is the order the
                // expected query and body strings assume.
                Map<String, String> params = new LinkedHashMap<>();
                params.put("count", "20");
                params.put("feature", null);
                params.put("max_id", "7");
                return params;
            }

            @Override
            public IVolleyActionDelivery<String> getActionDelivery() {
                return new IVolleyActionDelivery<String>() {
                    @Override
                    public Response<String> parseNetworkResponse(NetworkResponse response) {
                        // When parses is false the delivery returns null instead of a Response;
                        // postSendsParamsAsFormBodyAndNullParseIsAnError relies on this.
                        return parses ? Response.success(new String(response.data, StandardCharsets.UTF_8), null) : null;
                    }
                };
            }
        };
    }
}
