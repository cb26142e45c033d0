/*
 * Volley request that fetches a URL with GET and decodes the response body into a GifDrawable,
 * keeping the cache headers the response carries.
 */
package me.garvinor.zaber.io.http.requests;

import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;

import java.io.IOException;

import me.garvinor.common.io.http.volley.BaseVolleyRequest;
import me.garvinor.common.io.http.volley.IVolleyActionDelivery;

import pl.droidsonroids.gif.GifDrawable;

public class GifImgVolleyRequest extends BaseVolleyRequest<GifDrawable> {

    private String url;

    public GifImgVolleyRequest(String url){
        this.url = url;
    }

    @Override
    public int getRequestMethod() {
        return Request.Method.GET;
    }

    @Override
    public String getUrl() {
        return url;
    }

    /**
     * A new delivery object is made on each call, and it holds no state.
     */
    @Override
    public IVolleyActionDelivery<GifDrawable> getActionDelivery() {
        return new IVolleyActionDelivery<GifDrawable>() {
            @Override
            public Response<GifDrawable> parseNetworkResponse(NetworkResponse response) {
                try {
                    // The whole body is decoded from memory in one step.
                    GifDrawable gifDrawable = new GifDrawable(response.data);
                    // Cache metadata comes from the response headers, so Volley can cache the GIF
                    // as the server allows.
                    return Response.success(gifDrawable, HttpHeaderParser.parseCacheHeaders(response));
                } catch (IOException e) {
                    e.printStackTrace();
                }
                // Reached only when decoding throws IOException; the trace is printed and the
                // method returns null.
                return null;
            }
        };
    }
}
