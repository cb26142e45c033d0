/*
 * Pairs one WebView with a small button added to a shared RelativeLayout, so the page can be shown
 * either inside a timeline item or in a WebDialog. loadWebUrl starts the load with the view
 * squeezed to a small height, and the chrome client restores wrap-content height once progress
 * passes 60. attachToItemPage and detach move the WebView into and out of an item container.
 * Tapping the button toggles between showAsGlobalMode, which hands the holder to the dialog and
 * moves the button, and dismissGlobalMode, which puts the view back into the container it came
 * from.
 */
package me.garvinor.zaber.ui.widget;

import android.graphics.Bitmap;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import me.garvinor.zaber.R;
import me.garvinor.zaber.ui.dialog.WebDialog;

/**
 * 用于绑定web与对应的fab，展示在全局
 */

public class WebHolder {
    private static final long FAB_RESET_DURATION  = 300;
    private RelativeLayout rootLayout;
    /**
     * Toggle state for the button; it starts false, so the first tap shows global mode and the
     * next one dismisses it.
     */
    private boolean globalMode = false;
    public String url;
    public WebView webView;
    public TextView fabView;
    private WebDialog dialog;
    private int fabSize;
    private int fabIntervalMargin;
    private int fabBottomMargin;
    /**
     * Global visible bounds of the root layout, captured once in the constructor and used by the
     * translation maths as the frame the button sits in.
     */
    private Rect rootRect;
    public int index;
    /**
     * Container the WebView was in when global mode began; dismissGlobalMode restores the view
     * there and then clears it.
     */
    private ViewGroup lastParent;

