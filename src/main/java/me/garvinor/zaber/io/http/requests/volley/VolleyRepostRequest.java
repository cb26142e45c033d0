/*
 * Posts a repost of a status with new text and parses the created status into a WeiboModel. The
 * RepostType sets the is_comment value that is sent.
 */
package me.garvinor.zaber.io.http.requests.volley;

import com.android.volley.Request;

import me.garvinor.zaber.mvvm.model.WeiboModel;

public class VolleyRepostRequest extends VolleyTokenedRequest<WeiboModel> {
    public VolleyRepostRequest(String id, String status, RepostType type) {
        super(WeiboModel.class);
        addParams("id",id);
        addParams("status",status);
        // A null type throws NullPointerException here. Otherwise NO sends 0, COMMENT_CURRENT
        // sends 1 and COMMENT_ORIGIN sends 2.
        addParams("is_comment",type.content);
    }

    @Override
    public int getRequestMethod() {
        return Request.Method.POST;
    }

    @Override
    public String getUrl() {
        return "https://api.weibo.com/2/statuses/repost.json";
    }

    public enum RepostType{
        NO(0),
        COMMENT_CURRENT(1),
        COMMENT_ORIGIN(2);
        int content;
        RepostType(int content){
            this.content = content;
        }
    }
}
