/*
 * Opens the find-work screens through ARouter: a routed "my work" Fragment whose arguments carry
 * "showActionbar" and "type", and a publish screen launched with a scene transition when the
 * context is an Activity.
 */
package com.selraria.nongxin.route;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

import androidx.core.app.ActivityOptionsCompat;
import androidx.fragment.app.Fragment;

import com.alibaba.android.arouter.launcher.ARouter;

public class FindworkRouteUtil {

    public static Fragment getFragmentMyWork(boolean showActionbar,String type) {
        Fragment fragment = (Fragment) ARouter.getInstance().build("/findwork/mywork").navigation();
        Bundle bundle = new Bundle();
        bundle.putBoolean("showActionbar", showActionbar);
        // The type string is stored as given, so a null type is placed in the bundle as null.
        bundle.putString("type",type);
        fragment.setArguments(bundle);
        return fragment;
    }

    public static void pubFindwork(Context context){
        ActivityOptionsCompat options = null;
        if (context instanceof Activity) {
            options = ActivityOptionsCompat.makeSceneTransitionAnimation((Activity) context);
        }
        ARouter.getInstance().build("/findwork/pubmywork").withOptionsCompat(options).navigation(context);
    }
}
