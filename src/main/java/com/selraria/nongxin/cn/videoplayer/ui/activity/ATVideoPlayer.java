/*
 * Plays one video, given as intent extras, in a PLVideoTextureView with a media controller, a
 * config panel and a round progress bar. initView reads the path and flags, builds the player
 * options and attaches the listener fields. It then plays the VideoCache copy if that file exists,
 * and the original path if not. loadVideo starts playback and sets up the panel's download action,
 * which asks for storage permissions before calling VideoCache.download. onReceiverNotify shows
 * progress on the bar and switches to the cached file at 100.
 */
package com.selraria.nongxin.cn.videoplayer.ui.activity;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.core.app.ActivityOptionsCompat;
import androidx.core.content.ContextCompat;
import androidx.core.view.ViewCompat;

import com.pili.pldroid.player.AVOptions;
import com.pili.pldroid.player.PLOnBufferingUpdateListener;
import com.pili.pldroid.player.PLOnCompletionListener;
import com.pili.pldroid.player.PLOnErrorListener;
import com.pili.pldroid.player.PLOnInfoListener;
import com.pili.pldroid.player.PLOnVideoSizeChangedListener;
import com.pili.pldroid.player.widget.PLVideoTextureView;
import com.dorlero.commonlib.utils.storage.StorageUtil;
import com.dorlero.commonlib.widgets.RoundProgressBarWidthNumber;
import com.selraria.nongxin.cn.base.ui.BaseActivity;
import com.selraria.nongxin.cn.base.utils.AndroidUtil;
import com.selraria.nongxin.cn.base.utils.LoadImageUitl;
import com.selraria.nongxin.cn.videoplayer.R;
import com.selraria.nongxin.cn.videoplayer.ui.controller.MediaController;
import com.selraria.nongxin.cn.videoplayer.ui.controller.PlayConfigView;

import app.build.video.cache.VideoCache;

import com.tbruyelle.rxpermissions2.RxPermissions;

import io.reactivex.functions.Consumer;

import java.io.File;

public class ATVideoPlayer extends BaseActivity {

    /**
     * Log tag used by errorListener.
     */
    public final String tag = ATVideoPlayer.class.getSimpleName();
    public PLVideoTextureView videoView;
    public RoundProgressBarWidthNumber progressBar;
    public MediaController mediaController;
    public PlayConfigView playConfigView;
    /**
     * Always set to false in initView, so the live-streaming option is 0 and the cache-dir option
     * can apply.
     */
    public boolean liveStream;
    public ImageView coverView;

    /**
     * Holds the last toast so showToast can cancel it before showing the next; cleared in onPause.
     */
    public Toast toast = null;
    /**
     * Display rotation in degrees, stepped by onClickRotate through 0, 90, 180, 270.
     */
    public int rotation = 0;
    /**
     * Aspect index cycled by onClickSwitchScreen over 0..4, so the first click moves it from 1 to
     * 2.
     */
    public int aspectMode = 1;
    /**
     * Stores the extra value from rotation-changed events.
     */
    public int lastRotation = 0;
    public String videoPath;
    /**
     * Created in initArgs; initView, onReceiverNotify and the download action call it without a
     * null check, so it must exist before they run.
     */
    public VideoCache videoCache;

