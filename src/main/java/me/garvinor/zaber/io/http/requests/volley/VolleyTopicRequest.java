/*
 * Searches topics for the query q as a tokened GET. It pages by page number with count entries per
 * page and parses into StatusForm.TopicListFormResult.
 */
package me.garvinor.zaber.io.http.requests.volley;

import me.garvinor.zaber.mvvm.model.StatusForm;

public class VolleyTopicRequest extends VolleyTokenedRequest<StatusForm.TopicListFormResult>{
    public VolleyTopicRequest( String q, int count,  int page) {
        super(StatusForm.TopicListFormResult.class);
        addParams("q",q);
        addParams("count",count);
        addParams("page",page);
    }

    @Override
    public String getUrl() {
        return "https://api.weibo.com/2/search/topics.json";
    }
}
