/*
 * Holds the video-record routes, session-backed logout and exception reporting, and the daily
 * shake screen. A static flag, useLanSoEditVideo, picks the "_lanso" routes for the Fragment
 * recordVideo and for editVideo. The Activity recordVideo, clipVideo and previewVideo always use
 * their plain routes. Logout and exception posting delegate to ISessionService and do nothing
 * without a provider. startShakeUi allows the shake dialog once per calendar day, based on a time
 * stored in SharedPreferences.
 */
package com.selraria.nongxin.route;

import android.app.Activity;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Vibrator;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.alibaba.android.arouter.core.LogisticsCenter;
import com.alibaba.android.arouter.facade.Postcard;
import com.alibaba.android.arouter.launcher.ARouter;
import com.selraria.nongxin.route.session.ISessionService;

import java.util.Calendar;

public class RouterUtil {

    /**
     * Shared mutable flag. Changing it switches later recordVideo(Fragment) and editVideo calls
     * between the "_lanso" and plain routes.
     */
    public static boolean useLanSoEditVideo = true;

    public  static void recordVideo(Fragment fragment, int requestCode) {
        String path = useLanSoEditVideo ? "/videorecord/recordvideo_lanso" : "/videorecord/recordvideo";
        Postcard postcard = ARouter.getInstance().build(path);
        LogisticsCenter.completion(postcard);
        Class<?> destinationClz = postcard.getDestination();
        if (destinationClz != null) {
            // An explicit Intent started from the Fragment returns the result to the Fragment's
            // onActivityResult.
            Intent intent = new Intent(fragment.getActivity(), destinationClz);
            intent.putExtra("data", true);
            fragment.startActivityForResult(intent, requestCode);
        }
    }

    public static void recordVideo(Activity context, int requestCode) {
        // This overload ignores useLanSoEditVideo and always opens the plain recorder.
        Postcard postcard = ARouter.getInstance().build("/videorecord/recordvideo");
        LogisticsCenter.completion(postcard);
        Class<?> destinationClz = postcard.getDestination();
        if (destinationClz != null) {
            Intent intent = new Intent(context, destinationClz);
            intent.putExtra("data", true);
            context.startActivityForResult(intent, requestCode);
        }
    }

    public static void editVideo(Activity context, String data, int requestCode) {
        String path = useLanSoEditVideo ? "/videorecord/editvideo_lanso" : "/videorecord/editvideo";
        ARouter.getInstance().build(path).withString("data", data)
                .navigation(context, requestCode);
    }

    public static void clipVideo(Activity context, String data, int requestCode) {
        ARouter.getInstance().build("/videorecord/clipvideo").withString("data", data)
                .navigation(context, requestCode);
    }

    public static void previewVideo(Activity context, String data, int requestCode) {
        ARouter.getInstance().build("/videorecord/previewvideo").withString("data", data)
                .navigation(context, requestCode);
    }



    public static void logOut(Context context, boolean isKickOut){
        ISessionService iSessionService = ARouter.getInstance().navigation(ISessionService.class);
        if (iSessionService != null){
            iSessionService.logOut(context,isKickOut);
        }
    }

    /**
     * Both postCatchedException overloads forward to the matching service method, one with the
     * exception and one with a text message.
     */
    public static void postCatchedException(Exception exception){
        ISessionService iSessionService = ARouter.getInstance().navigation(ISessionService.class);
        if (iSessionService != null) {
            iSessionService.postCatchedException(exception);
        }
    }

    public static void postCatchedException(String info){
        ISessionService iSessionService = ARouter.getInstance().navigation(ISessionService.class);
        if (iSessionService != null){
            iSessionService.postCatchedException(info);
        }
    }



    public static void startShakeUi(Context context){
        // "shakeTime" defaults to 0, the epoch, so with no stored time the check goes to the
        // different-day branch.
        SharedPreferences prf = context.getSharedPreferences("shake", Context.MODE_PRIVATE);
        // This method only reads "shakeTime" and never writes it.
        long time = prf.getLong("shakeTime", 0);

        Calendar oldCl = Calendar.getInstance();
        oldCl.setTimeInMillis(time);

        Calendar newCl = Calendar.getInstance();


        // Year, month and day are compared in the local calendar. A stored time of 23:59 yesterday
        // and a current time of 00:01 differ in DAY_OF_MONTH, so the dialog opens.
        if (oldCl.get(Calendar.YEAR) == newCl.get(Calendar.YEAR) &&
                oldCl.get(Calendar.MONTH) == newCl.get(Calendar.MONTH)&&
                oldCl.get(Calendar.DAY_OF_MONTH)==newCl.get(Calendar.DAY_OF_MONTH)
                ){//同一天
            Toast.makeText(context,"今天已经摇过了，明天再来吧!",Toast.LENGTH_SHORT).show();
        } else{//不同天
            Vibrator vibrator = (Vibrator) context.getSystemService(Service.VIBRATOR_SERVICE);
            // 定义不同的震动效果：
            //1.震动的模式。会根据传入的参数进行相应的震动效果
            //2.是否重复震动的起始位置（上面long数组量的索引)。如果传-1，表示不重复
            if (vibrator != null) { vibrator.vibrate(new long[] { 500, 200, 500, 200 }, -1); }

            // vibrate does not block, so the dialog opens while the pattern is still running.
            ARouter.getInstance().build("/app/shake_dialog").navigation(context);
        }
    }

    public static void startTeQuan(Context context){
        ARouter.getInstance().build("/app/teQuan").navigation(context);
    }

}
