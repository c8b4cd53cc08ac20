/*
 * Routed implementation of the session service that passes calls on to chat session, file browser,
 * message sender, login screen and crash report helpers. It keeps no state of its own, and init
 * does nothing, so no call order is needed here.
 */
package com.selraria.nongxin.cn.router;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.netease.nim.utils.SessionHelper;
import com.tencent.bugly.crashreport.CrashReport;
import com.selraria.nongxin.cn.base.utils.AndroidUtil;
import com.selraria.nongxin.cn.ui.activity.ActivityLogin;
import com.selraria.nongxin.cn.ui.activity.ActivityMain;
import com.selraria.nongxin.route.session.ISessionService;

import app.upgrade.NimMessageSender;

import java.io.File;

import nimchat.file.browser.FileBrowserActivity;

/**
 * 会话管理服务实现
 */
@Route(path = "/app/chat/chatservice")
public class SessionService implements ISessionService {
    @Override
    public void init(Context context) {

    }

    @Override
    public void chatTo(Context context, String account) {
        SessionHelper.startP2PSession(context, account);
    }

    @Override
    public void chooseFile(Activity activity, int requestCode) {
        FileBrowserActivity.startActivityForResult(activity, requestCode);
    }

    @Override
    public void sendP2PMessage(String account, String text) {
        NimMessageSender.sendTextMessage(account, text);
    }

    @Override
    public void openFile(Context context, File f, String dataType) {
        AndroidUtil.openFile(context, f, dataType);
    }

    @Override
    public void logOut(Context context, boolean showTip) {
        // Logging out opens the login screen, with showTip boxed to a Boolean for
        // ActivityLogin.start.
        ActivityLogin.start(context, Boolean.valueOf(showTip));
    }

    @Override
    public void startTeamSession(Context context, String account) {
        SessionHelper.startTeamSession(context, account);
    }

    @Override
    public void startTeamSessionNeedBack(Context context, String account) {
        // Unlike startTeamSession, this passes ActivityMain.class and null as extra arguments to
        // the helper.
        SessionHelper.startTeamSession(context, account, ActivityMain.class, null);
    }

    @Override
    public void postCatchedException(Exception e) {
        // A null exception is dropped instead of being reported.
        if (e == null) {
            return;
        }
        CrashReport.postCatchedException(e);
    }

    @Override
    public void postCatchedException(String e) {
        // A null or empty message is dropped, and any other text is wrapped in a Throwable, so
        // "timeout" is reported as a Throwable with that message.
        if (TextUtils.isEmpty(e)) {
            return;
        }
        CrashReport.postCatchedException(new Throwable(e));
    }
}
