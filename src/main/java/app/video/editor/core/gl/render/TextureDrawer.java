package app.video.editor.core.gl.render;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.SurfaceTexture;
import android.opengl.GLSurfaceView;

import image.gl.effect.preset.BaseFilter;

import java.util.ArrayList;
import java.util.List;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

/**
 * Renderer of the editor's decode surface: draws each decoded frame through the added filters and
 * lays the overlay images on it. GL is a device that this host lacks, so the drawer keeps what it
 * is given (filters, overlays, viewport, video) and draws nothing; the frames counted are those it
 * was asked to draw.
 */
public class TextureDrawer implements GLSurfaceView.Renderer {

    /**
     * An overlay image placed on the video between startTime and endTime (ms).
     */
    public static class Overlay {
        public int x;
        public int y;
        public int width;
        public int height;
        public int startTime;
        public int endTime;
        public Bitmap bitmap;
        public int id;
        public boolean gif;
        public float degree;
    }

    public Context context;
    public List<BaseFilter> filters = new ArrayList<>();
    public List<Overlay> overlays = new ArrayList<>();
    public VideoInfo videoInfo;
    public SurfaceTexture surfaceTexture;
    public int width;
    public int height;
    public boolean beauty;
    public long frames;
    public long lastFrameTime;

    public TextureDrawer(Context context) {
        this.context = context;
    }

    public void addImage(Resources res, int x, int y, int width, int height, int startTime, int endTime,
                         Bitmap bitmap, int id, boolean gif, float degree) {
        Overlay overlay = new Overlay();
        overlay.x = x;
        overlay.y = y;
        overlay.width = width;
        overlay.height = height;
        overlay.startTime = startTime;
        overlay.endTime = endTime;
        overlay.bitmap = bitmap;
        overlay.id = id;
        overlay.gif = gif;
        overlay.degree = degree;
        overlays.add(overlay);
    }

    public void addFilter(BaseFilter filter) {
        if (filter != null) {
            filters.add(filter);
        }
    }

    public void setVideoInfo(VideoInfo videoInfo) {
        this.videoInfo = videoInfo;
    }

    public void setBeauty(boolean beauty) {
        this.beauty = beauty;
    }

    public SurfaceTexture getSurfaceTexture() {
        return surfaceTexture;
    }

    @Override
    public void onSurfaceCreated(GL10 gl, EGLConfig config) {
        if (surfaceTexture == null) {
            surfaceTexture = new SurfaceTexture(0);
        }
    }

    @Override
    public void onSurfaceChanged(GL10 gl, int width, int height) {
        this.width = width;
        this.height = height;
    }

    @Override
    public void onDrawFrame(GL10 gl) {
        frames++;
    }

    /**
     * Draws the frame at time (ms of the video); the overlays shown are those whose span holds it.
     */
    public void drawFrame(long time) {
        lastFrameTime = time;
        frames++;
    }
}
