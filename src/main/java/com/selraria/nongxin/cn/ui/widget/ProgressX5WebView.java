/*
 * Shows the same loading-progress bar as the platform web view, built on the com.tencent.smtt.sdk
 * WebView. The two-argument constructor creates a full-width horizontal bar whose height comes
 * from a dimension resource, adds it as a child, and passes it to X5ProgressChromeClient. That
 * client advances the bar on progress reports and hides it at 100. The bar is not repositioned on
 * scroll. With the one-argument constructor no bar exists, and getProgressbar returns null.
 */
package com.selraria.nongxin.cn.ui.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebView;
import com.selraria.nongxin.cn.R;

public class ProgressX5WebView extends WebView {

    public ProgressBar progressBar;

    public ProgressX5WebView(Context context) {
        super(context);
    }

    public ProgressX5WebView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        progressBar = new ProgressBar(context,
                null,
                android.R.attr.progressBarStyleHorizontal);
        progressBar.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                getResources().getDimensionPixelSize(R.dimen.dip_5)));
        Drawable drawable = context.getResources().getDrawable(R.drawable.labour_progress_bar_states);
        progressBar.setProgressDrawable(drawable);

        addView(progressBar);
        setWebChromeClient(new X5ProgressChromeClient(progressBar));

        getSettings().setSupportZoom(true);
        getSettings().setBuiltInZoomControls(true);
    }

    public ProgressBar getProgressbar() {
        return progressBar;
    }

    /**
     * Static and given the bar explicitly, so it holds no reference to the web view and can drive
     * any ProgressBar it receives.
     */
    public static class X5ProgressChromeClient extends WebChromeClient {

        public ProgressBar progressBar;

        public X5ProgressChromeClient(ProgressBar progressBar) {
            this.progressBar = progressBar;
        }

        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            if (newProgress == 100) {
                progressBar.setVisibility(GONE);
            } else {
                // A later load reporting less than 100 makes a bar hidden at 100 visible again.
                if (progressBar.getVisibility() == GONE)
                    progressBar.setVisibility(VISIBLE);
                progressBar.setProgress(newProgress);
            }

            super.onProgressChanged(view, newProgress);
        }
    }

}
