/* Stand-in for PictureSelector 2.x's PictureSelector (not served by any registry): opens the
 * small stand-in picker PictureSelectorActivity, which lists the media files found in the app's
 * external files dirs (Pictures, Movies) and returns the picks as an ArrayList<LocalMedia>
 * extra; the previews open plain activities that show the file. takeVideo records through the
 * app's recorder (route /videorecord/recordvideo). */
package com.luck.picture.lib;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.luck.picture.lib.config.PictureConfig;
import com.luck.picture.lib.config.PictureMimeType;
import com.luck.picture.lib.entity.LocalMedia;

import java.util.ArrayList;
import java.util.List;

public final class PictureSelector {

    /** Extras of PictureSelectorActivity. */
    static final String EXTRA_KIND = "picture_kind";
    static final String EXTRA_MAX = "picture_max";
    static final String EXTRA_SELECTED = "picture_selected";
    static final String EXTRA_RESULT = "picture_result";
    /**
     * Picker kinds: images, videos (equal to PictureMimeType.pictureToVideo of their type
     * strings), or the camera (the app's recorder).
     */
    static final int KIND_IMAGE = 1;
    static final int KIND_VIDEO = 2;
    static final int KIND_CAMERA = 9;

    /** Extras of the preview activities. */
    static final String EXTRA_POSITION = "position";
    static final String EXTRA_MEDIAS = "previewSelectList";
    static final String EXTRA_VIDEO_PATH = "video_path";

    private static final String KEY_SAVED_LIST = "selectList";

    private final Activity activity;

    private PictureSelector(Activity activity) {
        this.activity = activity;
    }

    public static PictureSelector create(Activity activity) {
        return new PictureSelector(activity);
    }

    /** Starts an option chain that ends with forResult(requestCode). */
    public PictureSelectionModel openGallery(int mimeType) {
        return new PictureSelectionModel(this, mimeType == PictureConfig.TYPE_VIDEO ? KIND_VIDEO : KIND_IMAGE);
    }

    /** Pick up to maxSelectNum images; the result comes back under PictureConfig.CHOOSE_REQUEST. */
    public void choosePic(List<LocalMedia> selected, int maxSelectNum) {
        choosePic(selected, maxSelectNum, PictureConfig.CHOOSE_REQUEST);
    }

    public void choosePic(List<LocalMedia> selected, int maxSelectNum, int requestCode) {
        start(KIND_IMAGE, maxSelectNum, selected, requestCode);
    }

    /** Pick one video; the result comes back under PictureConfig.CHOOSE_REQUEST. */
    public void chooseVideo(List<LocalMedia> selected) {
        start(KIND_VIDEO, 1, selected, PictureConfig.CHOOSE_REQUEST);
    }

    /** Record a video with the app's recorder; the result comes back under PictureConfig.CHOOSE_REQUEST. */
    public void takeVideo(List<LocalMedia> selected) {
        start(KIND_CAMERA, 1, selected, PictureConfig.CHOOSE_REQUEST);
    }

    public void externalPicturePreview(int position, List<LocalMedia> medias) {
        externalPicturePreview(position, medias, null);
    }

    /** Shows medias[position]; the transition view is not animated by the stand-in. */
    public void externalPicturePreview(int position, List<LocalMedia> medias, View transitionView) {
        Intent intent = new Intent(activity, PictureExternalPreviewActivity.class);
        intent.putExtra(EXTRA_POSITION, position);
        intent.putParcelableArrayListExtra(EXTRA_MEDIAS, new ArrayList<>(medias));
        activity.startActivity(intent);
    }

    public void externalPictureVideo(String path) {
        Intent intent = new Intent(activity, PictureVideoPlayActivity.class);
        intent.putExtra(EXTRA_VIDEO_PATH, path);
        activity.startActivity(intent);
    }

    /** Audio goes to the same plain player screen as video, which shows the path. */
    public void externalPictureAudio(String path) {
        externalPictureVideo(path);
    }

    /** The picks in a picker result, or an empty list. */
    public static List<LocalMedia> obtainMultipleResult(Intent data) {
        ArrayList<LocalMedia> list = data == null ? null : data.<LocalMedia>getParcelableArrayListExtra(EXTRA_RESULT);
        return list != null ? list : new ArrayList<>();
    }

    public static void saveSelectorList(Bundle outState, List<LocalMedia> selectList) {
        if (selectList != null) {
            outState.putParcelableArrayList(KEY_SAVED_LIST, new ArrayList<>(selectList));
        }
    }

    /** The list kept by saveSelectorList, or an empty list. */
    public static List<LocalMedia> obtainSelectorList(Bundle bundle) {
        ArrayList<LocalMedia> list = bundle == null ? null : bundle.<LocalMedia>getParcelableArrayList(KEY_SAVED_LIST);
        return list != null ? list : new ArrayList<>();
    }

    void start(int kind, int maxSelectNum, List<LocalMedia> selected, int requestCode) {
        ArrayList<String> paths = new ArrayList<>();
        if (selected != null) {
            for (LocalMedia media : selected) {
                if (media != null && media.getPath() != null) {
                    paths.add(media.getPath());
                }
            }
        }
        Intent intent = new Intent(activity, PictureSelectorActivity.class);
        intent.putExtra(EXTRA_KIND, kind);
        intent.putExtra(EXTRA_MAX, Math.max(1, maxSelectNum));
        intent.putStringArrayListExtra(EXTRA_SELECTED, paths);
        activity.startActivityForResult(intent, requestCode);
    }
}
