/*
 * Static helpers for the news screens, routed through ARouter. Publishing shares one route,
 * "/headlinenews/publishNews", and a String "type" extra chooses the mode: no extra from
 * publishNews, "2" for selecting a video and "3" for taking one. The video fragments share
 * "/headlinenews/video" and are told apart by an int "type". Activity launches use a scene
 * transition only when the context is an Activity.
 */
package com.selraria.nongxin.route;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Parcelable;

import androidx.core.app.ActivityOptionsCompat;
import androidx.fragment.app.Fragment;

import com.alibaba.android.arouter.launcher.ARouter;

/**
 * 资讯路由
 */


public class HeadlineNewsRouteUtils {
    public static void publishNews(Context context){
        ActivityOptionsCompat options = null;
        if (context instanceof Activity) {
            options = ActivityOptionsCompat.makeSceneTransitionAnimation((Activity) context);
        }
        ARouter.getInstance().build("/headlinenews/publishNews").withOptionsCompat(options).navigation(context);
    }

    /**
     * Unlike publishNews, this call sets no transition options and adds "type" = "2".
     */
    public static void publishNewsSelectVideo(Context context){
        ARouter.getInstance().build("/headlinenews/publishNews").withString("type","2").navigation(context);
    }

    /**
     * The parcelable is passed under "data" exactly as given; the detail screen reads it from
     * there.
     */
    public static void showNewsVideoDetail(Context context, Parcelable parcelable){
        ActivityOptionsCompat options = null;
        if (context instanceof Activity) {
            options = ActivityOptionsCompat.makeSceneTransitionAnimation((Activity) context);
        }
        ARouter.getInstance().build("/headlinenews/publishNewsdetails").withParcelable("data", parcelable).withOptionsCompat(options).navigation(context);
    }

    /**
     * Same route as publishNewsSelectVideo, with "type" = "3" instead of "2".
     */
    public static void publishNewsTakeVideo(Context context){
        ARouter.getInstance().build("/headlinenews/publishNews").withString("type","3").navigation(context);
    }

    public static void startHeadlinNewsMain(Context context) {
        ActivityOptionsCompat options = null;
        if (context instanceof Activity) {
            options = ActivityOptionsCompat.makeSceneTransitionAnimation((Activity) context);
        }
        ARouter.getInstance().build("/headlinenews/main").withOptionsCompat(options).navigation(context);
    }

    public static Fragment getNewsVideoFragment(){
        Fragment fragment = (Fragment) ARouter.getInstance().build("/headlinenews/video").navigation();
        Bundle bundle = new Bundle();
        // Here "type" is an int: 0 for this fragment and 1 for getNewsShortVideoFragment, both on
        // the same route.
        bundle.putInt("type",0);
        fragment.setArguments(bundle);
        return fragment;
    }

    public static Fragment getNewsShortVideoFragment(){
        Fragment fragment = (Fragment) ARouter.getInstance().build("/headlinenews/video").navigation();
        Bundle bundle = new Bundle();
        bundle.putInt("type",1);
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * Here "type" is a String, not the int used by the video fragments, and it goes in with the
     * "id" extra.
     */
    public static Fragment getNewsListFragment(String newsId,String type){
        Fragment fragment = (Fragment) ARouter.getInstance().build("/headlinenews/fragmentlist").navigation();
        Bundle bundle = new Bundle();
        bundle.putString("id",newsId);
        bundle.putString("type",type);
        fragment.setArguments(bundle);
        return fragment;
    }



}
