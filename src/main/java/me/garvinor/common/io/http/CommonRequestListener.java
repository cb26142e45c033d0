package me.garvinor.common.io.http;

/**
 * Common parent of the listeners RequestManager accepts: a VolleyCommonListener for Volley
 * requests, a RoboSpice RequestListener that also implements this for SpiceRequests.
 */
public interface CommonRequestListener<T> {
}
