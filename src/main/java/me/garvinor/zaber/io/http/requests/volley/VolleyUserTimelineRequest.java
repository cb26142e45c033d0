/*
 * Fetches the statuses of one user, named by screen name, as a tokened GET. Replies reuse
 * StatusForm.FriendsTimeLineFormResult, the same type the friends timeline parses into.
 */
package me.garvinor.zaber.io.http.requests.volley;

import me.garvinor.zaber.mvvm.model.StatusForm;

public class VolleyUserTimelineRequest extends VolleyTokenedRequest<StatusForm.FriendsTimeLineFormResult>{
    public VolleyUserTimelineRequest(String screenname, int count){
        super(StatusForm.FriendsTimeLineFormResult.class);
        addParams("screen_name",screenname);
        addParams("count",count);
    }

    /**
     * max_id is the cursor for the following page. The four-argument form also sends feature.
     */
    public VolleyUserTimelineRequest(String screenname, int count, String max_id){
        super(StatusForm.FriendsTimeLineFormResult.class);
        addParams("screen_name",screenname);
        addParams("count",count);
        addParams("max_id",max_id);
    }

    public VolleyUserTimelineRequest(String screenname, int count, String max_id, String feature) {
        super(StatusForm.FriendsTimeLineFormResult.class);
        addParams("screen_name",screenname);
        addParams("count",count);
        addParams("feature",feature);
        addParams("max_id",max_id);
    }

    @Override
    public String getUrl() {
        return "https://api.weibo.com/2/statuses/user_timeline.json";

    }


}
