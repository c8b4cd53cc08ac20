/* Stand-in for the Tencent TBS X5 SDK's WebChromeClient (not served by any registry): callers
 * subclass it; the WebView stand-in forwards the system WebView's callbacks to it. */
package com.tencent.smtt.sdk;

import android.net.Uri;

public class WebChromeClient {

    /** Describes a file chooser request of the page. */
    public static class FileChooserParams {

        FileChooserParams() {
        }
    }

    public void onProgressChanged(WebView view, int newProgress) {
    }

    public void onReceivedTitle(WebView view, String title) {
    }

    /** By default no chooser is shown; returning false lets the page go on without a file. */
    public boolean onShowFileChooser(WebView view, ValueCallback<Uri[]> callback, FileChooserParams params) {
        return false;
    }

    /** The single-file chooser of older pages; the system WebView never asks for it. */
    public void openFileChooser(ValueCallback<Uri> callback, String acceptType, String capture) {
    }
}
