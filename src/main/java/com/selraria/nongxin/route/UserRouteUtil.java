package com.selraria.nongxin.route;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;

import androidx.core.app.ActivityOptionsCompat;
import androidx.core.view.ViewCompat;
import androidx.fragment.app.Fragment;

import com.alibaba.android.arouter.core.LogisticsCenter;
import com.alibaba.android.arouter.facade.Postcard;
import com.alibaba.android.arouter.launcher.ARouter;
import com.selraria.nongxin.cn.R;

/**
 * Routes to the user screens: a user's detail page, the own profile, real-name verification and
 * the contact picker.
 */
public class UserRouteUtil {

    public static void showUserDetail(Context context, String uid) {
        ARouter.getInstance().build("/app/userinfo").withString("id", uid).navigation(context);
    }

    /**
     * A non-null view in an activity becomes the shared element of the scene transition.
     */
    public static void showUserDetail(Context context, View view, String uid) {
        Postcard postcard = ARouter.getInstance().build("/app/userinfo").withString("id", uid);
        if (view != null && context instanceof Activity) {
            ViewCompat.setTransitionName(view, context.getString(R.string.image_transitionName));
            postcard.withOptionsCompat(ActivityOptionsCompat.makeSceneTransitionAnimation((Activity) context, view,
                    ViewCompat.getTransitionName(view)));
        }
        postcard.navigation(context);
    }

    public static void startPersonalCenter(Context context) {
        ARouter.getInstance().build("/app/personal_center").navigation(context);
    }

    public static void authentication(Activity activity, int requestCode) {
        ARouter.getInstance().build("/app/Authentication").navigation(activity, requestCode);
    }

    /**
     * Started from the fragment so that the picked contact returns to its onActivityResult.
     */
    public static void selectContact(Fragment fragment, int requestCode) {
        Postcard postcard = ARouter.getInstance().build("/app/contactselect");
        LogisticsCenter.completion(postcard);
        Class<?> destination = postcard.getDestination();
        if (destination != null) {
            fragment.startActivityForResult(new Intent(fragment.getContext(), destination), requestCode);
        }
    }
}
