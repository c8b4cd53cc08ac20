/* Stand-in for the Umeng share SDK's UMImage (not served by any registry): an image to share,
 * given as a resource id, a bitmap or a url, with an optional thumbnail image. */
package com.umeng.socialize.media;

import android.content.Context;
import android.graphics.Bitmap;

public class UMImage {

    private int resId;
    private Bitmap bitmap;
    private String url;
    private UMImage thumb;

    public UMImage(Context context, int resId) {
        this.resId = resId;
    }

    public UMImage(Context context, Bitmap bitmap) {
        this.bitmap = bitmap;
    }

    public UMImage(Context context, String url) {
        this.url = url;
    }

    public void setThumb(UMImage thumb) {
        this.thumb = thumb;
    }
}
