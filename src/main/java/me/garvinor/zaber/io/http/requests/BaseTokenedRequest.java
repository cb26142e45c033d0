/*
 * Base for RoboSpice Retrofit requests that run through APIService and must send the signed-in
 * user's access token.
 */
package me.garvinor.zaber.io.http.requests;

import com.octo.android.robospice.request.retrofit.RetrofitSpiceRequest;

import me.garvinor.zaber.data.account.AccountManager;
import me.garvinor.zaber.io.http.api.APIService;
import me.garvinor.zaber.mvvm.model.UserModel;

/**
 *
 * Base Tokened request, use to fetch datas from network.
 */
public abstract class BaseTokenedRequest<T> extends RetrofitSpiceRequest<T, APIService> {

    /**
     * Ties the result type to the APIService interface that subclasses reach through getService().
     */
    public BaseTokenedRequest(Class<T> clazz) {
        super(clazz, APIService.class);
    }

    /**
     * Returns an empty string rather than null when no user is signed in, so callers never get
     * null.
     */
    protected String getToken() {
        UserModel user = AccountManager.getInstance().getUser();
        return user == null? "" : user.token;
    }
}