    /**
     * Once the first frame renders, the controller is hidden.
     */
    public PLOnInfoListener infoListener = new PLOnInfoListener() {

        @Override
        public void onInfo(int what, int extra) {
            switch (what) {
                case PLOnInfoListener.MEDIA_INFO_VIDEO_RENDERING_START:
                    mediaController.hide();
                    break;
                case PLOnInfoListener.MEDIA_INFO_METADATA:
                    videoView.getMetadata().toString();
                    break;
                case PLOnInfoListener.MEDIA_INFO_VIDEO_ROTATION_CHANGED:
                    // rotation of the video changed
                    lastRotation = extra;
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * An IO error returns false straight away and skips finish, so the activity stays open. Every
     * other code shows a toast, finishes the activity and returns true.
     */
    public PLOnErrorListener errorListener = new PLOnErrorListener() {

        @Override
        public boolean onError(int errorCode) {
            Log.e(tag, "Error happened, errorCode = " + errorCode);
            switch (errorCode) {
                case PLOnErrorListener.ERROR_CODE_IO_ERROR:
                    showToast("IO Error !");
                    return false;
                case PLOnErrorListener.ERROR_CODE_OPEN_FAILED:
                    showToast("failed to open player !");
                    break;
                case PLOnErrorListener.ERROR_CODE_SEEK_FAILED:
                    showToast("failed to seek !");
                    break;
                default:
                    showToast("unknown error !");
                    break;
            }
            finish();
            return true;
        }
    };

    public PLOnCompletionListener completionListener = new PLOnCompletionListener() {

        @Override
        public void onCompletion() {
            mediaController.onPlayCompleted();
        }
    };

    public PLOnBufferingUpdateListener bufferingListener = new PLOnBufferingUpdateListener() {

        @Override
        public void onBufferingUpdate(int percent) {
        }
    };

    public PLOnVideoSizeChangedListener videoSizeListener = new PLOnVideoSizeChangedListener() {

        @Override
        public void onVideoSizeChanged(int width, int height) {
        }
    };

    /**
     * Must run before initView, which calls videoCache.getCachePath.
     */
    @Override
    public void initArgs(Bundle args) {
        videoCache = new VideoCache(this);
    }

    /**
     * Sets up the window before returning the layout. On Lollipop and later it clears the
     * translucent bars, lays content out under the status bar and lets the window draw the bar
     * backgrounds. On KitKat it hides the status bar in sticky immersive mode. On every version
     * the screen is kept on while the activity shows.
     */
    @Override
    public int getLayoutId() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS | WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            getWindow().getDecorView().setSystemUiVisibility(
                    View.SYSTEM_UI_FLAG_FULLSCREEN
                            | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
        }
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        return R.layout.video_activity_video_player;
    }

    /**
     * The order matters here: the config panel and the controller are linked to the video view
     * before the options and listeners are set, and playback starts only at the end through
     * loadVideo.
     */
    @Override
    public void initView() {
        Intent intent = getIntent();
        videoPath = intent.getStringExtra("videoPath");
        String thumbnail = intent.getStringExtra("thumbnail");
        liveStream = false;

        videoView = findViewById(R.id.VideoView);
        playConfigView = findViewById(R.id.play_config_view);
        playConfigView.setVideoView(videoView);
        mediaController = findViewById(R.id.media_controller);
        mediaController.setPlayConfigView(playConfigView);
        progressBar = findViewById(R.id.progressbar);
        progressBar.setMax(100);
        // The same bar serves as the player's buffering indicator and as the progress display in
        // onReceiverNotify.
        videoView.setBufferingIndicator(progressBar);

        //配置
        findViewById(R.id.play_config_view).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                playConfigView.setVisibility(View.VISIBLE);
            }
        });

