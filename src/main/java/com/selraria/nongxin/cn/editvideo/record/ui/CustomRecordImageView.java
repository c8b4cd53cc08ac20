/*
 * Holds one recording flag that startRecord and stopRecord set, and show repaints the shared oval
 * and its accessibility text from it.
 */
package com.selraria.nongxin.cn.editvideo.record.ui;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

/**
 * The round record button: white while idle, red while a segment records.
 */
public class CustomRecordImageView extends AppCompatImageView {

    public boolean recording;
    private final GradientDrawable circle = new GradientDrawable();

    public CustomRecordImageView(Context context) {
        this(context, null);
    }

    public CustomRecordImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        circle.setShape(GradientDrawable.OVAL);
        setImageDrawable(circle);
        show();
    }

    public void startRecord() {
        recording = true;
        show();
    }

    public void stopRecord() {
        recording = false;
        show();
    }

    public boolean isRecording() {
        return recording;
    }

    /**
     * The same drawable is recoloured in place and invalidate redraws it; the constructor calls
     * this too, so a new button starts white.
     */
    private void show() {
        circle.setColor(recording ? Color.RED : Color.WHITE);
        setContentDescription(recording ? "停止录制" : "开始录制");
        invalidate();
    }
}
