/*
 * Retrofit interface for the API; each method makes a GET request to its annotated path, and each
 * @Query argument becomes a query parameter of that name.
 */
package me.garvinor.zaber.io.http.api;

import me.garvinor.zaber.mvvm.model.StatusForm;
import me.garvinor.zaber.mvvm.model.WeiboModel;

import retrofit.http.GET;
import retrofit.http.Query;

public interface APIService {

    @GET(APIConstants.PATH_SHOW)
    WeiboModel show(@Query("access_token") String accessToken, @Query("id") String id);
    /**
     * Requests use count, max_id and feature for paging and filtering; FriendsTimeLineRequest
     * supplies all three.
     */
    @GET(APIConstants.PATH_FRIENDS_TIMELINE)
    StatusForm.FriendsTimeLineFormResult getFriendsTimeline(@Query("access_token") String accessToken, @Query("count") int count,
                                                            @Query("max_id") String maxId, @Query("feature") int feature);
}
