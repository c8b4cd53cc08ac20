package media.video.recorder.core.lib.camera.record;

import android.content.Context;

import app.media.util.FileUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * The segments of one recording: each start of the record button adds a segment file, whose
 * duration the progress view measures while it records. The segments are merged into one video
 * when the user finishes.
 */
public class RecordData {

    public static class Segment {
        public String path;
        /**
         * Recorded time of the segment in milliseconds.
         */
        public int duration;
        /**
         * Marked by a first tap of the delete button; a second tap removes the segment.
         */
        public boolean deleted;

        public Segment(String path) {
            this.path = path;
        }
    }

    public final List<Segment> segments = new ArrayList<>();

    public Segment addSegment(String path) {
        Segment segment = new Segment(path);
        segments.add(segment);
        return segment;
    }

    public List<Segment> getSegments() {
        return segments;
    }

    public Segment getLastSegment() {
        return segments.isEmpty() ? null : segments.get(segments.size() - 1);
    }

    /**
     * Removes the segment, and its file when deleteFile is true.
     */
    public void removeSegment(Segment segment, boolean deleteFile) {
        segments.remove(segment);
        if (deleteFile && segment != null) {
            FileUtils.deleteFile(segment.path);
        }
    }

    /**
     * Total recorded time in milliseconds.
     */
    public int getDuration() {
        int duration = 0;
        for (Segment segment : segments) {
            duration += segment.duration;
        }
        return duration;
    }

    /**
     * Drops from data the segments whose file the camera did not write, or that recorded no time.
     */
    public void refreshSegments(Context context, RecordData data) {
        Iterator<Segment> it = data.segments.iterator();
        while (it.hasNext()) {
            Segment segment = it.next();
            if (segment.duration <= 0 || !new File(segment.path).exists()) {
                it.remove();
                FileUtils.deleteFile(segment.path);
            }
        }
    }

    /**
     * Joins the segment files in order into a new video file and returns its path, or null when
     * there is nothing to merge or the file can't be written.
     */
    public String mergeSegments(Context context) {
        if (segments.isEmpty()) {
            return null;
        }
        File first = new File(FileUtils.createVideoPath(context));
        File merged = new File(first.getParentFile(), "merged_" + first.getName());
        byte[] buffer = new byte[8192];
        try (OutputStream out = new FileOutputStream(merged)) {
            for (Segment segment : segments) {
                File file = new File(segment.path);
                if (!file.exists()) {
                    continue;
                }
                try (InputStream in = new FileInputStream(file)) {
                    int n;
                    while ((n = in.read(buffer)) > 0) {
                        out.write(buffer, 0, n);
                    }
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
        return merged.getAbsolutePath();
    }

    /**
     * Deletes the segment files; the merged video stays.
     */
    public void release() {
        for (Segment segment : segments) {
            FileUtils.deleteFile(segment.path);
        }
        segments.clear();
    }
}
