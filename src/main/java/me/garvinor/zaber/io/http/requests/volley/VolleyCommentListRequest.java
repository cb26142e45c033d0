/*
 * Requests a page of comments for one status as a tokened GET and parses the reply into
 * StatusForm.CommentsListFormResult.
 */
package me.garvinor.zaber.io.http.requests.volley;

import me.garvinor.zaber.mvvm.model.StatusForm;

public class VolleyCommentListRequest extends VolleyTokenedRequest<StatusForm.CommentsListFormResult>{
    public VolleyCommentListRequest(String id, int count) {
        super(StatusForm.CommentsListFormResult.class);
        addParams("id",id);
        addParams("count",count);
    }

    /**
     * Sends the same parameters as the two-argument form plus max_id, the cursor for the next
     * page.
     */
    public VolleyCommentListRequest(String id, int count, String max_id){
        super(StatusForm.CommentsListFormResult.class);
        addParams("id",id);
        addParams("count",count);
        addParams("max_id",max_id);
    }

    @Override
    public String getUrl() {
        return "https://api.weibo.com/2/comments/show.json";
    }
}
