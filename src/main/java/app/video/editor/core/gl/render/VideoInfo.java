package app.video.editor.core.gl.render;

import java.io.Serializable;

/**
 * What the editor knows of a video: its file, frame size, rotation in degrees and duration in
 * milliseconds.
 */
public class VideoInfo implements Serializable {

    public String path;
    public int width;
    public int height;
    public int rotation;
    public int duration;

    public VideoInfo() {
    }

    public VideoInfo(String path, int width, int height, int rotation, int duration) {
        this.path = path;
        this.width = width;
        this.height = height;
        this.rotation = rotation;
        this.duration = duration;
    }
}
