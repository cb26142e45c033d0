/*
 * Posts a favorite or an unfavorite for one status id and parses the reply into
 * StatusForm.FavFormResult. The flag passed in chooses the endpoint when the URL is read.
 */
package me.garvinor.zaber.io.http.requests.volley;

import com.android.volley.Request;

import me.garvinor.zaber.mvvm.model.StatusForm;

/**
 * 收藏
 */
public class VolleyFavoriteRequest extends VolleyTokenedRequest<StatusForm.FavFormResult>{
    private boolean isFavorite = true;
    public VolleyFavoriteRequest(String id,boolean fav) {
        super(StatusForm.FavFormResult.class);
        addParams("id",id);
        this.isFavorite = fav;
    }

    @Override
    public int getRequestMethod() {
        return Request.Method.POST;
    }

    @Override
    public String getUrl() {
        // True gives the create path and false gives the destroy path.
        return "https://api.weibo.com/2" + (isFavorite?"/favorites/create.json":"/favorites/destroy.json");
    }
}
