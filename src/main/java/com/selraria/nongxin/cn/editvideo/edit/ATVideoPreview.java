/*
 * Receives the path in onCreate, then ties playback to the lifecycle: onResume starts the loop and
 * refreshes the duration label, onPause pauses it and onDestroy stops it. Each of these checks
 * videoView, because onCreate can finish before setting it. The three buttons each set a result
 * and finish.
 */
package com.selraria.nongxin.cn.editvideo.edit;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.pili.pldroid.player.widget.PLVideoTextureView;
import com.selraria.nongxin.cn.base.utils.AndroidUtil;
import com.selraria.nongxin.cn.editvideo.R;
import com.selraria.nongxin.route.constants.BaseActions;

import java.io.File;

import media.time.TimeFormatter;

/**
 * Plays the recorded video (extra "data", its path) in a loop. "使用视频" answers RESULT_OK,
 * "剪辑" answers BaseActions.Request.REQUEST_COMMON_EDIT so the caller opens the editor, and back
 * answers RESULT_CANCELED so the recording can go on.
 */
@Route(path = "/videorecord/previewvideo")
public class ATVideoPreview extends AppCompatActivity implements View.OnClickListener {

    public PLVideoTextureView videoView;
    public TextView durationView;
    public String videoPath;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.record_activity_preview);
        videoPath = getIntent().getStringExtra("data");
        // An empty or missing file ends the screen with no result set, so the caller sees
        // RESULT_CANCELED.
        if (TextUtils.isEmpty(videoPath) || !new File(videoPath).exists()) {
            AndroidUtil.showToast(this, "视频不存在");
            finish();
            return;
        }
        videoView = findViewById(R.id.preview_video_view);
        durationView = findViewById(R.id.preview_duration_tv);
        findViewById(R.id.preview_back).setOnClickListener(this);
        findViewById(R.id.preview_edit).setOnClickListener(this);
        findViewById(R.id.preview_confirm).setOnClickListener(this);
        videoView.setLooping(true);
        videoView.setVideoPath(videoPath);
    }

    @Override
    public void onResume() {
        super.onResume();
        if (videoView != null) {
            videoView.start();
            // The label is refreshed on each resume from the player's duration in ms, cast to int
            // and shown as minutes and seconds.
            durationView.setText(TimeFormatter.formatMinSec((int) videoView.getDuration()));
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (videoView != null) {
            videoView.pause();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (videoView != null) {
            videoView.stopPlayback();
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.preview_back) {
            // No Intent is sent, so the caller receives null data.
            setResult(RESULT_CANCELED);
            finish();
        } else if (id == R.id.preview_edit) {
            // A request code is used here as the result code; the path rides along so the caller
            // can hand it to the editor.
            setResult(BaseActions.Request.REQUEST_COMMON_EDIT, new Intent().putExtra("data", videoPath));
            finish();
        } else if (id == R.id.preview_confirm) {
            setResult(RESULT_OK, new Intent().putExtra("data", videoPath));
            finish();
        }
    }
}
