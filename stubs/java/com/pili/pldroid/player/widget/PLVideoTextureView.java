/* Stand-in for PLDroidPlayer's PLVideoTextureView (not served by any registry): there is no
 * video decoder or network here, so this is an empty FrameLayout that keeps its settings and
 * listeners and plays by the clock. A local file that exists is "prepared": the duration is read
 * from its MP4 header (0 when it has none), the rendering-start info is reported, the position
 * runs while playing and completion is reported at the end (or it starts over when looping). A
 * local file that is missing reports ERROR_CODE_OPEN_FAILED. A stream (http...) is never
 * fetched: it stays buffering, with the buffering indicator shown. */
package com.pili.pldroid.player.widget;

import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import com.pili.pldroid.player.AVOptions;
import com.pili.pldroid.player.PLOnBufferingUpdateListener;
import com.pili.pldroid.player.PLOnCompletionListener;
import com.pili.pldroid.player.PLOnErrorListener;
import com.pili.pldroid.player.PLOnInfoListener;
import com.pili.pldroid.player.PLOnVideoSizeChangedListener;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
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

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Runnable end = this::onEnd;
    /** Set once the path was opened: a local file that exists. */
    private boolean prepared;
    private boolean playing;
    private long duration;
    /** Position when the clock was last started or stopped, and when it was started. */
    private long position;
    private long startedAt;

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
        stopPlayback();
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
        if (playing || videoPath == null) {
            return;
        }
        if (!prepared && !open()) {
            return;
        }
        playing = true;
        startedAt = SystemClock.uptimeMillis();
        scheduleEnd();
    }

    /** Opens videoPath; false (and the error or buffering reported) when it can't be played. */
    private boolean open() {
        String scheme = Uri.parse(videoPath).getScheme();
        if (scheme != null && !scheme.equals("file")) {
            if (bufferingIndicator != null) {
                bufferingIndicator.setVisibility(View.VISIBLE);
            }
            return false;
        }
        File file = new File(scheme == null ? videoPath : Uri.parse(videoPath).getPath());
        if (!file.isFile()) {
            handler.post(() -> {
                if (errorListener != null) {
                    errorListener.onError(PLOnErrorListener.ERROR_CODE_OPEN_FAILED);
                }
            });
            return false;
        }
        prepared = true;
        duration = mp4Duration(file);
        position = 0;
        if (bufferingIndicator != null) {
            bufferingIndicator.setVisibility(View.GONE);
        }
        handler.post(() -> {
            if (infoListener != null && prepared) {
                infoListener.onInfo(PLOnInfoListener.MEDIA_INFO_VIDEO_RENDERING_START, 0);
            }
        });
        return true;
    }

    private void scheduleEnd() {
        handler.removeCallbacks(end);
        if (duration > 0) {
            handler.postDelayed(end, Math.max(0, duration - getCurrentPosition()));
        }
    }

    private void onEnd() {
        if (!playing) {
            return;
        }
        if (looping) {
            position = 0;
            startedAt = SystemClock.uptimeMillis();
            scheduleEnd();
            return;
        }
        playing = false;
        position = duration;
        if (completionListener != null) {
            completionListener.onCompletion();
        }
    }

    public void pause() {
        if (playing) {
            position = getCurrentPosition();
            playing = false;
        }
        handler.removeCallbacks(end);
    }

    public void stopPlayback() {
        handler.removeCallbacks(end);
        playing = false;
        prepared = false;
        position = 0;
        duration = 0;
    }

    public boolean isPlaying() {
        return playing;
    }

    public long getCurrentPosition() {
        long now = playing ? position + SystemClock.uptimeMillis() - startedAt : position;
        return duration > 0 ? Math.min(now, duration) : now;
    }

    public long getDuration() {
        return duration;
    }

    /**
     * The duration in ms of the movie header (box mvhd) of an MP4 file, or 0 when the file has
     * none.
     */
    static long mp4Duration(File file) {
        try (RandomAccessFile in = new RandomAccessFile(file, "r")) {
            return boxDuration(in, 0, in.length());
        } catch (IOException e) {
            return 0;
        }
    }

    private static long boxDuration(RandomAccessFile in, long from, long to) throws IOException {
        long at = from;
        while (at + 8 <= to) {
            in.seek(at);
            long size = in.readInt() & 0xffffffffL;
            int type = in.readInt();
            int header = 8;
            if (size == 1) {
                size = in.readLong();
                header = 16;
            } else if (size == 0) {
                size = to - at;
            }
            if (size < header) {
                return 0;
            }
            if (type == 0x6d6f6f76) { // moov
                return boxDuration(in, at + header, at + size);
            }
            if (type == 0x6d766864) { // mvhd
                int version = in.readUnsignedByte();
                in.skipBytes(3);
                long timescale;
                long length;
                if (version == 1) {
                    in.skipBytes(16);
                    timescale = in.readInt() & 0xffffffffL;
                    length = in.readLong();
                } else {
                    in.skipBytes(8);
                    timescale = in.readInt() & 0xffffffffL;
                    length = in.readInt() & 0xffffffffL;
                }
                return timescale > 0 ? length * 1000 / timescale : 0;
            }
            at += size;
        }
        return 0;
    }
}
