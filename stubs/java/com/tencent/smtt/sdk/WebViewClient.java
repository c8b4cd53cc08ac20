/* Stand-in for the Tencent TBS X5 SDK's WebViewClient (not served by any registry): callers
 * subclass it; the WebView stand-in forwards the system WebView's callbacks to it. */
package com.tencent.smtt.sdk;

import android.graphics.Bitmap;

import com.tencent.smtt.export.external.interfaces.SslError;
import com.tencent.smtt.export.external.interfaces.SslErrorHandler;
import com.tencent.smtt.export.external.interfaces.WebResourceRequest;

public class WebViewClient {

    public void onPageStarted(WebView view, String url, Bitmap favicon) {
    }

    public void onPageFinished(WebView view, String url) {
    }

    /** By default a page with a certificate error is not loaded. */
    public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
        handler.cancel();
    }

    public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
        return shouldOverrideUrlLoading(view, request.getUrl().toString());
    }

    /** By default the WebView loads the link itself. */
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        return false;
    }
}
