package com.selraria.nongxin.cn.videoplayer.ui.controller;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pili.pldroid.player.widget.PLVideoTextureView;

/**
 * Settings panel laid over the video: display ratio, rotation and a download button. It starts
 * hidden; the screen showing it decides when to hide it. The download button hides the panel and
 * calls the listener set with setOnDownloadClickListener.
 */
public class PlayConfigView extends FrameLayout {

    /**
     * PLVideoTextureView display ratio codes: original size, fit, fill, 16:9 and 4:3.
     */
    private static final int[] RATIOS = {0, PLVideoTextureView.ASPECT_RATIO_FIT_PARENT, 2, 3, 4};
    private static final String[] RATIO_NAMES = {"原始", "适应", "铺满", "16:9", "4:3"};

    public PLVideoTextureView videoView;
    public OnClickListener downloadClickListener;

    private final TextView[] ratioViews = new TextView[RATIOS.length];
    private int rotation;

    public PlayConfigView(Context context) {
        super(context);
        init(context);
    }

    public PlayConfigView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private int dp(float value) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value,
                getResources().getDisplayMetrics());
    }

    private void init(Context context) {
        setBackgroundColor(0x66000000);

        LinearLayout panel = new LinearLayout(context);
        panel.setOrientation(LinearLayout.VERTICAL);
        panel.setBackgroundColor(0xCC000000);
        panel.setPadding(dp(16), dp(16), dp(16), dp(16));
        // Taps on the panel itself must not reach the dimmed background.
        panel.setClickable(true);

        panel.addView(createLabel(context, "画面比例"));
        LinearLayout ratioRow = new LinearLayout(context);
        ratioRow.setOrientation(LinearLayout.HORIZONTAL);
        for (int i = 0; i < RATIOS.length; i++) {
            final int index = i;
            TextView option = createOption(context, RATIO_NAMES[i]);
            option.setOnClickListener(v -> selectRatio(index));
            ratioViews[i] = option;
            ratioRow.addView(option, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        }
        panel.addView(ratioRow);

        panel.addView(createLabel(context, "画面旋转"));
        TextView rotate = createOption(context, "旋转90°");
        rotate.setOnClickListener(v -> rotate());
        panel.addView(rotate);

        TextView download = createOption(context, "下载视频");
        download.setOnClickListener(v -> {
            setVisibility(GONE);
            if (downloadClickListener != null) {
                downloadClickListener.onClick(v);
            }
        });
        LinearLayout.LayoutParams downloadParams = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        downloadParams.topMargin = dp(16);
        panel.addView(download, downloadParams);

        addView(panel, new LayoutParams(dp(280), ViewGroup.LayoutParams.MATCH_PARENT, Gravity.END));
        setVisibility(GONE);
        highlightRatio(PLVideoTextureView.ASPECT_RATIO_FIT_PARENT);
    }

    private TextView createLabel(Context context, String text) {
        TextView label = new TextView(context);
        label.setText(text);
        label.setTextColor(0xFFAAAAAA);
        label.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
        label.setPadding(0, dp(12), 0, dp(8));
        return label;
    }

    private TextView createOption(Context context, String text) {
        TextView option = new TextView(context);
        option.setText(text);
        option.setTextColor(Color.WHITE);
        option.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        option.setGravity(Gravity.CENTER);
        option.setPadding(dp(4), dp(8), dp(4), dp(8));
        return option;
    }

    /**
     * The video whose ratio and rotation this panel changes.
     */
    public void setVideoView(PLVideoTextureView videoView) {
        this.videoView = videoView;
        if (videoView != null) {
            highlightRatio(videoView.getDisplayAspectRatio());
        }
    }

    public void setOnDownloadClickListener(OnClickListener listener) {
        this.downloadClickListener = listener;
    }

    private void selectRatio(int index) {
        if (videoView != null) {
            videoView.setDisplayAspectRatio(RATIOS[index]);
        }
        highlightRatio(RATIOS[index]);
    }

    private void highlightRatio(int ratio) {
        for (int i = 0; i < RATIOS.length; i++) {
            ratioViews[i].setTextColor(RATIOS[i] == ratio ? 0xFF4CAF50 : Color.WHITE);
        }
    }

    /**
     * Turns the picture a further 90 degrees clockwise: 0, 90, 180, 270, then 0 again.
     */
    private void rotate() {
        rotation = (rotation + 90) % 360;
        if (videoView != null) {
            videoView.setDisplayOrientation(rotation);
        }
    }
}
