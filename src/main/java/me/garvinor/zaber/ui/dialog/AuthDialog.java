/*
 * Runs a Weibo OAuth login in a non-cancelable dialog and hands the outcome to an
 * AuthResultListener. init sets up a WebView with no cache and no cookies, then loads the
 * authorize page. SWebViewClient checks each page start for the redirect page, reads the
 * authorization code from its URL and exchanges it through an AuthRequest on the application's
 * request manager. The returned uid and token fields become a UserModel passed to onSuccess, while
 * a missing code or a failed request calls onFailure.
 */
package me.garvinor.zaber.ui.dialog;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.android.volley.VolleyError;

import me.garvinor.common.io.http.VolleyCommonListener;
import me.garvinor.common.ui.dialog.BaseDialog;
import me.garvinor.zaber.R;
import me.garvinor.zaber.component.SApplication;
import me.garvinor.zaber.io.http.requests.volley.AuthRequest;
import me.garvinor.zaber.mvvm.model.UserModel;
import me.garvinor.zaber.util.helper.AuthHelper;

public class AuthDialog extends BaseDialog{

    private WebView contentWebView;
    private TextView titleText;

    private AuthResultListener listener;

    public AuthDialog(Context context, AuthResultListener listener) {
        super(context);
        this.listener = listener;
        init();
    }

    private void init(){
        setContentView(R.layout.dialog_auth);
        setCancelAble(false);
        titleText = (TextView)findViewById(R.id.text_dialog_auth_title);
        contentWebView = (WebView)findViewById(R.id.webview_dialog_auth);
        WebSettings settings=contentWebView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setSaveFormData(false);
        settings.setSavePassword(false);
        settings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        settings.setRenderPriority(WebSettings.RenderPriority.HIGH);
        // CookieSyncManager is created before CookieManager is used, which older Android versions
        // require. Existing cookies are then wiped and new ones refused, so each login starts
        // without a previous session.
        CookieSyncManager.createInstance(getContext());
        CookieManager mgr=CookieManager.getInstance();
        mgr.removeAllCookie();
        mgr.setAcceptCookie(false);
        contentWebView.setWebViewClient(new SWebViewClient());
        contentWebView.setWebChromeClient(new SWebViewChromeClient());
        titleText.setText(getContext().getString(R.string.dialog_auth_weibo));
        contentWebView.loadUrl(AuthHelper.WeiboAuth.getAuthorizeUrl());
    }

    public class SWebViewClient extends WebViewClient {
        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            // Any other URL, including a null or empty one, loads normally through the default
            // handling.
            if(TextUtils.isEmpty(url) || !url.startsWith("https://api.weibo.com/oauth2/default.html")) {
                super.onPageStarted(view, url, favicon); return;
            }
            // The redirect page is stopped and replaced by a blank page so it is not displayed;
            // the code is taken from the URL string alone.
            view.stopLoading();
            view.loadUrl("about:blank");
            final String code = AuthHelper.WeiboAuth.getCode(url);
            // An empty or absent code counts as a failure and is reported below without sending
            // any request.
            if(!TextUtils.isEmpty(code)){
                AuthRequest request = new AuthRequest(AuthHelper.WeiboAuth.getAuthorizeParam(code));
                SApplication.getRequestManager().executeRequest(request, new VolleyCommonListener<AuthHelper.WeiboAuth.User>() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        if(listener != null) listener.onFailure(getContext().getString(R.string.auth_failed_request_error));
                    }

                    @Override
                    public void onResponse(AuthHelper.WeiboAuth.User weiboUser) {
                        if(listener != null){
                            UserModel userModel = new UserModel(weiboUser.uid, weiboUser.access_token, weiboUser.remind_in, weiboUser.expires_in);
                            listener.onSuccess(userModel);
                        }
                    }
                }, this);
            }else{
                if(listener != null) listener.onFailure(getContext().getString(R.string.auth_failed_request_error));
            }
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // Returning false lets the WebView load every URL itself, so redirects still pass
            // through onPageStarted, where the code is caught.
            return false;
        }
    }

    /**
     * All four callbacks are empty, so page progress, titles and icons are ignored and the header
     * keeps the text set in init.
     */
    public class SWebViewChromeClient extends WebChromeClient {
        @Override
        public void onProgressChanged(WebView view, int newProgress) {}

        @Override
        public void onReceivedTitle(WebView view, String title) {}

        @Override
        public void onReceivedIcon(WebView view, Bitmap icon) {}

        @Override
        public void onReceivedTouchIconUrl(WebView view, String url, boolean precomposed) {}
    }

    public interface AuthResultListener{
        public void onSuccess(UserModel user);
        public void onFailure(String msg);
    }
}
