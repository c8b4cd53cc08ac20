package share.api;

import android.os.Bundle;

/**
 * Reads an int or a String from a Bundle without throwing. A null bundle, a missing int key or any
 * exception during the read gives -1 for ints and null for strings, so callers cannot tell a
 * stored -1 from a failure.
 */
public class BundleUtil {
    public static int safeGetInt(Bundle bundle, String key) {
        int ret = -1;
        if (null == bundle) {
            return -1;
        }
        try {
            ret = bundle.getInt(key, -1);
        } catch (Exception e) {
            return ret;
        }
        return ret;
    }

    public static String safeGetString(Bundle bundle, String key) {
        String ret = null;
        if (null == bundle) {
            return null;
        }
        try {
            ret = bundle.getString(key);
        } catch (Exception e) {
            return ret;
        }
        return ret;
    }
}
