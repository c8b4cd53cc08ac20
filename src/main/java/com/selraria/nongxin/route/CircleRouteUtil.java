/*
 * Static helpers that open the circle screens through ARouter paths. Activity launches attach a
 * scene-transition animation when the context is an Activity and pass null options otherwise.
 * Fragment getters obtain the routed Fragment and set its arguments bundle. "/circle/personallist"
 * serves both the plain list and a given user's list, which differ only by the "id" and "username"
 * extras. "/circle/mainfragment" serves both fragment getters in the same way.
 */
package com.selraria.nongxin.route;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

import androidx.core.app.ActivityOptionsCompat;
import androidx.fragment.app.Fragment;

import com.alibaba.android.arouter.launcher.ARouter;

public class CircleRouteUtil {

    public static Fragment getCircleMainListFragment(boolean showActionbar) {
        // navigation() with no context returns the routed Fragment instance; it is cast and given
        // arguments without a null check.
        Fragment fragment = (Fragment) ARouter.getInstance().build("/circle/mainfragment").navigation();
        Bundle bundle = new Bundle();
        bundle.putBoolean("showActionbar", showActionbar);
        fragment.setArguments(bundle);
        return fragment;
    }

    public static void startCircleDetail(Context context, String circleId) {
        ActivityOptionsCompat options = null;
        // Scene-transition options need an Activity; for any other context options stay null and
        // the route opens without the animation.
        if (context instanceof Activity) {
            options = ActivityOptionsCompat.makeSceneTransitionAnimation((Activity) context);
        }
        ARouter.getInstance().build("/circle/showdetail").withOptionsCompat(options).withString("id", circleId).navigation(context);
    }

    public static void startMainList(Context context) {
        ActivityOptionsCompat options = null;
        if (context instanceof Activity) {
            options = ActivityOptionsCompat.makeSceneTransitionAnimation((Activity) context);
        }
        // Same route as showFriendsCircleList, but with no "id" or "username" extras.
        ARouter.getInstance().build("/circle/personallist").withOptionsCompat(options).navigation(context);
    }

    public static void showFriendsCircleList(Context context, String userId, String userName){
        ActivityOptionsCompat options = null;
        if (context instanceof Activity) {
            options = ActivityOptionsCompat.makeSceneTransitionAnimation((Activity) context);
        }
        ARouter.getInstance().build("/circle/personallist")
                .withString("id",userId)
                .withString("username",userName)
                .withOptionsCompat(options).navigation(context);
    }

    public static void publishCircle(Context context){
        ActivityOptionsCompat options = null;
        if (context instanceof Activity) {
            options = ActivityOptionsCompat.makeSceneTransitionAnimation((Activity) context);
        }
        ARouter.getInstance().build("/circle/publish").withOptionsCompat(options).navigation(context);
    }

    /**
     * Same fragment route as getCircleMainListFragment, with "showActionbar" fixed to false and an
     * "id" extra added.
     */
    public static Fragment getFriendsPublishCircle(Context context, String id) {
        Fragment fragment = (Fragment) ARouter.getInstance().build("/circle/mainfragment").navigation();
        Bundle bundle = new Bundle();
        bundle.putBoolean("showActionbar", false);
        bundle.putString("id",id);
        fragment.setArguments(bundle);
        return fragment;
    }

}
