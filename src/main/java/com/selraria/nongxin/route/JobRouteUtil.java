/*
 * Opens the job and résumé screens through ARouter. The findJob and findVitae getters return
 * routed Fragments with "showActionbar" and, where given, "base_city" in their arguments.
 * startJobMain delegates to an IJobService provider. The publish methods launch activities, using
 * a scene transition when the context is an Activity.
 */
package com.selraria.nongxin.route;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Parcelable;

import androidx.core.app.ActivityOptionsCompat;
import androidx.fragment.app.Fragment;

import com.alibaba.android.arouter.launcher.ARouter;
import com.selraria.nongxin.route.session.IJobService;

public class JobRouteUtil {

    /**
     * This overload sets only "showActionbar", so the fragment receives no "base_city" entry.
     */
    public static Fragment findJob(boolean showActionbar) {
        Fragment fragment = (Fragment) ARouter.getInstance().build("/job/findjob").navigation();
        Bundle bundle = new Bundle();
        bundle.putBoolean("showActionbar", showActionbar);
        fragment.setArguments(bundle);
        return fragment;
    }

    public static Fragment findJob(boolean showActionbar,Parcelable city) {
        Fragment fragment = (Fragment) ARouter.getInstance().build("/job/findjob").navigation();
        Bundle bundle = new Bundle();
        bundle.putBoolean("showActionbar", showActionbar);
        bundle.putParcelable("base_city",city);
        fragment.setArguments(bundle);
        return fragment;
    }

    public static Fragment findVitae(boolean showActionbar,Parcelable baseCity) {
        Fragment fragment = (Fragment) ARouter.getInstance().build("/job/findvitae").navigation();
        Bundle bundle = new Bundle();
        bundle.putBoolean("showActionbar", showActionbar);
        bundle.putParcelable("base_city",baseCity);
        fragment.setArguments(bundle);
        return fragment;
    }

    public static void startJobMain(Activity activity){
        // The service is looked up by interface; when no provider is found, the call does nothing.
        IJobService jobService = ARouter.getInstance().navigation(IJobService.class);
        if (jobService != null) {
            jobService.start(activity);
        }
    }

    public static void publishJob(Context context){
        ActivityOptionsCompat options = null;
        if (context instanceof Activity) {
            options = ActivityOptionsCompat.makeSceneTransitionAnimation((Activity) context);
        }
        ARouter.getInstance().build("/job/publishjob").withOptionsCompat(options).navigation(context);
    }

    public static void publishVitae(Context context){
        // Type 0 is the default path; publishVitaeProxy sends 1 on the same route.
        publishVitae(context,0);
    }

    public static void publishVitaeProxy(Context context){
        publishVitae(context,1);
    }

    /**
     * Both publish entry points end here, differing only in the int "type" extra.
     */
    public static void publishVitae(Context context,int type){
        ActivityOptionsCompat options = null;
        if (context instanceof Activity) {
            options = ActivityOptionsCompat.makeSceneTransitionAnimation((Activity) context);
        }
        ARouter.getInstance().build("/job/publishvitae").withInt("type",type).withOptionsCompat(options).navigation(context);
    }

}
