/* Stand-in for the AMap map SDK's BitmapDescriptor (not served by any registry): an icon, by resource id or bitmap, shown by a marker's view. */
package com.amap.api.maps.model;

import android.graphics.Bitmap;

public class BitmapDescriptor {

    final int resourceId;
    final Bitmap bitmap;

    BitmapDescriptor(int resourceId, Bitmap bitmap) {
        this.resourceId = resourceId;
        this.bitmap = bitmap;
    }
}
