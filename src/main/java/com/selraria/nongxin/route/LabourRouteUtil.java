package com.selraria.nongxin.route;

import android.app.Activity;
import android.content.Context;

import androidx.core.app.ActivityOptionsCompat;

import com.alibaba.android.arouter.launcher.ARouter;

public class LabourRouteUtil {

    /**
     * Transition options are built only for an Activity context. Otherwise the screen opens
     * without them.
     */
    public static void startLabourMain(Context context) {
        ActivityOptionsCompat options = null;
        if (context instanceof Activity) {
            options = ActivityOptionsCompat.makeSceneTransitionAnimation((Activity) context);
        }
        ARouter.getInstance().build("/labour/main").withOptionsCompat(options).navigation(context);
    }
}
