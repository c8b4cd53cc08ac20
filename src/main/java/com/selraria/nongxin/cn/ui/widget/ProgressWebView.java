/*
 * A platform WebView that shows a thin horizontal progress bar over its content while a page
 * loads. The two-argument constructor creates the bar, adds it as a child, installs
 * ProgressChromeClient and enables zoom. The client advances the bar on each progress report and
 * hides it at 100, while onScrollChanged keeps the bar at the scrolled position. The one-argument
 * constructor builds none of this, so progressBar stays null.
 */
package com.selraria.nongxin.cn.ui.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.AbsoluteLayout;
import android.widget.ProgressBar;

import com.selraria.nongxin.cn.R;

public class ProgressWebView extends WebView {

    public ProgressBar progressBar;

    public ProgressWebView(Context context) {
        super(context);
    }

    public ProgressWebView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        progressBar = new ProgressBar(context,
                null,
                android.R.attr.progressBarStyleHorizontal);
        // Absolute layout params: full width, 10 pixels high, placed at x 0, y 0 in the web view's
        // content coordinates.
        progressBar.setLayoutParams(new AbsoluteLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                10,
                0,
                0));
        Drawable drawable = context.getResources().getDrawable(R.drawable.labour_progress_bar_states);
        progressBar.setProgressDrawable(drawable);

        addView(progressBar);
        setWebChromeClient(new ProgressChromeClient());

        getSettings().setSupportZoom(true);
        getSettings().setBuiltInZoomControls(true);
    }

    @Override
    public void onScrollChanged(int l, int t, int oldL, int oldT) {
        if (progressBar != null) {
            // The bar sits in the scrolled content, so its x and y are moved to the new scroll
            // offset to keep it at the top left of the visible area; the cast relies on the params
            // set in the constructor.
            AbsoluteLayout.LayoutParams layoutParams = (AbsoluteLayout.LayoutParams) progressBar.getLayoutParams();
            layoutParams.x = l;
            layoutParams.y = t;
            progressBar.setLayoutParams(layoutParams);
        }
        super.onScrollChanged(l, t, oldL, oldT);
    }

    public class ProgressChromeClient extends WebChromeClient {

        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            if (newProgress == 100) {
                progressBarOf(ProgressWebView.this).setVisibility(GONE);
            } else {
                // A bar hidden by an earlier report of 100 becomes visible again when a new load
                // reports less.
                if (progressBarOf(ProgressWebView.this).getVisibility() == GONE)
                    progressBarOf(ProgressWebView.this).setVisibility(VISIBLE);
                progressBarOf(ProgressWebView.this).setProgress(newProgress);
            }

            super.onProgressChanged(view, newProgress);
        }
    }

    /**
     * Static accessor the inner client uses to reach the outer view's bar.
     */
    public static ProgressBar progressBarOf(ProgressWebView webView) {
        return webView.progressBar;
    }

}
