/*
 * Adds a WebView to the header fragment. A subclass assigns webView and then calls initWebView,
 * which sets rendering, zoom, cache and JavaScript options and attaches the client objects. The
 * WebViewClient clears the cache when each page starts and forces a device-width, non-scalable
 * viewport. On a load error it blanks the page, dismisses the progress dialog and shows the
 * no-network prompt. The WebChromeClient dismisses the progress dialog when loading reaches 100.
 * onDestroyView destroys the WebView before the parent's teardown.
 */
package com.cydara.iFilmarts.fragment.base;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.graphics.Bitmap;
import android.os.Build;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.cydara.iFilmarts.config.ServerConfig;
import com.cydara.iFilmarts.widget.FilmartDialog;

/**
 * 带WebView的Fragment基类
 * 
 * 
 */
@SuppressLint("NewApi")
public abstract class BaseWebViewFragment extends BaseHeaderFragment
{

    /**
     * Must be assigned before initWebView, which dereferences it without a null check;
     * destroyWebView sets it back to null.
     */
    protected WebView webView;

    @Override
    public void request()
    {

    }

    @Override
    public void onDestroyView()
    {
        // The WebView is destroyed before the parent's onDestroyView runs.
        destroyWebView();
        super.onDestroyView();
    }

    @Override
    public void onCallback(Object obj)
    {

    }

    @Override
    public void changeLanguage(int currentConfig)
    {

    }

    private class MyWebChromeClient extends WebChromeClient
    {

        @Override
        public void onProgressChanged(WebView view, int newProgress)
        {
            // The progress dialog is dismissed only when progress reaches 100; any lower value
            // leaves it showing.
            if (newProgress == 100)
            {
                FilmartDialog.getInstance().dimissProgressDialog();
            }
        }

    }

    private class MyWebViewClient extends WebViewClient
    {

        @Override
        public void onPageFinished(WebView view, String url)
        {
            // The viewport meta is re-injected on finish and on every resource load, so scripts
            // that restore it get overridden. javascript: URLs run only when
            // ServerConfig.JSOperation enables JavaScript.
            loadJS(view);
            Log.v(TAG, "onPageFinished!");
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon)
        {
            // Passing true also deletes cached files on disk; together with LOAD_NO_CACHE each
            // page is fetched again.
            view.clearCache(true);
            Log.v(TAG, "onPageStarted!");
        }

        // Replaces the page's viewport meta tag with a non-scalable, device-width one
        private void loadJS(WebView view)
        {
            System.out.println("loadJS===");
            view.loadUrl("javascript:var metas = document.getElementsByTagName('meta');for (var i = 0; i < metas.length; i++)"
                    + "{ if('viewport'==metas[i].getAttribute('name'))"
                    + "{metas[i].parentNode.removeChild(metas[i]);}}"
                    + "var newMeta = document.createElement('meta');"
                    + "newMeta.setAttribute('name', 'viewport');"
                    + "newMeta.setAttribute('content', 'user-scalable=no, width=device-width');"
                    + "document.getElementsByTagName('head')[0].appendChild(newMeta);");
        }

        @Override
        public void onLoadResource(WebView view, String url)
        {
            loadJS(view);
            Log.v(TAG, "onLoadResource!");
        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl)
        {
            // Replaces the failed page's content with plain text, so the WebView's own error page
            // does not stay on screen under the prompt.
            view.loadData("", "text/plain", "UTF-8");
            FilmartDialog.getInstance().dimissProgressDialog();
            FilmartDialog.getInstance().promptNoNetworkConnectivityDialog(mCurrentlyAssociatedActivity);
            Log.v(TAG, "onReceivedError!");
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url)
        {
            // Every navigated URL is loaded in this same WebView. Returning true tells WebView the
            // app has already handled the URL.
            view.loadUrl(url);
            Log.v(TAG, "shouldOverrideUrlLoading! extraHeader htmlContent = ");

            return true;
        }
    }

    /**
     * 初始化WebView
     */
    @TargetApi(11)
    public void initWebView()
    {
        // This check only chooses the log message; the line after it switches the view to a
        // software layer in both cases.
        if (webView.isHardwareAccelerated())
        {
            Log.i("tCute", "HardwareAccelerated ---- webview !!!");

        }
        else
        {
            Log.i("tCute", "NoneHardwareAccelerated ---- webview !!!");
        }

        webView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);

        // Colour 0 is fully transparent, so whatever is behind the WebView shows through.
        webView.setBackgroundColor(0);
        webView.setScrollBarStyle(WebView.SCROLLBARS_INSIDE_OVERLAY);

        webView.setWebViewClient(new MyWebViewClient());
        webView.setWebChromeClient(new MyWebChromeClient());
        webView.setOnKeyListener(new View.OnKeyListener()
        {

            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event)
            {
                boolean flag = false;

                // Back, on its key down, steps through WebView history while any exists. Returning
                // false lets the host handle Back once history is empty.
                if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN && webView.canGoBack())
                {

                    webView.goBack();
                    flag = true;
                }

                return flag;
            }
        });

        WebSettings settings = webView.getSettings();

        settings.setCacheMode(WebSettings.LOAD_NO_CACHE);// 关闭缓存
        settings.setJavaScriptEnabled(ServerConfig.JSOperation);
        // The wide viewport is switched on only for API level 19.
        if (Build.VERSION.SDK_INT == 19)
        {
            settings.setUseWideViewPort(true);
        }
        settings.setLoadWithOverviewMode(true);
        // The whole user-agent string is replaced with "Android".
        settings.setUserAgentString("Android");
        settings.setBuiltInZoomControls(false);
        settings.setSupportZoom(false);

        settings.setDisplayZoomControls(false);

        settings.setDefaultTextEncodingName("UTF-8");// 设置内容显示的语言格式

    }

    /**
     * Clears cache, history and form data before destroy(). The field is then nulled, so a second
     * call does nothing except request garbage collection.
     */
    private void destroyWebView()
    {
        if (webView != null)
        {
            webView.clearCache(true);
            webView.clearHistory();
            webView.clearFormData();
            webView.clearView();
            webView.removeAllViews();
            webView.destroy();
            webView = null;
        }

        System.gc();
    }
}
