/*
 * Shared base for the calls that carry a token. The constructor puts the current account's access
 * token into a fresh map, and subclasses then add their own entries and a URL. Every reply is
 * decoded as default-charset text and mapped by Gson onto the class passed in. Requests use GET
 * unless a subclass overrides it.
 */
package me.garvinor.zaber.io.http.requests.volley;

import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;
import com.google.gson.Gson;

import java.util.HashMap;
import java.util.Map;

import me.garvinor.common.io.http.volley.BaseVolleyRequest;
import me.garvinor.common.io.http.volley.IVolleyActionDelivery;
import me.garvinor.zaber.data.account.AccountManager;
import me.garvinor.zaber.mvvm.model.UserModel;

public abstract class VolleyTokenedRequest<T> extends BaseVolleyRequest<T>{
    private Map<String,String> params;
    private Class<T> clazz;
    /**
     * This field is static and every constructor call replaces it, so all instances parse with
     * whichever Gson was created last.
     */
    private static Gson mGson;
    public VolleyTokenedRequest(Class<T> clazz){
        super();
        mGson = new Gson();
        this.clazz = clazz;
        params = new HashMap<>();
        // This runs before any subclass constructor body, so access_token is always the first key
        // set. A subclass that adds the same key replaces it.
        addParams("access_token",getToken());
    }

    protected void addParams(String key,int value){
        // Numbers are stored as decimal strings; for example, 20 becomes "20".
        params.put(key,value+"");
    }

    protected void addParams(String key,String value){
        params.put(key,value);
    }

    @Override
    public int getRequestMethod() {
        return Request.Method.GET;
    }

    @Override
    public IVolleyActionDelivery<T> getActionDelivery() {
        return volleyActionDelivery;
    }

    @Override
    public Map<String,String> getParams(){
        return params;
    }

    /**
     * Returns an empty string when no account is stored, so the request is still sent with a blank
     * token.
     */
    protected String getToken(){
        UserModel userModel = AccountManager.getInstance().getUser();
        return userModel==null?"":userModel.token;
    }

    public IVolleyActionDelivery<T> volleyActionDelivery = new IVolleyActionDelivery<T>() {
        @Override
        public Response<T> parseNetworkResponse(NetworkResponse response) {
            String data = new String(response.data);
            T result = mGson.fromJson(data,clazz);
            return Response.success(result, HttpHeaderParser.parseCacheHeaders(response));
        }
    };
}
