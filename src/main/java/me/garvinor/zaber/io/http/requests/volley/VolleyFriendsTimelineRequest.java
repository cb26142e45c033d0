/*
 * Fetches the friends timeline for the token's account as a GET and parses it into
 * StatusForm.FriendsTimeLineFormResult. The constructors send count, optionally max_id for paging,
 * and optionally feature.
 */
package me.garvinor.zaber.io.http.requests.volley;

import me.garvinor.zaber.mvvm.model.StatusForm;

public class VolleyFriendsTimelineRequest extends VolleyTokenedRequest<StatusForm.FriendsTimeLineFormResult>{
    public VolleyFriendsTimelineRequest(int count){
        super(StatusForm.FriendsTimeLineFormResult.class);
        addParams("count",count);
    }

    public VolleyFriendsTimelineRequest(int count,String max_id){
        super(StatusForm.FriendsTimeLineFormResult.class);
        addParams("count",count);
        addParams("max_id",max_id);
    }

    /**
     * Parameters go into a HashMap, so adding feature before max_id changes nothing in what is
     * sent.
     */
    public VolleyFriendsTimelineRequest(int count, String max_id, String feature) {
        super(StatusForm.FriendsTimeLineFormResult.class);
        addParams("count",count);
        addParams("feature",feature);
        addParams("max_id",max_id);
    }

    @Override
    public String getUrl() {
        return "https://api.weibo.com/2/statuses/friends_timeline.json";

    }


}