    public WebHolder(WebDialog dialog, String url, RelativeLayout parent, int index){
        this.dialog = dialog;
        this.rootLayout = parent;
        this.url = url;
        this.index = index;

        fabView = new TextView(parent.getContext());

        fabSize = parent.getResources().getDimensionPixelSize(R.dimen.web_fab_size);
        fabIntervalMargin = parent.getResources().getDimensionPixelSize(R.dimen.web_fab_interval_margin);
        fabBottomMargin = parent.getResources().getDimensionPixelSize(R.dimen.web_fab_start_margin_bottom);

        RelativeLayout.LayoutParams fabLayoutParams = new RelativeLayout.LayoutParams(fabSize,fabSize);
        fabLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM,RelativeLayout.TRUE);
        fabLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT,RelativeLayout.TRUE);
        // The button is anchored bottom-right, and each index raises it by one interval. For
        // example, a 100 px start margin with a 60 px interval puts index 2 at 100 + 60 × 2 = 220
        // px from the bottom.
        fabLayoutParams.rightMargin = fabIntervalMargin - fabSize;
        fabLayoutParams.bottomMargin = fabBottomMargin + fabIntervalMargin * index;
        fabView.setBackgroundResource(R.drawable.icon);
        parent.addView(fabView,fabLayoutParams);

        fabView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(!globalMode) {
                    showAsGlobalMode();
                    globalMode = true;
                }
                else
                {
                    dismissGlobalMode();
                    globalMode = false;
                }
            }
        });

        webView = new WebView(parent.getContext());
        rootRect = new Rect();
        parent.getGlobalVisibleRect(rootRect);
    }

    /**
     * web attach to activity fragment,for recycled ui
     * @param parent
     */
    public void attachToItemPage(FrameLayout parent) {
        parent.setVisibility(View.VISIBLE);
        webView.setVisibility(View.VISIBLE);
        ViewGroup.LayoutParams webLayoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.WRAP_CONTENT);

        // A View may have only one parent, so addView would throw if the WebView were still inside
        // another container.
        if(webView.getParent() != null) {
            ViewGroup oldParent = (ViewGroup) webView.getParent();
            oldParent.removeView(webView);
        }

        parent.addView(webView,webLayoutParams);
    }

    /**
     * 当对应页面滑动后，保持原位与页面一同移动
     *
     * @param globalTop
     */
    public void onScrollWeb(int globalTop) {
        int marginRight = fabIntervalMargin - fabSize;
        int marginBottom = fabBottomMargin + index * fabIntervalMargin;
        // Recomputes the button's untranslated top-left corner from the same margins the
        // constructor used, so the translation is measured from where the layout places the
        // button.
        int oriY = rootRect.bottom - marginBottom - fabSize;
        int oriX = rootRect.right - marginRight - fabSize;

        int targetX = 100;
        int targetY = globalTop;

        int translationX = targetX - oriX;
        int translationY = targetY - oriY;

        fabView.setTranslationX(translationX);
        fabView.setTranslationY(translationY);
    }

    public void dismissGlobalMode() {
        if(lastParent != null) {
            if(webView.getParent() != null) {
                ViewGroup oldParent = (ViewGroup) webView.getParent();
                oldParent.removeView(webView);
            }
            ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            lastParent.addView(webView, layoutParams);
            lastParent = null;
        }
        dialog.dismiss();
    }

    public void showAsGlobalMode() {
        // The parent is remembered before removal so dismissGlobalMode can return the view to it;
        // with no parent, lastParent keeps whatever value it had.
        if(webView.getParent() != null) {
            lastParent  = (ViewGroup) webView.getParent();
        }
        if(webView.getParent() != null) {
            ViewGroup oldParent = (ViewGroup) webView.getParent();
            oldParent.removeView(webView);
        }
        dialog.attach(this);
        int marginRight = fabIntervalMargin - fabSize;
        int marginBottom = fabBottomMargin + index * fabIntervalMargin;
        int oriY = rootRect.bottom - marginBottom - fabSize;
        int oriX = rootRect.right - marginRight - fabSize;

        // The button goes to the horizontal centre, 200 px down. With a 1080 x 1920 root at the
        // origin, a 120 px button, a 150 px interval, a 100 px start margin and index 1:
        // marginRight = 30 and marginBottom = 250, so oriX = 930 and oriY = 1550. That gives
        // targetX = 480, a translation of -450, and 200 - 1550 = -1350.
        int targetX = (rootLayout.getWidth() - fabSize) / 2;
        int targetY = 200 ;

        int translationX = targetX - oriX;
        int translationY = targetY - oriY;

        fabView.setTranslationX(translationX);
        fabView.setTranslationY(translationY);
    }

    /**
     * Animates the translation set by showAsGlobalMode or onScrollWeb back to zero over 300 ms;
     * dismissGlobalMode does not do this itself.
     */
    public void resetFabPosition() {
        fabView.animate().translationX(0).translationY(0).setDuration(FAB_RESET_DURATION).start();
    }

    protected void detach(ViewGroup webHolder) {
        // GONE doubles as the detached marker, so a second detach on the same holder does nothing;
        // stopLoading halts a page that is still loading.
        if(webView.getVisibility() != View.GONE) {
            webView.setVisibility(View.GONE);
            webView.stopLoading();
            webHolder.removeView(webView);
        }
    }


    public  class SWebViewChromeClient extends WebChromeClient {

        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            // Runs on every progress report above 60, so the listener and the height reset can
            // fire more than once per load, for example at 70 and again at 100.
            if(newProgress>60) {
                if(listener!=null) {
                    listener.onLoadStructure();
                }
                resetWebLayoutParams();
            }
        }

        @Override
        public void onReceivedTitle(WebView view, String title) {
        }

        @Override
        public void onReceivedIcon(WebView view, Bitmap icon) {
        }

        @Override
        public void onReceivedTouchIconUrl(WebView view, String url, boolean precomposed) {

        }
    }

    public void loadWebUrl(String url)
    {
        webView.setVisibility(View.VISIBLE);
        WebSettings webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true);//这句话不要忘记了，否则js没有效果
        webSettings.setDomStorageEnabled(true);
        webView.setWebChromeClient(new SWebViewChromeClient());

        webView.setWebViewClient(new SWebViewClient());
        ViewGroup.LayoutParams params;
        if(webView.getLayoutParams()==null) {
            params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
        else {
            params = webView.getLayoutParams();
        }
        // The view starts only 20 px tall whatever layout params it already had;
        // resetWebLayoutParams restores wrap-content once loading is far enough along.
        params.height = 20;
        webView.setLayoutParams(params);
        webView.loadUrl(url);
    }

    public interface WebListener{
        public void onLoadStructure();
    }

    public class SWebViewClient extends WebViewClient {


        public void onPageStarted(WebView view, String url, Bitmap favicon)
        {
            super.onPageStarted(view, url, favicon);
        }


        public WebResourceResponse shouldInterceptRequest(WebView view, String url)
        {
            return super.shouldInterceptRequest(view, url);
        }


        public void onPageFinished(WebView view, String url)
        {
            super.onPageFinished(view, url);
        }


        public boolean shouldOverrideUrlLoading(WebView view, String url)
        {
            // Returning false lets the WebView itself load each URL it navigates to instead of
            // handing it elsewhere.
            return false;
        }
    }

    /**
     * Optional callback for onProgressChanged; when it is null, no one is told.
     */
    public WebListener listener;

    private void resetWebLayoutParams() {
        ViewGroup.LayoutParams params = webView.getLayoutParams();
        params.height= ViewGroup.LayoutParams.WRAP_CONTENT;
        webView.setLayoutParams(params);
    }
}
