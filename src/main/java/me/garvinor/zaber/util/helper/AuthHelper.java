/*
 * Builds the pieces of an OAuth2 authorization-code sign-in: the authorize page URL to load, the
 * code taken from the redirect, and the form that trades that code for a token. The same redirect
 * URL goes into both the authorize URL and the exchange form, and the token answer maps onto User.
 */
package me.garvinor.zaber.util.helper;

import android.net.Uri;

import java.util.HashMap;
import java.util.Map;

import me.garvinor.common.io.http.RequestManager;

/**
 * Sign-in through the API's OAuth2 authorization-code flow.
 */
public class AuthHelper {

    public static class WeiboAuth {

        /**
         * Placeholders: put the app key and secret of a registered app here (see README).
         */
        private static final String APP_KEY = "YOUR_APP_KEY";

        private static final String APP_SECRET = "YOUR_APP_SECRET";

        /**
         * The callback the authorize page redirects to; AuthDialog intercepts this prefix.
         */
        private static final String REDIRECT_URL = "https://api.weibo.com/oauth2/default.html";

        private static final String AUTHORIZE_URL = "https://api.weibo.com/oauth2/authorize";

        public static String getAuthorizeUrl() {
            // RequestManager.resolveUrl is applied to the base before the query is added.
            // appendQueryParameter encodes each value, so the redirect URL passes through as one
            // parameter.
            return Uri.parse(RequestManager.resolveUrl(AUTHORIZE_URL)).buildUpon()
                    .appendQueryParameter("client_id", APP_KEY)
                    .appendQueryParameter("redirect_uri", REDIRECT_URL)
                    .appendQueryParameter("response_type", "code")
                    .build().toString();
        }

        /**
         * The code parameter of the callback URL, or null when it has none.
         */
        public static String getCode(String redirectUrl) {
            // getQueryParameter returns the decoded value, and it returns null when the URL has no
            // query or no code key.
            return Uri.parse(redirectUrl).getQueryParameter("code");
        }

        /**
         * The form fields that exchange the code for a token.
         */
        public static Map<String, String> getAuthorizeParam(String code) {
            // A new map is built on each call, so callers may add fields without affecting other
            // calls.
            Map<String, String> params = new HashMap<>();
            params.put("client_id", APP_KEY);
            params.put("client_secret", APP_SECRET);
            params.put("grant_type", "authorization_code");
            params.put("code", code);
            // Under OAuth2 this must equal the redirect_uri sent with the authorize request, which
            // is why both read the same constant.
            params.put("redirect_uri", REDIRECT_URL);
            return params;
        }

        /**
         * The token answer. Gson ignores keys that are not declared here.
         */
        public static class User {
            public String uid;
            public String access_token;
            public String remind_in;
            /**
             * expires_in and remind_in are kept as strings, exactly as the answer gives them.
             */
            public String expires_in;
        }
    }
}
