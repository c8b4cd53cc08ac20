/* Stand-in for PLDroidPlayer's PLVideoTextureView (not served by any registry): there is no
 * video decoder here, so this is an empty FrameLayout that keeps its settings and listeners and
 * never plays: isPlaying() is false, position and duration are 0, and no listener is called. */
package com.pili.pldroid.player.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import com.pili.pldroid.player.AVOptions;
import com.pili.pldroid.player.PLOnBufferingUpdateListener;
import com.pili.pldroid.player.PLOnCompletionListener;
import com.pili.pldroid.player.PLOnErrorListener;
import com.pili.pldroid.player.PLOnInfoListener;
import com.pili.pldroid.player.PLOnVideoSizeChangedListener;

import java.util.HashMap;

public class PLVideoTextureView extends FrameLayout {

    public static final int ASPECT_RATIO_FIT_PARENT = 1;

    private AVOptions options;
    private String videoPath;
    private boolean looping;
    private int aspectRatio = ASPECT_RATIO_FIT_PARENT;
    private int orientation;
    private View mediaController;
    private View bufferingIndicator;
    private PLOnInfoListener infoListener;
    private PLOnErrorListener errorListener;
    private PLOnCompletionListener completionListener;
    private PLOnBufferingUpdateListener bufferingUpdateListener;
    private PLOnVideoSizeChangedListener videoSizeChangedListener;

    public PLVideoTextureView(Context context) {
        super(context);
    }

    public PLVideoTextureView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setAVOptions(AVOptions options) {
        this.options = options;
    }

    public void setVideoPath(String path) {
        this.videoPath = path;
    }

    public void setLooping(boolean looping) {
        this.looping = looping;
    }

    public void setDisplayAspectRatio(int ratio) {
        this.aspectRatio = ratio;
    }

    public int getDisplayAspectRatio() {
        return aspectRatio;
    }

    public void setDisplayOrientation(int degrees) {
        this.orientation = degrees;
    }

    /** The controller view is only kept; there is no playback for it to control. */
    public void setMediaController(View controller) {
        this.mediaController = controller;
    }

    public void setBufferingIndicator(View indicator) {
        this.bufferingIndicator = indicator;
    }

    public void setOnInfoListener(PLOnInfoListener listener) {
        this.infoListener = listener;
    }

    public void setOnErrorListener(PLOnErrorListener listener) {
        this.errorListener = listener;
    }

    public void setOnCompletionListener(PLOnCompletionListener listener) {
        this.completionListener = listener;
    }

    public void setOnBufferingUpdateListener(PLOnBufferingUpdateListener listener) {
        this.bufferingUpdateListener = listener;
    }

    public void setOnVideoSizeChangedListener(PLOnVideoSizeChangedListener listener) {
        this.videoSizeChangedListener = listener;
    }

    /** The stream's metadata; empty, as nothing is opened. */
    public HashMap<String, String> getMetadata() {
        return new HashMap<>();
    }

    public void start() {
    }

    public void pause() {
    }

    public void stopPlayback() {
    }

    public boolean isPlaying() {
        return false;
    }

    public long getCurrentPosition() {
        return 0;
    }

    public long getDuration() {
        return 0;
    }
}
