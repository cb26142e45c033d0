/*
 * Builds the POST that exchanges the caller's parameter map for a login result, sending that map
 * as is, and turns the JSON reply into an AuthHelper.WeiboAuth.User through Gson, with cache
 * headers taken from the response.
 */
package me.garvinor.zaber.io.http.requests.volley;

import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;
import com.google.gson.Gson;

import java.util.Map;

import me.garvinor.common.io.http.volley.BaseVolleyRequest;
import me.garvinor.common.io.http.volley.IVolleyActionDelivery;
import me.garvinor.zaber.util.helper.AuthHelper;

public class AuthRequest extends BaseVolleyRequest<AuthHelper.WeiboAuth.User> {
    /**
     * Holds the caller's own map by reference, so changes the caller makes later show up in the
     * request.
     */
    private Map<String,String> params;
    public AuthRequest(Map<String,String> params){
        super();
        this.params = params;
    }

    @Override
    public Map<String, String> getParams() {
        return params;
    }

    @Override
    public int getRequestMethod() {
        return Request.Method.POST;
    }

    @Override
    public String getUrl() {
        return "https://api.weibo.com/oauth2/access_token";
    }

    @Override
    public IVolleyActionDelivery<AuthHelper.WeiboAuth.User> getActionDelivery() {
        // A new delivery object is built on each call. It decodes the body bytes with the platform
        // default charset before Gson maps them.
        return new IVolleyActionDelivery<AuthHelper.WeiboAuth.User>() {
            @Override
            public Response<AuthHelper.WeiboAuth.User> parseNetworkResponse(NetworkResponse response) {
                Gson gson = new Gson();
                String result = new String(response.data);
                AuthHelper.WeiboAuth.User weiboUser = gson.fromJson(result,AuthHelper.WeiboAuth.User.class);
                return Response.success(weiboUser, HttpHeaderParser.parseCacheHeaders(response));
            }
        };
    }
}
