/*
 * Provides the Surface a video decoder renders into, backed by a SurfaceTexture that a
 * TextureDrawer creates and draws from. Every constructor rejects a non-positive video size. The
 * constructors taking a Context run setup, which registers each overlay view's bitmap, position,
 * rotation and time window with the drawer, then sizes the drawer to the video and creates the
 * Surface. Frames are handed over on mFrameSyncObject: onFrameAvailable raises mFrameAvailable and
 * awaitNewImage waits for it and lowers it, so each frame must be awaited before the next arrives.
 * Drawing goes through the drawer, and release destroys any EGL objects and the Surface.
 */
package com.selraria.nongxin.cn.editvideo.edit.mediacodec;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.SurfaceTexture;
import android.opengl.EGL14;
import android.util.Log;
import android.view.Surface;

import com.selraria.nongxin.cn.editvideo.edit.view.BaseImageView;

import app.video.editor.core.gl.render.TextureDrawer;
import app.video.editor.core.gl.render.VideoInfo;
import image.gl.effect.preset.BaseFilter;

import java.util.ArrayList;

import javax.microedition.khronos.egl.EGL10;
import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.egl.EGLContext;
import javax.microedition.khronos.egl.EGLDisplay;
import javax.microedition.khronos.egl.EGLSurface;

/**
 * Holds state associated with a Surface used for MediaCodec decoder output.
 * <p>
 * The drawer creates the SurfaceTexture behind the Surface; the arrival of a new frame
 * is signaled through onFrameAvailable.
 */
public class OutputSurface implements SurfaceTexture.OnFrameAvailableListener {
    public static final boolean VERBOSE = false;
    public static final String TAG = "OutputSurface";
    /**
     * EGL10 defines no constant for the OpenGL ES 2 renderable bit, so the class declares it for
     * eglSetup's config request.
     */
    public static final int EGL_OPENGL_ES2_BIT = 4;


    public EGL10 mEGL;
    public EGLDisplay mEGLDisplay;
    public EGLContext mEGLContext;
    public EGLSurface mEGLSurface;


    public TextureDrawer mDrawer;
    public SurfaceTexture mSurfaceTexture;
    public Surface mSurface;

    /**
     * Lock and flag shared by onFrameAvailable, which sets the flag, and awaitNewImage, which
     * waits for it and clears it; in this class the flag is only touched while this lock is held.
     */
    public Object mFrameSyncObject = new Object();
    public boolean mFrameAvailable;

    /**
     * Overlay views drawn over the video. The list constructor replaces this default, while the
     * two-argument Context constructor leaves it empty, so setup adds no images.
     */
    public ArrayList<BaseImageView> mViews = new ArrayList<>();

    public Context mContext;


    public OutputSurface(VideoInfo videoInfo, int decodeType) {
        if ((videoInfo.width <= 0) || (videoInfo.height <= 0)) {
            throw new IllegalArgumentException();
        }
    }

    public OutputSurface(Context context, VideoInfo videoInfo, ArrayList<BaseImageView> views) {
        mViews = views;
        mContext = context.getApplicationContext();
        if ((videoInfo.width <= 0) || (videoInfo.height <= 0)) {
            throw new IllegalArgumentException();
        }
        setup(videoInfo);
    }

    public void changeFragmentShader(String fragmentShader) {
    }


    public OutputSurface(Context context, VideoInfo videoInfo) {
        if ((videoInfo.width <= 0) || (videoInfo.height <= 0)) {
            throw new IllegalArgumentException();
        }
        mContext = context.getApplicationContext();
        setup(videoInfo);
    }

