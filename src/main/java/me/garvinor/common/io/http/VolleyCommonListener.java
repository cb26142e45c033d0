package me.garvinor.common.io.http;

import com.android.volley.Response;

/**
 * Receives the result of a Volley request on the main thread: onResponse with the parsed result,
 * or onErrorResponse with the error.
 */
public abstract class VolleyCommonListener<T> implements CommonRequestListener<T>,
        Response.Listener<T>, Response.ErrorListener {
}
