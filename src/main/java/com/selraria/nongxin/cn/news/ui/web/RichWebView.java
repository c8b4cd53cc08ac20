package com.selraria.nongxin.cn.news.ui.web;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * WebView for rich text (HTML) content. setHtml keeps the HTML, loadContent shows it with images
 * scaled to the screen width. When the page has a "control" JavaScript interface (app.news.js
 * JsBridge), a tap on an image calls control.clickImage(src).
 */
public class RichWebView extends WebView {

    private static final String HEAD = "<!DOCTYPE html><html><head>"
            + "<meta charset=\"utf-8\">"
            + "<meta name=\"viewport\" content=\"width=device-width,initial-scale=1.0,maximum-scale=1.0,user-scalable=no\">"
            + "<style>body{margin:0;padding:8px;word-wrap:break-word;color:#333;font-size:16px;line-height:1.6;}"
            + "img{max-width:100%;height:auto;}video{max-width:100%;}</style>"
            + "</head><body>";

    private static final String TAIL = "<script>(function(){var imgs=document.getElementsByTagName('img');"
            + "for(var i=0;i<imgs.length;i++){imgs[i].onclick=function(){"
            + "if(window.control&&window.control.clickImage){window.control.clickImage(this.src);}};}})();</script>"
            + "</body></html>";

    private String content;

    public RichWebView(Context context) {
        super(context);
        init();
    }

    public RichWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    @SuppressLint("SetJavaScriptEnabled")
    private void init() {
        WebSettings settings = getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDefaultTextEncodingName("utf-8");
        settings.setLoadWithOverviewMode(true);
        settings.setUseWideViewPort(true);
        setVerticalScrollBarEnabled(false);
        setHorizontalScrollBarEnabled(false);
        // Links open inside this view instead of an external browser.
        setWebViewClient(new WebViewClient());
    }

    /**
     * Keeps the HTML to show; nothing is loaded until loadContent is called.
     */
    public void setHtml(String content) {
        this.content = content;
    }

    /**
     * Shows the HTML given to setHtml; null shows an empty page.
     */
    public void loadContent() {
        String body = content == null ? "" : content;
        loadDataWithBaseURL(null, HEAD + body + TAIL, "text/html", "utf-8", null);
    }
}
