/* Stand-in for PictureSelector 2.x's PictureConfig (not served by any registry): the constants
 * the app reads. */
package com.luck.picture.lib.config;

public final class PictureConfig {

    /** Request code used by PictureSelector.choosePic/chooseVideo. */
    public static final int CHOOSE_REQUEST = 188;

    /** What PictureMimeType.isPictureType returns for a video type string. */
    public static final int TYPE_VIDEO = 2;

    private PictureConfig() {
    }
}