        //返回
        findViewById(R.id.back_image_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                exitActivity();
            }
        });

        //全屏
        findViewById(R.id.full_screen_image).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Any orientation other than portrait counts as landscape. While none has been
                // requested, the first click therefore goes to portrait.
                if (getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_PORTRAIT) {
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                } else {
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                }
            }
        });

        //更多
        findViewById(R.id.more_image_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mediaController.hide();
                playConfigView.setVisibility(View.VISIBLE);
            }
        });


        //封面
        coverView = findViewById(R.id.CoverView);
        LoadImageUitl.loadImgeNoHolder(thumbnail, coverView);

        AVOptions options = new AVOptions();
        // the unit of timeout is ms
        options.setInteger(AVOptions.KEY_PREPARE_TIMEOUT, 10 * 1000);
        // Always 0 here, because liveStream was set to false above.
        options.setInteger(AVOptions.KEY_LIVE_STREAMING, liveStream ? 1 : 0);
        // 1 -> hw codec enable, 0 -> disable
        options.setInteger(AVOptions.KEY_MEDIACODEC, 0);
        boolean disableLog = getIntent().getBooleanExtra("disable-log", false);
        // The disable-log extra picks level 5; otherwise level 0 is used.
        options.setInteger(AVOptions.KEY_LOG_LEVEL, disableLog ? 5 : 0);

        boolean cache = getIntent().getBooleanExtra("cache", false);
        // The cache directory is set only when the stream is not live and the cache extra is true;
        // both extras default to false when missing.
        if (!liveStream && cache) {
            String cacheDir = StorageUtil.getVideoCachePath(this);
            options.setString(AVOptions.KEY_CACHE_DIR, cacheDir);
        }

        videoView.setAVOptions(options);
        videoView.setDisplayAspectRatio(PLVideoTextureView.ASPECT_RATIO_FIT_PARENT);
        mediaController.setVideoView(videoView);
        videoView.setMediaController(mediaController);
        videoView.setOnInfoListener(infoListener);
        videoView.setOnVideoSizeChangedListener(videoSizeListener);
        videoView.setOnBufferingUpdateListener(bufferingListener);
        videoView.setOnCompletionListener(completionListener);
        videoView.setOnErrorListener(errorListener);
        videoView.setLooping(getIntent().getBooleanExtra("loop", false));
        // The cached copy wins when its file already exists. Otherwise the original path is
        // streamed, and a later download can switch to the cache.
        if (!TextUtils.isEmpty(videoPath)) {
            String newPath = videoCache.getCachePath(videoPath);
            File file = new File(newPath);
            if (file.exists()) {
                //本地缓存文件存在，直接读取
                loadVideo(newPath);
            } else {
                //本地缓存不存在，播放原地址
                loadVideo(videoPath);
            }

        } else {
            // With a null or empty path there is nothing to play, so the activity exits.
            exitActivity();
        }
    }

    @Override
    public void initData() {

    }

    @Override
    public boolean translucentStatusEnable() {
        return false;
    }

    @Override
    public void addListener() {

    }

    @Override
    public void removeListener() {

    }

    /**
     * Adds 90 and wraps at 360, so from 270 the next value is 0.
     */
    public void onClickRotate(View v) {
        rotation = (rotation + 90) % 360;
        videoView.setDisplayOrientation(rotation);
    }

    /**
     * Wraps modulo 5, so from 4 the next mode is 0. The toast follows the ratio the view reports
     * back, not aspectMode, so an unknown value shows nothing.
     */
    public void onClickSwitchScreen(View v) {
        aspectMode = (aspectMode + 1) % 5;
        videoView.setDisplayAspectRatio(aspectMode);
        switch (videoView.getDisplayAspectRatio()) {
            case 0:
                showToast("Origin mode");
                break;
            case 1:
                showToast("Fit parent !");
                break;
            case 2:
                showToast("Paved parent !");
                break;
            case 3:
                showToast("16 : 9 !");
                break;
            case 4:
                showToast("4 : 3 !");
                break;
            default:
                break;
        }
    }

    /**
     * Stops playback once the view is destroyed.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();

        videoView.stopPlayback();
    }

    @Override
    public void onPause() {
        super.onPause();

        videoView.pause();
        toast = null;
    }

    /**
     * With status 0, data is cast to an int percentage and shown on the bar. At 100 or more the
     * bar hides and playback reloads from the cache path, for example 100 leads to
     * loadVideo(getCachePath(videoPath)). Status 3 hides the bar and shows a failure toast, and
     * other statuses are ignored.
     */
    @Override
    public void onReceiverNotify(int type, Object data, int status) {
        if (status == 0) {
            int progress = (int) data;
            progressBar.setProgress(progress);
            progressBar.setVisibility(View.VISIBLE);
            if (progress >= 100) {
                progressBar.setVisibility(View.GONE);
                String newPath = videoCache.getCachePath(videoPath);
                loadVideo(newPath);
            }
        }else if(status == 3){
            progressBar.setVisibility(View.GONE);
            showToast("视频加载失败");
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        // Also runs on the first resume after initView, when loadVideo has already started the
        // player.
        videoView.start();
    }

    /**
     * Starts playback from the given uri and hides the cover. Each call replaces the panel's
     * download listener, which always works on videoPath, not on uri.
     */
    private void loadVideo(String uri) {
        videoView.setVideoPath(uri);
        videoView.start();
        coverView.setVisibility(View.GONE);

        playConfigView.setOnDownloadClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                playConfigView.setVisibility(View.GONE);
                try {
                    // If a cached file already exists, only its location is reported and no
                    // download starts.
                    String newPath = videoCache.getCachePath(videoPath);
                    File file = new File(newPath);
                    if (file.exists()) {
                        AndroidUtil.showToast(ATVideoPlayer.this, "视频已保存至" + file.getAbsolutePath());
                    } else {
                        // Both storage permissions are requested together; the consumer gets a
                        // single boolean that is true only when all are granted.
                        new RxPermissions(ATVideoPlayer.this).request(
                                Manifest.permission.WRITE_EXTERNAL_STORAGE,Manifest.permission.READ_EXTERNAL_STORAGE)
                                .subscribe(new Consumer<Boolean>() {
                                    @Override
                                    public void accept(Boolean granted) throws Exception {
                                        if (granted) {
                                            videoCache.download(videoPath);
                                            // The message shows the target cache path as soon as
                                            // the download is requested.
                                            AndroidUtil.showToast(ATVideoPlayer.this, "视频将保存至" + newPath);
                                        }else {
                                            AndroidUtil.showToast(ATVideoPlayer.this, "请授予APP存储权限");
                                        }
                                    }
                                });
                    }
                } catch (Exception e) {
                    AndroidUtil.showToast(ATVideoPlayer.this, "保存失败" + e.getMessage());
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Posts to the UI thread so player callbacks can call it. Any toast still showing is cancelled
     * first, so messages replace each other and do not pile up.
     */
    private void showToast(final String message) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (toast != null) {
                    toast.cancel();
                }
                toast = Toast.makeText(ATVideoPlayer.this, message, Toast.LENGTH_SHORT);
                toast.show();
            }
        });
    }

    /**
     * An empty or null path shows a toast and launches nothing; thumbnail may be null.
     */
    public static void start(Context context, String videoPath, String thumbnail) {
        if (TextUtils.isEmpty(videoPath)) {
            AndroidUtil.showToast(context, "视频不存在");
            return;
        }
        Intent intent = new Intent(context, ATVideoPlayer.class);
        intent.putExtra("videoPath", videoPath);
        intent.putExtra("thumbnail", thumbnail);
        context.startActivity(intent);
    }

    /**
     * Same checks as start, but uses sharedView's transition name for a shared-element scene
     * transition into the player.
     */
    public static void startWithTransition(Activity activity, View sharedView, String videoPath, String thumbnail) {
        if (TextUtils.isEmpty(videoPath)) {
            AndroidUtil.showToast(activity, "视频不存在");
            return;
        }
        Intent intent = new Intent(activity, ATVideoPlayer.class);
        intent.putExtra("videoPath", videoPath);
        intent.putExtra("thumbnail", thumbnail);

        String transitionName = ViewCompat.getTransitionName(sharedView);
        ActivityOptionsCompat options = ActivityOptionsCompat.makeSceneTransitionAnimation(activity, sharedView, transitionName);

        ContextCompat.startActivity(activity, intent, options.toBundle());
    }

}
