/*
 * Subclasses supply the method, URL, parameters and an IVolleyActionDelivery. RequestManager reads
 * these once per executeRequest and builds a Volley Request from them.
 */
package me.garvinor.common.io.http.volley;

import java.util.Map;

import me.garvinor.common.io.http.ProgressListener;

/**
 * Describes a request that RequestManager runs on Volley: its method, URL, parameters and how the
 * response is parsed. It is not a Volley Request itself, and it keeps identity equality, so it can
 * serve as a map key and as a cancel tag.
 */
public abstract class BaseVolleyRequest<T> {

    private ProgressListener progressListener;

    /**
     * One of Volley's Request.Method values.
     */
    public abstract int getRequestMethod();

    /**
     * Passed through RequestManager.resolveUrl, so a URL on the API origin can be redirected by a
     * system property.
     */
    public abstract String getUrl();

    /**
     * Its parseNetworkResponse runs on Volley's worker thread, and a null return becomes a
     * ParseError.
     */
    public abstract IVolleyActionDelivery<T> getActionDelivery();

    /**
     * Sent as the query string for GET and as the form body otherwise. Entries with a null value
     * are left out. No parameters by default.
     */
    public Map<String, String> getParams() {
        return null;
    }

    /**
     * Kept for stacks that can report download progress. Volley reads a body in one piece, so
     * through RequestManager the listener hears nothing before the response is delivered.
     */
    public void setProgressListener(ProgressListener progressListener) {
        this.progressListener = progressListener;
    }
}
