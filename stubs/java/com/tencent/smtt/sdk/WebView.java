/* Stand-in for the Tencent TBS X5 SDK's WebView (not served by any registry): a FrameLayout that
 * holds a system android.webkit.WebView, forwards the calls the project makes, and hands the
 * system callbacks on to the X5-style clients. */
package com.tencent.smtt.sdk;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.tencent.smtt.export.external.interfaces.SslError;

public class WebView extends FrameLayout {

    /** The X5 extension entry point; without the X5 core no extra method is understood. */
    public static class X5WebViewExtension {

        /**
         * Gives null for every method name and ignores the bundle, unlike the TBS extension, which
         * runs the named X5 method.
         */
        public Object invokeMiscMethod(String method, Bundle args) {
            return null;
        }
    }

    private final android.webkit.WebView webView;
    private final WebSettings settings;
    private final X5WebViewExtension extension = new X5WebViewExtension();

    public WebView(Context context) {
        this(context, null);
    }

    public WebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        webView = new android.webkit.WebView(context);
        addView(webView, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        settings = new WebSettings(webView.getSettings());
    }

    public WebSettings getSettings() {
        return settings;
    }

    /** The system WebView that shows the pages. */
    public View getView() {
        return webView;
    }

    public X5WebViewExtension getX5WebViewExtension() {
        return extension;
    }

    public void setWebViewClient(final WebViewClient client) {
        if (client == null) {
            webView.setWebViewClient(new android.webkit.WebViewClient());
            return;
        }
        webView.setWebViewClient(new android.webkit.WebViewClient() {
            @Override
            public void onPageStarted(android.webkit.WebView view, String url, Bitmap favicon) {
                client.onPageStarted(WebView.this, url, favicon);
            }

            @Override
            public void onPageFinished(android.webkit.WebView view, String url) {
                client.onPageFinished(WebView.this, url);
            }

            @Override
            public void onReceivedSslError(android.webkit.WebView view, android.webkit.SslErrorHandler handler,
                                           android.net.http.SslError error) {
                // The handler passed on can only cancel the load, unlike the SDK's
                // SslErrorHandler, which can also proceed.
                client.onReceivedSslError(WebView.this, handler::cancel, new SslError(error));
            }

            @Override
            public boolean shouldOverrideUrlLoading(android.webkit.WebView view,
                                                    android.webkit.WebResourceRequest request) {
                return client.shouldOverrideUrlLoading(WebView.this, request::getUrl);
            }

            @Override
            public boolean shouldOverrideUrlLoading(android.webkit.WebView view, String url) {
                return client.shouldOverrideUrlLoading(WebView.this, url);
            }
        });
    }

    public void setWebChromeClient(final WebChromeClient client) {
        if (client == null) {
            webView.setWebChromeClient(null);
            return;
        }
        webView.setWebChromeClient(new android.webkit.WebChromeClient() {
            @Override
            public void onProgressChanged(android.webkit.WebView view, int newProgress) {
                client.onProgressChanged(WebView.this, newProgress);
            }

            @Override
            public void onReceivedTitle(android.webkit.WebView view, String title) {
                client.onReceivedTitle(WebView.this, title);
            }

            @Override
            public boolean onShowFileChooser(android.webkit.WebView view,
                                             android.webkit.ValueCallback<Uri[]> callback,
                                             android.webkit.WebChromeClient.FileChooserParams params) {
                // A new empty FileChooserParams is passed each time, so the page's accept types
                // and capture mode are lost, unlike the SDK, whose params carry them.
                return client.onShowFileChooser(WebView.this, callback::onReceiveValue,
                        new WebChromeClient.FileChooserParams());
            }
        });
    }

    public void addJavascriptInterface(Object object, String name) {
        webView.addJavascriptInterface(object, name);
    }

    public void loadUrl(String url) {
        webView.loadUrl(url);
    }

    public boolean canGoBack() {
        return webView.canGoBack();
    }

    public void goBack() {
        webView.goBack();
    }

    public void stopLoading() {
        webView.stopLoading();
    }

    public void clearHistory() {
        webView.clearHistory();
    }

    @SuppressWarnings("deprecation")
    public void clearView() {
        webView.clearView();
    }

    public void onPause() {
        webView.onPause();
    }

    public void onResume() {
        webView.onResume();
    }

    public void destroy() {
        webView.destroy();
    }
}
