/*
 * Fetches a page of reposts of one status, chosen by id, as a tokened GET and parses it into
 * StatusForm.RepostsListFormResult.
 */
package me.garvinor.zaber.io.http.requests.volley;

import me.garvinor.zaber.mvvm.model.StatusForm;

public class VolleyRepostListRequest extends VolleyTokenedRequest<StatusForm.RepostsListFormResult>{
    public VolleyRepostListRequest(String id, int count) {
        super(StatusForm.RepostsListFormResult.class);
        addParams("id",id);
        addParams("count",count);
    }

    /**
     * Sends the same request plus max_id, the cursor for the following page.
     */
    public VolleyRepostListRequest(String id, int count, String max_id){
        super(StatusForm.RepostsListFormResult.class);
        addParams("id",id);
        addParams("count",count);
        addParams("max_id",max_id);
    }

    @Override
    public String getUrl() {
        return "https://api.weibo.com/2/statuses/repost_timeline.json";
    }
}
