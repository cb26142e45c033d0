/*
 * Looks up one user as a tokened GET and parses the reply into StatusForm.UserFormResult.
 */
package me.garvinor.zaber.io.http.requests.volley;

import com.android.volley.Request;

import me.garvinor.zaber.mvvm.model.StatusForm;

/**
 * 通过UID或者昵称获取用户信息
 */
public class VolleyUserRequest extends VolleyTokenedRequest<StatusForm.UserFormResult>{

    public VolleyUserRequest( String value,boolean isUID) {
        super(StatusForm.UserFormResult.class);
        // The flag picks exactly one of uid or screen_name to send, so value must be of the kind
        // chosen.
        if(isUID){
            addParams("uid",value);
        }else {
            addParams("screen_name",value);
        }
    }

    @Override
    public int getRequestMethod() {
        return Request.Method.GET;
    }

    @Override
    public String getUrl() {
        return "https://api.weibo.com/2/users/show.json";
    }
}
