package com.selraria.nongxin.cn.editvideo.edit.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

/**
 * A sticker (paster) laid over the video in the editor: its bitmap, where its lower left corner
 * sits in the preview, its size, and the span of the video (ms) during which it shows.
 */
public class BaseImageView extends AppCompatImageView {

    public Bitmap bitmap;
    public float leftBottomX;
    public float leftBottomY;
    public float viewWidth;
    public float viewHeight;
    public int gifId;
    public int startTime;
    public int endTime;
    public boolean gif;

    public BaseImageView(Context context) {
        super(context);
    }

    public BaseImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public Bitmap getBitmap() {
        return bitmap;
    }

    public void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
        setImageBitmap(bitmap);
    }

    public float getLeftBottomX() {
        return leftBottomX;
    }

    public float getLeftBottomY() {
        return leftBottomY;
    }

    public float getViewWidth() {
        return viewWidth;
    }

    public float getViewHeight() {
        return viewHeight;
    }

    public int getGifId() {
        return gifId;
    }

    public int getStartTime() {
        return startTime;
    }

    public int getEndTime() {
        return endTime;
    }

    public boolean isGif() {
        return gif;
    }
}
