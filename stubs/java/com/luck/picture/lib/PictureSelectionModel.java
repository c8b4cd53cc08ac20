/* Stand-in for PictureSelector 2.x's PictureSelectionModel (not served by any registry): the
 * option chain of PictureSelector.openGallery. Only the selection count and mode matter to the
 * stand-in picker; the look, camera, compression and video options are accepted and ignored. */
package com.luck.picture.lib;

public class PictureSelectionModel {

    private static final int SINGLE = 1;

    private final PictureSelector selector;
    private final int kind;
    private int maxSelectNum = 9;
    private int selectionMode = 2;

    PictureSelectionModel(PictureSelector selector, int kind) {
        this.selector = selector;
        this.kind = kind;
    }

    public PictureSelectionModel maxSelectNum(int maxSelectNum) {
        this.maxSelectNum = maxSelectNum;
        return this;
    }

    /** 1 = single pick, else multiple. */
    public PictureSelectionModel selectionMode(int selectionMode) {
        this.selectionMode = selectionMode;
        return this;
    }

    public PictureSelectionModel previewImage(boolean enable) {
        return this;
    }

    public PictureSelectionModel previewVideo(boolean enable) {
        return this;
    }

    public PictureSelectionModel isCamera(boolean enable) {
        return this;
    }

    public PictureSelectionModel isZoomAnim(boolean enable) {
        return this;
    }

    public PictureSelectionModel sizeMultiplier(float sizeMultiplier) {
        return this;
    }

    public PictureSelectionModel compress(boolean enable) {
        return this;
    }

    public PictureSelectionModel glideOverride(int width, int height) {
        return this;
    }

    public PictureSelectionModel isGif(boolean enable) {
        return this;
    }

    public PictureSelectionModel previewEggs(boolean enable) {
        return this;
    }

    public PictureSelectionModel theme(int themeStyleId) {
        return this;
    }

    public PictureSelectionModel videoQuality(int videoQuality) {
        return this;
    }

    public PictureSelectionModel recordVideoSecond(int seconds) {
        return this;
    }

    /** Opens the picker; its result comes back to the activity under requestCode. */
    public void forResult(int requestCode) {
        selector.start(kind, selectionMode == SINGLE ? 1 : maxSelectNum, null, requestCode);
    }
}
