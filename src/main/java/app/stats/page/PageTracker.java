package app.stats.page;

import android.app.Activity;
import android.util.Log;

/**
 * Page analytics hook for activities and fragments; it only writes a debug log line.
 */
public class PageTracker {

    private static final String TAG = "PageTracker";

    public static void onResume(Activity activity) {
        Log.d(TAG, "resume " + activity.getClass().getSimpleName());
    }

    public static void onPause(Activity activity) {
        Log.d(TAG, "pause " + activity.getClass().getSimpleName());
    }

    public static void onPageStart(String pageName) {
        Log.d(TAG, "page start " + pageName);
    }

    public static void onPageEnd(String pageName) {
        Log.d(TAG, "page end " + pageName);
    }
}
