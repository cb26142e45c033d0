/*
 * Posts a new comment on a status and parses the reply into a WeiboModel. Parameters travel as
 * strings, so comment_ori is sent as 1 for true and 0 for false.
 */
package me.garvinor.zaber.io.http.requests.volley;

import com.android.volley.Request;

import me.garvinor.zaber.mvvm.model.WeiboModel;

public class VolleyCommentRequest extends VolleyTokenedRequest<WeiboModel> {
    public VolleyCommentRequest(String id, String text ,boolean commentOri) {
        super(WeiboModel.class);
        addParams("id",id);
        addParams("comment",text);
        addParams("comment_ori",commentOri?1:0);
    }

    @Override
    public int getRequestMethod() {
        return Request.Method.POST;
    }

    @Override
    public String getUrl() {
        return "https://api.weibo.com/2/comments/create.json";
    }
}
