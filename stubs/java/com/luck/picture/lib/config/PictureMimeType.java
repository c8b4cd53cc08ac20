/* Stand-in for PictureSelector 2.x's PictureMimeType (not served by any registry): maps type
 * strings ("image/png", "video/mp4", ...) and file names to the kinds 1 = image, 2 = video,
 * 3 = audio that the app switches on. */
package com.luck.picture.lib.config;

import java.util.Locale;

public final class PictureMimeType {

    private static final int IMAGE = 1;
    private static final int VIDEO = 2;
    private static final int AUDIO = 3;

    private PictureMimeType() {
    }

    public static int ofImage() {
        return IMAGE;
    }

    public static int ofAudio() {
        return AUDIO;
    }

    /** 2 for "video/...", 3 for "audio/...", else 1 (image). */
    public static int pictureToVideo(String pictureType) {
        if (pictureType != null) {
            if (pictureType.startsWith("video")) {
                return VIDEO;
            }
            if (pictureType.startsWith("audio")) {
                return AUDIO;
            }
        }
        return IMAGE;
    }

    /** Same kinds as {@link #pictureToVideo}; compare with PictureConfig.TYPE_VIDEO. */
    public static int isPictureType(String pictureType) {
        return pictureToVideo(pictureType);
    }

    public static boolean isGif(String pictureType) {
        return "image/gif".equalsIgnoreCase(pictureType);
    }

    public static boolean isHttp(String path) {
        return path != null && (path.startsWith("http://") || path.startsWith("https://"));
    }

    /** "image/" plus the file extension ("image/png"); "image/jpeg" for jpg or no extension. */
    public static String createImageTypeFromPath(String path) {
        String ext = extension(path);
        if (ext.isEmpty() || ext.equals("jpg")) {
            return "image/jpeg";
        }
        return "image/" + ext;
    }

    private static String extension(String path) {
        if (path == null) {
            return "";
        }
        int query = path.indexOf('?');
        if (query >= 0) {
            path = path.substring(0, query);
        }
        int dot = path.lastIndexOf('.');
        int slash = path.lastIndexOf('/');
        if (dot < 0 || dot < slash) {
            return "";
        }
        return path.substring(dot + 1).toLowerCase(Locale.ROOT);
    }
}
