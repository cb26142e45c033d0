/*
 * Fetches a single weibo by id through APIService, sending the signed-in user's token, or an empty
 * string when nobody is signed in.
 */
package me.garvinor.zaber.io.http.requests;

import me.garvinor.zaber.mvvm.model.WeiboModel;

public class ShowRequest extends BaseTokenedRequest<WeiboModel> {

    private String id;

    public ShowRequest(String id) {
        super(WeiboModel.class);
        this.id = id;
    }

    @Override
    public WeiboModel loadDataFromNetwork() throws Exception {
        return getService().show(getToken(), id);
    }



}
