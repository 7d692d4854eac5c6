/*
 * A WebView built on the Tencent X5 SDK that keeps web links inside the view and hands other URI
 * schemes to external apps. The two-argument constructor installs the client and enables
 * JavaScript, DOM storage, caching and zoom. The one-argument constructor only sets a transparent
 * background, so it applies neither the client nor those settings. Link routing lives in the
 * static shouldOverrideUrlLoading, which the client delegates to and which accepts any context and
 * view.
 */
package net.brinono.molong.webview;

import android.annotation.SuppressLint;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.Log;
import android.widget.Toast;

import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;

import java.net.URISyntaxException;

import net.brinono.molong.APPConst;
import net.brinono.molong.R;

public class X5WebView extends WebView {

    // Client to used for callbacks from browser.
    private WebViewClient client = new WebViewClient() {
      /**
         * 防止加载网页时调起系统浏览器
         */
        @Override
      public boolean shouldOverrideUrlLoading(WebView view, String url)
      {
          // Passes this view's own context, so toasts and activity launches use it.
          return X5WebView.shouldOverrideUrlLoading(X5WebView.this.getContext(), view, url);
      }
    };

    /**
     * WebView初始化
     */
    public X5WebView(Context context) {
        super(context);
        this.setBackgroundColor(Color.TRANSPARENT);
    }

    /**
     * WebView初始化
     */
    @SuppressLint("SetJavaScriptEnabled") public X5WebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.setWebViewClient(client);
        initWebViewSettings();

        this.getView().setClickable(true);
    }

    public static boolean shouldOverrideUrlLoading(Context context, WebView view, String url)
    {
        Log.d(APPConst.GAME_TAG, "shouldOverrideUrlLoading " + url);

        if (!url.startsWith("http") && !url.startsWith("https") && !url.startsWith("ftp"))
        {
            Intent intent;
            try {
                // URI_INTENT_SCHEME turns intent: URIs into their encoded action and extras, and
                // other schemes into a plain view Intent carrying the URI.
                intent = Intent.parseUri(url, Intent.URI_INTENT_SCHEME);
            } catch (URISyntaxException e) {
                Toast.makeText(context, R.string.tip_not_supported_uri,
                        Toast.LENGTH_SHORT).show();
                Log.e(APPConst.GAME_TAG, "URISyntaxException: " + e.getLocalizedMessage());
                // Returning false lets the web view try to load the unparseable URL itself.
                return false;
            }

            // Adding BROWSABLE and clearing the component and selector limits the launch to
            // activities that accept browsable links, instead of a target named inside the URI.
            intent.addCategory(Intent.CATEGORY_BROWSABLE);
            intent.setComponent(null);
            intent.setSelector(null);

            try {
                context.startActivity(intent);
            } catch (ActivityNotFoundException ex) {
                Toast.makeText(context, R.string.tip_not_supported_uri,
                        Toast.LENGTH_SHORT).show();
                Log.e(APPConst.GAME_TAG, "ActivityNotFoundException: " + ex.getLocalizedMessage());
                return false;
            }
        } else {
            // Loading here and returning true keeps navigation in this view rather than an
            // external browser.
            view.loadUrl(url);
            return true;
        }


        // Reached only after a successful external launch; true stops the view from also loading
        // the URI.
        return true;
    }

    private void initWebViewSettings() {
        WebSettings webSetting = this.getSettings();
        webSetting.setJavaScriptEnabled(true);
        webSetting.setJavaScriptCanOpenWindowsAutomatically(true);
        webSetting.setAllowFileAccess(true);
        webSetting.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
        webSetting.setSupportZoom(true);
        webSetting.setBuiltInZoomControls(true);
        webSetting.setUseWideViewPort(true);
        webSetting.setSupportMultipleWindows(true);
        webSetting.setAppCacheEnabled(true);
        webSetting.setDomStorageEnabled(true);
        webSetting.setGeolocationEnabled(true);
        // Long.MAX_VALUE leaves the app cache size effectively unbounded.
        webSetting.setAppCacheMaxSize(Long.MAX_VALUE);
        webSetting.setPluginState(WebSettings.PluginState.ON_DEMAND);
        webSetting.setCacheMode(WebSettings.LOAD_DEFAULT);
        // JavaScript in file: pages may read local files, because file access is on above, but it
        // is not granted access to content from any origin.
        webSetting.setAllowUniversalAccessFromFileURLs(false);
    }
}
