/*
 * Holds the stored login: the uid, the access token and the two expiry strings.
 * VolleyTokenedRequest reads token from it, and isValid requires both uid and token to be non-null
 * and non-empty.
 */
package me.garvinor.zaber.mvvm.model;

import android.text.TextUtils;

import me.garvinor.common.mvvm.model.BaseModel;

public class UserModel extends BaseModel{
    public UserModel(String uid,String token,String remind_in,String expires_in){
        this.token = token;
        this.uid = uid;
        this.remind_in = remind_in;
        this.expires_in = expires_in;
    }

    public String token;
    public String remind_in;
    public String expires_in;
    public String uid;

    public boolean isValid(){
        return !TextUtils.isEmpty(uid) && !TextUtils.isEmpty(token);
    }

    @Override
    public int getViewType() {
        return 0;
    }
}