    private void setup(VideoInfo videoInfo) {
        mDrawer = new TextureDrawer(mContext);
        if (mViews != null && mViews.size() > 0) {
            for (int i = 0; i < mViews.size(); i++) {
                BaseImageView iv = mViews.get(i);
                Bitmap bitmap = iv.getBitmap();
                int bm_w = bitmap.getWidth();
                int bm_h = bitmap.getHeight();
                float l_x = iv.getX();
                float l_center_x = l_x + bm_w / 2;
                float l_y = iv.getY();
                float l_center_y = l_y + bm_h / 2;
                Matrix matrix = iv.getMatrix();
                float[] values = new float[9];
                matrix.getValues(values);

                float leftBottomY = iv.getLeftBottomY();
                float leftBottomX = iv.getLeftBottomX();
                // Rotation in degrees from the matrix's MSCALE_X and MSKEW_X entries. For a
                // 30-degree rotation, values[0] = cos30 ≈ 0.866 and values[1] = -sin30 = -0.5, so
                // atan2 gives -30 and the negation yields 30.
                float degree = Math.round(Math.atan2(values[1], values[0]) * (180 / Math.PI)) * (-1);

                float scale;
                float height;
                float needHeight;

                // needHeight is the view-space height that maps to the full video height. It is
                // 1120 only for a video rotated 90 or 270 degrees whose width is less than its
                // height; otherwise it is 630.
                if (videoInfo.rotation == 90 || videoInfo.rotation == 270) {
                    // 竖屏
                    if (videoInfo.width < videoInfo.height) {
                        needHeight = 1120.0F;
                        scale = videoInfo.height / needHeight;
                        height = needHeight - leftBottomY;
                    } else {
                        needHeight = 630.0F;
                        scale = videoInfo.height / needHeight;
                        height = needHeight - leftBottomY;
                    }
                } else {
                    needHeight = 630.0F;
                    scale = videoInfo.height / needHeight;
                    height = needHeight - leftBottomY;
                }


                // Flips the view's top-origin Y into a bottom-origin Y in video pixels. With a
                // video height of 1260 and needHeight 630, scale is 2; a leftBottomY of 130 then
                // gives height 500 and y 1000.
                int y = (int) (height * scale);
                int width = (int) iv.getViewWidth();
                int viewHeight = (int) iv.getViewHeight();
                int id = iv.getGifId();
                int startTime = iv.getStartTime();
                int endTime = iv.getEndTime();
                boolean isGif = iv.isGif();

                // Only Y is scaled. X, width and height are passed in view units, along with the
                // time window, gif id and rotation.
                mDrawer.addImage(mContext.getResources(),
                        (int) (leftBottomX),
                        y,
                        width,
                        viewHeight,
                        startTime,
                        endTime,
                        bitmap,
                        id,
                        isGif,
                        degree);
            }

        }
        // The drawer is set up only after all images are registered, and is then sized to the
        // video. The SurfaceTexture is read from the drawer only after these calls.
        mDrawer.onSurfaceCreated(null, null);
        mDrawer.onSurfaceChanged(null, videoInfo.width, videoInfo.height);
        mDrawer.setVideoInfo(videoInfo);
        mSurfaceTexture = mDrawer.getSurfaceTexture();

        // The listener is attached before the Surface is created, so no frame can be rendered to
        // the Surface before onFrameAvailable is wired.
        mSurfaceTexture.setOnFrameAvailableListener(this);
        mSurface = new Surface(mSurfaceTexture);
    }



    public void addGpuFilter(BaseFilter filter){
        mDrawer.addFilter(filter);

    }

    /**
     * Returns the Surface.
     */
    public Surface getSurface() {
        return mSurface;
    }

    /**
     * Waits until onFrameAvailable has signaled a new frame, then clears the flag.
     */
    public void awaitNewImage() {
        // The timeout only makes the loop recheck the flag; the wait still lasts until a frame
        // arrives, however long that takes.
        final int TIMEOUT_MS = 500;

        synchronized (mFrameSyncObject) {
            while (!mFrameAvailable) {
                try {
                    // Wait for onFrameAvailable() to signal us.  Use a timeout to avoid
                    // stalling if it doesn't arrive.
                    mFrameSyncObject.wait(TIMEOUT_MS);
                } catch (InterruptedException ie) {
                    // An interrupt ends the wait and is rethrown as an unchecked exception.
                    throw new RuntimeException(ie);
                }
            }
            // Clearing the flag re-arms onFrameAvailable, which throws if a second frame arrives
            // before this method has consumed the first.
            mFrameAvailable = false;
        }

    }

