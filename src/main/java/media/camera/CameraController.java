/*
 * Declares a camera contract that renders preview into a texture, takes a preview size, starts
 * preview, delivers raw frame bytes through a callback, reports picture and preview sizes, sets
 * zoom and closes.
 */
package media.camera;

import android.graphics.Point;
import android.graphics.SurfaceTexture;

public interface CameraController {
    void setPreviewTexture(SurfaceTexture tex);

    class CameraSize {
        public int width;
        public int height;
        /**
         * Width and height start at zero, and the ratio stays at 1.778 unless a caller assigns
         * another value.
         */
        public float aspectRatio = 1.778f;
    }

    void setPreviewConfig(CameraSize cameraSize);

    void startPreview();

    interface FrameCallback {
        void onFrame(byte[] rawFrame, int frameWidth, int frameHeight);
    }

    void setFrameCallback(FrameCallback frameCallback);

    boolean close();

    Point getPictureSize();

    Point getPreviewSize();

    void setZoom(int zoom);

}
