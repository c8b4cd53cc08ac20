/*
 * Routes messaging actions through ARouter. Chat, team session, file and logout-style actions go
 * to an ISessionService provider, looked up on each call, and do nothing when none is registered.
 * Contact, search, face-to-face group and phone book screens open directly by "/app/..." paths,
 * with a scene transition when the context is an Activity.
 */
package com.selraria.nongxin.route;

import android.app.Activity;
import android.content.Context;

import androidx.core.app.ActivityOptionsCompat;

import com.alibaba.android.arouter.launcher.ARouter;
import com.selraria.nongxin.route.session.ISessionService;

import java.io.File;

/**
 * 云信路由
 */
public class NimRouteUtil {

    /**
     * Sends msg to account through the session service; with no provider the message is dropped
     * without error.
     */
    public static void sendP2PMessage(String account,String msg){
        ISessionService iSessionService = ARouter.getInstance().navigation(ISessionService.class);
        if (iSessionService != null) {
            iSessionService.sendP2PMessage(account,msg);
        }
    }

    public static void chatTo(Context context, String account) {
        ISessionService iSessionService = ARouter.getInstance().navigation(ISessionService.class);
        if (iSessionService != null) {
            iSessionService.chatTo(context, account);
        }
    }

    /**
     * Routes straight to the activity instead of going through the session service, so it works
     * whether or not a provider exists.
     */
    public static void startAddContact(Context context) {
        ActivityOptionsCompat options = null;
        if (context instanceof Activity) {
            options = ActivityOptionsCompat.makeSceneTransitionAnimation((Activity) context);
        }

        ARouter.getInstance().build("/app/addcontact").withOptionsCompat(options).navigation(context);
    }

    public static void startTeamSession(Context context, String teamId) {
        ISessionService iSessionService = ARouter.getInstance().navigation(ISessionService.class);
        if (iSessionService != null) {
            iSessionService.startTeamSession(context, teamId);
        }
    }

    /**
     * Same lookup as startTeamSession but calls the service's separate startTeamSessionNeedBack
     * method.
     */
    public static void startTeamSessionNeedBack(Context context, String teamId) {
        ISessionService iSessionService = ARouter.getInstance().navigation(ISessionService.class);
        if (iSessionService != null) {
            iSessionService.startTeamSessionNeedBack(context, teamId);
        }
    }

    public static void startSearchContact(Context context) {
        ActivityOptionsCompat options = null;
        if (context instanceof Activity) {
            options = ActivityOptionsCompat.makeSceneTransitionAnimation((Activity) context);
        }

        ARouter.getInstance().build("/app/searchcontact").withOptionsCompat(options).navigation(context);
    }

    public static void startCreateFace2FaceGroup(Context context) {
        ActivityOptionsCompat options = null;
        if (context instanceof Activity) {
            options = ActivityOptionsCompat.makeSceneTransitionAnimation((Activity) context);
        }
        ARouter.getInstance().build("/app/createFace2FaceFroup").withOptionsCompat(options).navigation(context);
    }

    /**
     * reqCode is passed to the service's chooseFile, so the selection result is expected back in
     * the given activity's onActivityResult.
     */
    public static void showFileBrowser(Activity activity,int reqCode) {
        ISessionService iSessionService = ARouter.getInstance().navigation(ISessionService.class);
        if (iSessionService != null) {
            iSessionService.chooseFile(activity, reqCode);
        }
    }

    public static void openFile(Context context, File file, String type) {
        ISessionService iSessionService = ARouter.getInstance().navigation(ISessionService.class);
        if (iSessionService != null) {
            // The file and type are forwarded unchanged.
            iSessionService.openFile(context, file, type);
        }
    }

    public static void startPhoneBook(Context context) {
        ActivityOptionsCompat options = null;
        if (context instanceof Activity) {
            options = ActivityOptionsCompat.makeSceneTransitionAnimation((Activity) context);
        }
        ARouter.getInstance().build("/app/phonebook").withOptionsCompat(options).navigation(context);

    }
}
