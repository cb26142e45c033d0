/*
 * Declares the single parsing step that turns a raw Volley network response into a typed Response.
 */
package me.garvinor.common.io.http.volley;

import com.android.volley.NetworkResponse;
import com.android.volley.Response;

/**
 * Parses a request's network response on Volley's network thread. A null result counts as a
 * parse error.
 */
public interface IVolleyActionDelivery<T> {
    Response<T> parseNetworkResponse(NetworkResponse response);
}
