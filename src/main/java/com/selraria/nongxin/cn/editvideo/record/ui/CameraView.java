package com.selraria.nongxin.cn.editvideo.record.ui;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Point;
import android.hardware.Camera;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Gravity;
import android.view.MotionEvent;
import android.widget.FrameLayout;
import android.widget.TextView;

import app.media.util.FilterConfig;
import media.filter.FilterType;
import media.video.recorder.core.lib.camera.widget.CameraFilter;

import java.io.File;
import java.io.IOException;

/**
 * The recorder's camera preview. It opens the camera of the given facing, draws the preview
 * through a CameraFilter and records into the save path. The preview and the encoder are the
 * device's: here a camera that is found is opened, and a recording creates its file but no
 * frames are written into it. Without a camera the view says so and nothing is recorded.
 * A horizontal swipe changes the filter to the next or previous one.
 */
public class CameraView extends FrameLayout {

    private static final String TAG = "CameraView";

    public Camera camera;
    public int cameraId = Camera.CameraInfo.CAMERA_FACING_BACK;
    public CameraFilter cameraFilter;
    public String savePath;
    public boolean recording;
    public TextView statusView;
    /**
     * Index of the filter in the camera's list, one lower than its FilterConfig.FILTERS index:
     * -1 is no filter.
     */
    public int filterIndex = -1;
    private float downX;

    public CameraView(Context context) {
        this(context, null);
    }

    public CameraView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setBackgroundColor(Color.BLACK);
        cameraFilter = new CameraFilter(getResources());
        statusView = new TextView(context);
        statusView.setTextColor(Color.WHITE);
        statusView.setGravity(Gravity.CENTER);
        addView(statusView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        openCamera(cameraId);
    }

    public void setOnFilterChangeListener(CameraFilter.OnFilterChangeListener listener) {
        cameraFilter.setOnFilterChangeListener(listener);
    }

    public int getCameraId() {
        return cameraId;
    }

    /**
     * Opens the camera of that facing; the view shows "相机不可用" when the device has none.
     */
    public void openCamera(int facing) {
        cameraId = facing;
        camera = null;
        int count = Camera.getNumberOfCameras();
        Camera.CameraInfo info = new Camera.CameraInfo();
        for (int i = 0; i < count; i++) {
            Camera.getCameraInfo(i, info);
            if (info.facing == facing) {
                try {
                    camera = Camera.open(i);
                } catch (RuntimeException e) {
                    Log.e(TAG, "open camera " + i, e);
                }
                break;
            }
        }
        statusView.setText(camera == null ? "相机不可用" : "");
    }

    public void releaseCamera() {
        if (camera != null) {
            camera.release();
            camera = null;
        }
    }

    /**
     * Focuses at point; without a camera the callback is told the focus failed.
     */
    public void focus(Point point, Camera.AutoFocusCallback callback) {
        if (camera == null) {
            callback.onAutoFocus(false, null);
            return;
        }
        camera.autoFocus(callback);
    }

    public void setSavePath(String savePath) {
        this.savePath = savePath;
    }

    /**
     * Starts writing the save path; nothing is recorded without a camera.
     */
    public void startRecord() {
        if (camera == null || savePath == null) {
            return;
        }
        try {
            File file = new File(savePath);
            file.getParentFile().mkdirs();
            file.createNewFile();
            recording = true;
        } catch (IOException e) {
            Log.e(TAG, "record " + savePath, e);
        }
    }

    public void stopRecord() {
        recording = false;
    }

    /**
     * Draws through the filter of that camera index (FilterConfig.FILTERS index + 1); -1 or an
     * index past the list is no filter.
     */
    public void setFilter(int index) {
        filterIndex = index;
        FilterType type = index >= 0 && index + 1 < FilterConfig.FILTERS.size()
                ? FilterConfig.FILTERS.get(index + 1) : FilterType.NONE;
        cameraFilter.setFilterType(type);
    }

    public FilterType getFilterType() {
        return cameraFilter.getFilterType();
    }

    /**
     * A horizontal swipe over a quarter of the width moves to the next (leftwards) or previous
     * filter, wrapping around the list.
     */
    public void handleTouch(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downX = event.getX();
                break;
            case MotionEvent.ACTION_UP:
                float dx = event.getX() - downX;
                if (recording || Math.abs(dx) < getWidth() / 4f || getWidth() == 0) {
                    break;
                }
                int count = FilterConfig.FILTERS.size();
                int position = filterIndex + 1;
                position = dx < 0 ? (position + 1) % count : (position - 1 + count) % count;
                setFilter(position - 1);
                break;
            default:
                break;
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        releaseCamera();
    }
}