    private void eglSetup(int width, int height) {
        mEGL = (EGL10) EGLContext.getEGL();
        mEGLDisplay = mEGL.eglGetDisplay(EGL10.EGL_DEFAULT_DISPLAY);

        if (!mEGL.eglInitialize(mEGLDisplay, null)) {
            throw new RuntimeException("unable to initialize EGL10");
        }

        // Requests an RGB888, pbuffer-capable config that can render OpenGL ES 2; only the first
        // matching config is taken.
        int[] attribList = {
                EGL10.EGL_RED_SIZE, 8,
                EGL10.EGL_GREEN_SIZE, 8,
                EGL10.EGL_BLUE_SIZE, 8,
                EGL10.EGL_SURFACE_TYPE, EGL10.EGL_PBUFFER_BIT,
                EGL10.EGL_RENDERABLE_TYPE, EGL_OPENGL_ES2_BIT,
                EGL10.EGL_NONE};

        EGLConfig[] configs = new EGLConfig[1];
        int[] numConfigs = new int[1];
        if (!mEGL.eglChooseConfig(mEGLDisplay, attribList, configs, configs.length, numConfigs)) {
            throw new RuntimeException("unable to find RGB888+pbuffer EGL config");
        }

        int[] contextAttribs = {
                EGL14.EGL_CONTEXT_CLIENT_VERSION, 2,
                EGL14.EGL_NONE};
        mEGLContext = mEGL.eglCreateContext(mEGLDisplay, configs[0], EGL10.EGL_NO_CONTEXT,
                contextAttribs);
        checkEglError("eglCreateContext");
        if (mEGLContext == null) {
            throw new RuntimeException("null context");
        }

        int[] surfaceAttribs = {
                EGL10.EGL_WIDTH, width,
                EGL10.EGL_HEIGHT, height,
                EGL10.EGL_NONE
        };
        // An offscreen pbuffer of the requested size. EGL errors are checked before the null test,
        // so the logged error codes explain a failure.
        mEGLSurface = mEGL.eglCreatePbufferSurface(mEGLDisplay, configs[0], surfaceAttribs);
        checkEglError("eglCreatePbufferSurface");
        if (mEGLSurface == null) {
            throw new RuntimeException("surface was null");
        }
    }

    /**
     * Makes our EGL context and surface current.
     */
    public void makeCurrent() {
        if (mEGL == null) {
            throw new RuntimeException("not configured for makeCurrent");
        }
        checkEglError("before makeCurrent");
        if (!mEGL.eglMakeCurrent(mEGLDisplay, mEGLSurface, mEGLSurface, mEGLContext)) {
            throw new RuntimeException("eglMakeCurrent failed");
        }
    }

    /**
     * Draws the current frame.
     */
    public void drawImage() {
        mDrawer.onDrawFrame(null);

    }

    public void drawImage(long time) {
        mDrawer.drawFrame(time);

    }


    /**
     * Releases the EGL objects and the Surface.
     */
    public void release() {
        if (mEGL != null) {
            EGL10 egl = mEGL;
            // The context is unbound only if it is current on the calling thread, before the
            // surface and context are destroyed.
            if (egl.eglGetCurrentContext().equals(mEGLContext)) {
                egl.eglMakeCurrent(mEGLDisplay, EGL10.EGL_NO_SURFACE, EGL10.EGL_NO_SURFACE,
                        EGL10.EGL_NO_CONTEXT);
            }
            mEGL.eglDestroySurface(mEGLDisplay, mEGLSurface);
            mEGL.eglDestroyContext(mEGLDisplay, mEGLContext);

        }

        // When mEGL is null, the EGL teardown is skipped but the Surface is still released.
        // Afterwards every drawing field is null, so this instance can neither draw nor be
        // released again.
        mSurface.release();


        mEGLDisplay = null;
        mEGLContext = null;
        mEGLSurface = null;
        mEGL = null;

        mDrawer = null;
        mSurface = null;
        mSurfaceTexture = null;
    }

    public void setBeauty(boolean flag) {
        mDrawer.setBeauty(flag);
    }

    /*
     * Called when the SurfaceTexture frame arrives.
     */
    @Override
    public void onFrameAvailable(SurfaceTexture st) {
        synchronized (mFrameSyncObject) {
            // A set flag means awaitNewImage has not consumed the previous frame; this is treated
            // as fatal rather than silently overwritten.
            if (mFrameAvailable) {
                throw new RuntimeException("mFrameAvailable already set, frame could be dropped");
            }
            mFrameAvailable = true;
            mFrameSyncObject.notifyAll();
        }
    }

    /**
     * Checks for EGL errors.
     */
    private void checkEglError(String msg) {
        boolean failed = false;
        int error;
        // Drains every pending EGL error and logs each in hex, then throws once after all of them
        // are logged.
        while ((error = mEGL.eglGetError()) != EGL10.EGL_SUCCESS) {
            Log.e(TAG, msg + ": EGL error: 0x" + Integer.toHexString(error));
            failed = true;
        }
        if (failed) {
            throw new RuntimeException("EGL error encountered (see log)");
        }
    }

    public void onVideoSizeChanged(VideoInfo videoInfo) {
    }


}
