/*
 * Opens the house screens through ARouter. Both fragment getters fall back to an empty Fragment
 * when the route yields null, so callers always receive a non-null Fragment. startHouseMain
 * launches the main screen, with a scene transition when the context is an Activity.
 */
package com.selraria.nongxin.route;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Parcelable;

import androidx.core.app.ActivityOptionsCompat;
import androidx.fragment.app.Fragment;

import com.alibaba.android.arouter.launcher.ARouter;

public class HouseRouteUtil {

    public static Fragment getMyHouseListFragment() {
         Fragment fragment = (Fragment) ARouter.getInstance().build("/house/myHouseList").navigation();
        // The null fallback lets a missing route still return an attachable, blank Fragment.
        if (fragment == null) {
            fragment = new Fragment();
        }
        return fragment;
    }

    public static Fragment getHouseListFragment(Parcelable city) {
        Fragment fragment = (Fragment) ARouter.getInstance().build("/house/houseList").navigation();
        Bundle bundle = new Bundle();
        // The fallback Fragment still receives the "base_city" bundle, so the arguments are set in
        // both cases.
        if (fragment == null) {
            fragment = new Fragment();
        }
        bundle.putParcelable("base_city", city);
        fragment.setArguments(bundle);
        return fragment;
    }

    public static void startHouseMain(Context context) {
        ActivityOptionsCompat options = null;
        if (context instanceof Activity) {
            options = ActivityOptionsCompat.makeSceneTransitionAnimation((Activity) context);
        }
        ARouter.getInstance().build("/house/main").withOptionsCompat(options).navigation(context);
    }

}
