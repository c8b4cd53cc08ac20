/* Stand-in for PictureSelector 2.x's PictureFileUtils (not served by any registry). The stand-in
 * picker takes no photos and makes no compressed copies, so it has no cache files to delete. */
package com.luck.picture.lib.tools;

import android.content.Context;

public final class PictureFileUtils {

    private PictureFileUtils() {
    }

    /** Nothing to delete: see the class comment. */
    public static void deleteCacheDirFile(Context context) {
    }
}
