/*
 * Runs a segmented video recorder screen with a camera preview, tap-to-focus, filters, an optional
 * three-step countdown and a 30-second cap. The record button and the countdown both go through
 * toggleRecord. Each start adds a new segment file to recordData and points the camera at it, and
 * each stop schedules a segment refresh through the handler. Finish merges the segments into
 * videoPath and opens the preview for request 100. The preview can lead to an editor for request
 * 102, and the final path goes back to the caller through setResult. The recording flag,
 * recordData and videoPath are shared by the click, handler and result paths.
 */
package com.selraria.nongxin.cn.editvideo.record;

import android.content.Intent;
import android.graphics.Point;
import android.hardware.Camera;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.dorlero.commonlib.utils.StatusBarUtil;
import com.selraria.nongxin.cn.base.utils.StringUtil;
import com.dorlero.commonlib.widgets.LoadingDialog;
import com.zhaoss.weixinrecorded.activity.EditVideoActivity;
import com.selraria.nongxin.cn.base.utils.AndroidUtil;
import com.selraria.nongxin.cn.base.utils.AppLog;
import com.selraria.nongxin.cn.editvideo.R;
import com.selraria.nongxin.cn.editvideo.edit.ATVideoEdit;
import com.selraria.nongxin.cn.editvideo.edit.ATVideoPreview;
import com.selraria.nongxin.cn.editvideo.record.ui.CameraView;
import com.selraria.nongxin.cn.editvideo.record.ui.CustomRecordImageView;
import com.selraria.nongxin.cn.editvideo.record.ui.FocusImageView;
import com.selraria.nongxin.cn.editvideo.record.ui.ProgressView;
import com.selraria.nongxin.route.RouterUtil;
import com.selraria.nongxin.route.constants.BaseActions;

import media.filter.FilterType;
import media.video.recorder.core.lib.camera.record.RecordData;
import media.video.recorder.core.lib.camera.widget.CameraFilter;
import media.video.recorder.core.lib.camera.widget.CountDownDialog;
import app.ui.filter.FilterDialog;
import app.media.util.FileUtils;
import app.media.util.FilterConfig;
import media.video.recorder.core.lib.util.ScreenUtils;

import java.lang.ref.WeakReference;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

@Route(path = "/videorecord/recordvideo")
public class ATRecorderVideo extends AppCompatActivity implements View.OnTouchListener,
        CameraFilter.OnFilterChangeListener, View.OnClickListener {


    /**
     * Cap on total recorded time, in milliseconds (30,000 ms is 30 s). It is handed to
     * progressView, and toggleRecord compares recordData's duration against the value read back
     * from it.
     */
    public static final int MAX_DURATION = 30 * 1000;

    public View backView;
    public ProgressView progressView;
    public View finishView;
    public View switchCameraView;
    public View filterView;
    public CameraView cameraView;
    public View deleteView;
    public TextView countDownView;
    public CustomRecordImageView recordImageView;
    public FocusImageView focusView;
    public FilterType filterType = FilterType.NONE;
    public ImageView countTimeDownView;
    /**
     * Position in the countdown sequence, from 0 to 3. Message 10 reads it and then advances it,
     * and after step 3 it goes back to 0 so a later countdown starts fresh.
     */
    public int countDownStep = 0;

    public RecordData recordData;
    public ExecutorService executor;
    /**
     * Static nested handler holding only a weak reference, so delayed messages still queued after
     * the activity is gone do not keep it reachable. If the activity has been collected, messages
     * are dropped.
     */
    public static class RecorderHandler extends Handler {

        public WeakReference<ATRecorderVideo> videoRef;
        public RecorderHandler(ATRecorderVideo video) {
            videoRef = new WeakReference<>(video);
        }

        @Override
        public void handleMessage(Message msg) {
            ATRecorderVideo video = videoRef.get();
            if (video != null) {
                switch (msg.what) {
                    // Sent 250 ms after each stop, so the segment refresh runs after stopRecording
                    // has returned and its view updates have been applied.
                    case 1:
                        video.recordData.refreshSegments(video, video.recordData);
                        break;
                    case 10:
                        // Each pass shows the next digit image and re-posts message 10 one second
                        // later. Trace: step 0 shows 3, step 1 shows 2, step 2 shows 1, and step 3
                        // falls to default and starts recording. Recording therefore begins about
                        // three seconds after the first message.
                        switch (video.countDownStep) {
                            case 0:
                                video.countTimeDownView.setVisibility(View.VISIBLE);
                                video.countTimeDownView.setImageResource(R.drawable.record_bigicon_3);
                                video.handler.sendEmptyMessageDelayed(10, 1000);
                                break;
                            case 1:
                                video.countTimeDownView.setImageResource(R.drawable.record_bigicon_2);
                                video.handler.sendEmptyMessageDelayed(10, 1000);
                                break;
                            case 2:
                                video.countTimeDownView.setImageResource(R.drawable.record_bigicon_1);
                                video.handler.sendEmptyMessageDelayed(10, 1000);
                                break;
                            default:
                                video.handler.removeCallbacks(null);
                                video.countTimeDownView.setVisibility(View.GONE);
                                video.progressView.setVisibility(View.VISIBLE);
                                video.recordImageView.setVisibility(View.VISIBLE);
                                // The countdown flow hid the progress view and record button, so
                                // they are made visible again before recording toggles on.
                                video.toggleRecord();
                        }

                        if (video.countDownStep >= 3) {
                            video.countDownStep = 0;
                        } else {
                            video.countDownStep++;
                        }

                        break;

                }
            }
        }
    }

    public RecorderHandler handler = new RecorderHandler(this);

    public String videoPath;
    public boolean recording = false;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        StatusBarUtil.transparentWindow(this);
        setContentView(R.layout.record_activity_recorder);
        initView();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume, so the progress view is rebound to the same recordData, which
        // initView created during onCreate.
        progressView.setData(recordData);
    }

    public void initView() {
        // Guarded creation, so an existing RecordData, with its segments, is kept rather than
        // replaced.
        if (recordData == null) {
            recordData = new RecordData();
        }
        cameraView = findViewById(R.id.record_camera_view);
        progressView = findViewById(R.id.video_record_progress_view);
        backView = findViewById(R.id.matching_back);
        finishView = findViewById(R.id.video_record_finish_iv);
        switchCameraView = findViewById(R.id.switch_camera);
        deleteView = findViewById(R.id.index_delete);
        recordImageView = findViewById(R.id.custom_record_image_view);
        countDownView = findViewById(R.id.count_down_tv);
        filterView = findViewById(R.id.video_filter);
        focusView = findViewById(R.id.recorder_focus_iv);
        countTimeDownView = findViewById(R.id.count_time_down_iv);

        backView.setOnClickListener(this);
        finishView.setOnClickListener(this);
        switchCameraView.setOnClickListener(this);
        deleteView.setOnClickListener(this);
        recordImageView.setOnClickListener(this);
        countDownView.setOnClickListener(this);
        filterView.setOnClickListener(this);
        executor = Executors.newSingleThreadExecutor();
        cameraView.setOnTouchListener(this);
        cameraView.setOnFilterChangeListener(this);
        progressView.setMaxDuration(MAX_DURATION, false);
        // Hitting the max duration or the countdown target calls toggleRecord while recording is
        // true, which stops the current segment.
        progressView.setOverTimeClickListener(new ProgressView.OverTimeClickListener() {
            @Override
            public void onMaxDurationReached() {
                toggleRecord();
            }

            @Override
            public void onMinDurationReached() {
                setViewAlpha(finishView, 255);
            }

            @Override
            public void onCountDownTimeReached() {
                toggleRecord();
            }
        });
        // Starts with 127 and switches to 255 once progressView reports that the minimum duration
        // has been reached.
        setViewAlpha(finishView, 127);
    }


    @Override
    public boolean onTouch(View v, MotionEvent event) {
        cameraView.handleTouch(event);
        // With the front camera the touch is still passed to the camera view, but no focus is
        // attempted. Returning false on the down event means later events of that gesture are not
        // delivered to this listener.
        if (cameraView.getCameraId() == Camera.CameraInfo.CAMERA_FACING_FRONT) {
            return false;
        }
        if (event.getAction() == MotionEvent.ACTION_UP) {
            float x = event.getRawX();
            float y = event.getRawY();
            int screenWidth = ScreenUtils.getScreenWidth(getApplicationContext());
            int screenHeight = ScreenUtils.getScreenHeight(getApplicationContext());
            // map the touch point from screen coordinates to the rotated camera preview
            Point point = new Point((int) (y * screenWidth / screenHeight), (int) ((screenWidth - x) * screenHeight / screenWidth));
            cameraView.focus(point, new Camera.AutoFocusCallback() {

                @Override
                public void onAutoFocus(boolean success, Camera camera) {
                    if (success)
                        focusView.onFocusSuccess();
                    else focusView.onFocusFailed();
                }
            });

            // The focus indicator uses the raw screen coordinates, not the mapped camera point, so
            // it appears under the finger.
            focusView.startFocus(new Point((int) x, (int) y));

        }

        // Consuming the event keeps the rest of the gesture coming, so the ACTION_UP that triggers
        // focus reaches this method.
        return true;
    }

    @Override
    public void onClick(View v) {
        if (AndroidUtil.isFastDoubleClick()) {
            return;
        }
        int viewId = v.getId();
        if (viewId == R.id.matching_back) {
            onBackPressed();
        } else if (viewId == R.id.video_record_finish_iv) {
            // Called even when nothing is recording, so an active segment is closed before the
            // segments are checked and merged.
            stopRecording();
            if (recordData.getSegments().isEmpty()) {
                return;
            }
            // Any earlier loading dialog is closed before a new one is created, so repeated finish
            // taps do not stack dialogs.
            LoadingDialog.closeDialog(loadingDialog);
            loadingDialog = LoadingDialog.createLoadingDialog(this);
            v.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (recordData != null) {
                        // The merge runs in a runnable posted to the view, one second later, on
                        // the UI thread. The merged path is kept in the field because
                        // onActivityResult returns it or hands it to the editor.
                        videoPath = recordData.mergeSegments(ATRecorderVideo.this);
                        LoadingDialog.closeDialog(loadingDialog);
                        Intent it = new Intent(ATRecorderVideo.this, ATVideoPreview.class);
                        it.putExtra("data", videoPath);
                        startActivityForResult(it, 100);
                    }
                }
            }, 1000);
        } else if (viewId == R.id.switch_camera) {

            // The current camera is released before the other one is opened. Which one to open is
            // decided from getCameraId, read after the release.
            cameraView.releaseCamera();

            if (cameraView.getCameraId() == Camera.CameraInfo.CAMERA_FACING_FRONT) {
                cameraView.openCamera(Camera.CameraInfo.CAMERA_FACING_BACK);
            } else {
                cameraView.openCamera(Camera.CameraInfo.CAMERA_FACING_FRONT);
            }
        } else if (viewId == R.id.index_delete) {
            RecordData.Segment segment = recordData.getLastSegment();
            if (segment != null) {
                // Deleting takes two taps. The first tap only marks the last segment, and the
                // redraw shows the mark. A second tap on a marked segment clears the flag and
                // removes the segment.
                if (segment.deleted) {
                    segment.deleted = false;
                    recordData.removeSegment(segment, true);
                    List<RecordData.Segment> segmentList = recordData.getSegments();
                    if (segmentList.size() == 0) {
                        deleteView.setVisibility(View.INVISIBLE);
                    }
                    // Below 5,000 ms of remaining footage, the finish view is passed 127 again and
                    // the progress view stops showing the enough-time state.
                    if (recordData.getDuration() < 5 * 1000) {
                        setViewAlpha(finishView, 127);
                        progressView.setShowEnoughTime(false);
                    }
                } else {
                    segment.deleted = true;
                }
                progressView.invalidate();
            }
            if (recordData.getSegments().isEmpty()) {
                finishView.setVisibility(View.INVISIBLE);
            }
        } else if (viewId == R.id.custom_record_image_view) {
            // A second debounce of 1,000 ms on the record button, on top of isFastDoubleClick, so
            // quick taps cannot start and stop a segment almost at once.
            if (System.currentTimeMillis() - lastClickTime < 1000) {
                return;
            }
            lastClickTime = System.currentTimeMillis();
            toggleRecord();
        } else if (viewId == R.id.count_down_tv) {
            // Whole seconds already recorded, by integer division. For example, 12,345 ms gives
            // 12, which is passed to the countdown dialog.
            int step = recordData.getDuration() / 1000;
            hideRecordControls();

            CountDownDialog countDownDialog = new CountDownDialog(this);
            countDownDialog.show(getResources(), step, new CountDownDialog.CountDownListener() {
                @Override
                public void onCountDownResult(String time, boolean isCountDown) {
                    // Cancelling restores the record controls. Confirming converts the chosen
                    // seconds to milliseconds for the progress view ("10" becomes 10000f, with 0
                    // as the parse fallback), hides the controls and starts the handler countdown
                    // at step 0.
                    if (!isCountDown) {
                        showRecordControls();
                    } else {
                        float seconds = StringUtil.parseFloat(time, 0);
                        AppLog.printD("dddd", "倒计时 " + seconds);
                        progressView.setCountDownTime(seconds * 1000);
                        hideCountDownControls();
                        handler.sendEmptyMessage(10);
                    }
                }
            });

        } else if (viewId == R.id.video_filter) {
            FilterDialog filterDialog = new FilterDialog();
            // The dialog preselects the current filter's position in FilterConfig.FILTERS.
            filterDialog.updateSelection(FilterConfig.FILTERS.indexOf(filterType));
            filterDialog.setListener(new FilterDialog.OnFilterSelectedListener() {
                @Override
                public void onFilterSelected(int index, boolean skiped) {
                    filterType = FilterConfig.FILTERS.get(index);
                    // The camera view is given the list index minus one, so list index 3 becomes
                    // 2.
                    cameraView.setFilter(index - 1);
                }
            });
            filterDialog.show(getFragmentManager(), "filter");


        }
    }

    public long lastClickTime = 0;

    /**
     * Also hides the finish, progress and switch views, which hideRecordControls leaves alone.
     * updateControls makes them visible again when recording stops.
     */
    private void hideCountDownControls() {
        hideRecordControls();
        finishView.setVisibility(View.INVISIBLE);
        progressView.setVisibility(View.INVISIBLE);
        switchCameraView.setVisibility(View.INVISIBLE);
    }

    private void hideRecordControls() {
        deleteView.setVisibility(View.INVISIBLE);
        filterView.setVisibility(View.INVISIBLE);
        countDownView.setVisibility(View.INVISIBLE);
        backView.setVisibility(View.INVISIBLE);
        recordImageView.setVisibility(View.INVISIBLE);
    }

    /**
     * Undoes hideRecordControls view by view. The delete button appears only when at least one
     * segment exists.
     */
    private void showRecordControls() {
        if (recordData != null && recordData.getSegments().size() == 0) {
            deleteView.setVisibility(View.INVISIBLE);
        } else {
            deleteView.setVisibility(View.VISIBLE);
        }
        filterView.setVisibility(View.VISIBLE);
        countDownView.setVisibility(View.VISIBLE);
        backView.setVisibility(View.VISIBLE);
        recordImageView.setVisibility(View.VISIBLE);
    }

    /**
     * The recording flag alone decides the direction. A start is refused once the recorded
     * duration has reached the max, and the record button is reset to its stopped state instead.
     */
    private void toggleRecord() {
        if (!recording) {
            if (recordData.getDuration() >= progressView.getMaxDuration()) {
                recordImageView.stopRecord();
                return;
            }

            AppLog.printD("dddd", "开始播放 ");
            startRecording();
        } else {
            AppLog.printD("dddd", "停止录制");
            stopRecording();
        }
    }

    /**
     * The local videoPath shadows the field. It is the new segment's file, while the field is only
     * set to the merged output in onClick. The segment is added to recordData before the camera
     * starts writing to that path.
     */
    private void startRecording() {
        recording = true;
        String videoPath = FileUtils.createVideoPath(this);
        recordData.addSegment(videoPath);
        cameraView.setSavePath(videoPath);
        cameraView.startRecord();
        recordImageView.startRecord();
        progressView.start();
        updateControls();
    }

    /**
     * The segment refresh is not done here but scheduled as handler message 1 after 250 ms.
     */
    private void stopRecording() {
        recording = false;
        cameraView.stopRecord();
        progressView.stop();
        handler.sendEmptyMessageDelayed(1, 250);
        recordImageView.stopRecord();
        updateControls();
    }

    public void updateControls() {
        // While recording, the switch and progress views are left as they are. Stopping shows
        // every control, and the delete button only when segments exist.
        if (recording) {
            deleteView.setVisibility(View.INVISIBLE);
            filterView.setVisibility(View.INVISIBLE);
            countDownView.setVisibility(View.INVISIBLE);
            backView.setVisibility(View.INVISIBLE);
            finishView.setVisibility(View.INVISIBLE);
        } else {
            if (recordData != null && recordData.getSegments().size() == 0) {
                deleteView.setVisibility(View.INVISIBLE);
            } else {
                deleteView.setVisibility(View.VISIBLE);
            }
            filterView.setVisibility(View.VISIBLE);
            countDownView.setVisibility(View.VISIBLE);
            backView.setVisibility(View.VISIBLE);
            switchCameraView.setVisibility(View.VISIBLE);
            finishView.setVisibility(View.VISIBLE);
            progressView.setVisibility(View.VISIBLE);
        }

    }

    private void setViewAlpha(View view, int alpha) {
    }
    public LoadingDialog loadingDialog;

    @Override
    public void finish() {
        // Cleanup happens in finish rather than onDestroy, so it runs on every finish call,
        // including the ones made in onActivityResult.
        LoadingDialog.closeDialog(loadingDialog);
        if (recordData != null) {
            recordData.release();
        }

        super.finish();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request 100 is the preview. RESULT_OK returns the merged path to the caller. The
        // common-edit result code opens one of two editors, chosen by
        // RouterUtil.useLanSoEditVideo, with request 102.
        if (requestCode == 100) {
            if (resultCode == RESULT_OK) {
                Intent it = new Intent();
                it.putExtra("data", videoPath);
                setResult(RESULT_OK, it);
                finish();
            } else if (resultCode == BaseActions.Request.REQUEST_COMMON_EDIT) { //跳出剪辑
                Intent it;
                if (RouterUtil.useLanSoEditVideo) {
                    it = new Intent(this, EditVideoActivity.class);
                } else {
                    it = new Intent(this, ATVideoEdit.class);
                }
                it.putExtra("data", videoPath);
                startActivityForResult(it, 102);
            }
        } else if (requestCode == 102) { //视频剪辑成功,把结果数据返回
            if (resultCode == RESULT_OK && data != null) {
                String path = data.getStringExtra("data");
                // If the editor produced a different file, the merged file is no longer the result
                // and is deleted. A null or identical path keeps it. The editor's intent is
                // forwarded unchanged.
                if (path != null && !path.equals(videoPath)) {
                    FileUtils.deleteFile(videoPath);
                }
                setResult(RESULT_OK, data);
                finish();
            }
        }
    }

    @Override
    public void onFilterChanged(FilterType filterType) {
        this.filterType = filterType;
    }

}
