/*
 * Sets up the NetEase IM SDK and its UI and audio/video kits from one lazily created singleton.
 * init runs the SDK core init in every process and passes any stored login so the SDK can log in
 * automatically. It then returns early outside the main process. Only the main process goes on to
 * register push handling, prepare pinyin data, and initialize the UI kit with its session and
 * contact customizations. It also applies the notification toggle, starts the init manager and the
 * audio/video kit, and registers a custom-notification observer. That observer is created on first
 * use and shared between registration and getCustomNotificationObserver.
 */
package com.netease.nim;

import android.content.Context;
import android.text.TextUtils;

import com.netease.nim.avchatkit.AVChatKit;
import com.netease.nim.avchatkit.config.AVChatOptions;
import com.netease.nim.avchatkit.model.ITeamDataProvider;
import com.netease.nim.avchatkit.model.IUserInfoProvider;
import com.netease.nim.mixpush.DemoMixPushMessageHandler;
import com.netease.nim.provider.NimLocationProvider;
import com.netease.nim.uikit.api.NimUIKit;
import com.netease.nim.uikit.api.UIKitOptions;
import com.netease.nim.uikit.business.contact.core.query.PinYin;
import com.netease.nim.uikit.business.team.helper.TeamHelper;
import com.netease.nim.uikit.business.uinfo.UserInfoHelper;
import com.netease.nim.utils.SessionHelper;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.auth.LoginInfo;
import com.netease.nimlib.sdk.mixpush.NIMPushClient;
import com.netease.nimlib.sdk.msg.MsgServiceObserve;
import com.netease.nimlib.sdk.uinfo.model.UserInfo;
import com.netease.nimlib.sdk.util.NIMUtil;
import com.tencent.bugly.crashreport.CrashReport;
import com.selraria.nongxin.cn.R;
import com.selraria.nongxin.cn.base.utils.AppLog;
import com.selraria.nongxin.cn.ui.activity.ActivityLogin;
import com.selraria.nongxin.cn.ui.activity.ActivityStart;

import app.startup.PushNotificationObserver;

import nimchat.DemoCache;
import nimchat.config.preference.Preferences;
import nimchat.config.preference.UserPreferences;
import nimchat.event.DemoOnlineStateContentProvider;
import nimchat.mixpush.DemoPushContentProvider;

/**
 * IM 单例管理
 */
public class NimHelper {

    /**
     * The field is volatile so that the double-checked locking in getInstance sees a fully
     * constructed object.
     */
    public static volatile NimHelper instance = null;

    /**
     * Whichever of the two methods below runs first creates this observer, so both work on the
     * same instance.
     */
    public PushNotificationObserver customNotificationObserver;

    /**
     * Double-checked locking: the unsynchronized null test keeps later calls lock-free, and the
     * second test inside the lock stops two threads that both saw null from creating two
     * instances.
     */
    public static NimHelper getInstance() {
        if (instance == null) {
            synchronized (NimHelper.class) {
                if (instance == null) {
                    instance = new NimHelper();
                }
            }
        }
        return instance;
    }

    /**
     * ***************************************** 初始化 ****************************************
     */
    private UIKitOptions buildUIKitOptions(Context context) {
        // The app cache goes under "/app" of the same root that the SDK options extend with
        // "/nim", which keeps the two storage areas apart; a root of /x/cache gives /x/cache/app
        // here and /x/cache/nim for the SDK.
        UIKitOptions options = new UIKitOptions();
        // 设置app图片/音频/日志等内容存储路径
        options.appCacheDir = NimSDKOptionConfig.getAppCacheDir(context) + "/app";
        options.messageRightBackground = R.drawable.chat_right_bg_selector;
        return options;
    }

    /**
     * 初始化云信 SDK
     */
    public void init(Context context) {
        // The context is stored first because later steps read it from DemoCache, such as the user
        // info provider and the storage fallback in getAppCacheDir while SDK options are built.
        DemoCache.setContext(context);

        // SDK初始化（启动后台服务，若已经存在用户登录信息， SDK 将完成自动登录）
        NIMClient.init(context, getLoginInfo(), NimSDKOptionConfig.getSDKOptions(context, false));

        // ipc进程不需要初始化
        if (!NIMUtil.isMainProcess(context)) {
            // Non-main processes stop here after the SDK core init, so everything below runs only
            // in the main process.
            return;
        }

        // 注册自定义推送消息处理，这个是可选项
        NIMPushClient.registerMixPushMessageHandler(new DemoMixPushMessageHandler());

        // 初始化拼音
        PinYin.init(context);
        // Pinyin data is initialized and validated before the UI kit, and with it the contact
        // list, is set up below.
        PinYin.validate();

        // 初始化UIKit模块
        initUIKit(context);

        // 通知栏消息提醒开关
        NIMClient.toggleNotification(UserPreferences.getNotificationToggle());

        NIMInitManager.getInstance().init(true);

        // 初始化AVChatKit
        initAVChatKit();

        // 监听自定义通知
        registerCustomNotificationObserver(true);
    }

    /**
     * ***************************************** 登录 ****************************************
     */
    // 如果已经存在用户登录信息，返回LoginInfo，否则返回null即可
    private LoginInfo getLoginInfo() {
        // Both values come from stored preferences. If either is missing or empty, the method
        // returns null and the SDK starts without auto-login.
        String account = Preferences.getUserAccount();
        String token = Preferences.getUserToken();

        if (!TextUtils.isEmpty(account) && !TextUtils.isEmpty(token)) {
            // Only the cached account is lowercased, while LoginInfo keeps the account exactly as
            // stored; "Alice" is cached as "alice" but sent as "Alice".
            DemoCache.setAccount(account.toLowerCase());
            return new LoginInfo(account, token);
        } else {
            return null;
        }
    }

    /**
     * ********************************* 应用内自定义通知  ********************************
     */

    // 注册/注销自定义通知的观察者
    public void registerCustomNotificationObserver(boolean register) {
        // Once the observer exists, the field keeps it, so a later call with false unregisters the
        // same instance that was registered earlier.
        if (customNotificationObserver == null) {
            customNotificationObserver = new PushNotificationObserver();
        }
        NIMClient.getService(MsgServiceObserve.class).observeCustomNotification(customNotificationObserver, register);
    }

    /**
     * Returns the shared observer and creates it if registration has not run yet; the observer is
     * not registered here.
     */
    public PushNotificationObserver getCustomNotificationObserver() {
        if (customNotificationObserver == null) {
            customNotificationObserver = new PushNotificationObserver();
        }
        return customNotificationObserver;
    }
    /**
     * ***************************************** 初始化UIKit模块 ****************************************
     */

    private void initUIKit(Context context) {
        // 初始化
        NimUIKit.init(context, buildUIKitOptions(context));

        // 设置地理位置提供者
        NimUIKit.setLocationProvider(new NimLocationProvider());

        // 会话窗口的定制初始化。
        SessionHelper.init();

        // 通讯录列表定制初始化
        ContactHelper.init();

        // 自定义推送文案
        NimUIKit.setCustomPushContentProvider(new DemoPushContentProvider());
        // 在线状态内容提供者
        NimUIKit.setOnlineStateContentProvider(new DemoOnlineStateContentProvider());
    }

    /**
     * ***************************************** 音视频 ****************************************
     */
    private void initAVChatKit() {
        // The logout callback records a caught exception with the crash reporter, writes an error
        // log and opens the login screen with true, so every logout triggered by the audio/video
        // kit leaves a trace.
        AVChatOptions avChatOptions = new AVChatOptions() {
            @Override
            public void logout(Context context) {
                CrashReport.postCatchedException(new Throwable("NimHelper.initAVChatKit logout")) ;
                AppLog.printE("AVChatOptions", "退出登录");
                ActivityLogin.start(context, true);
            }
        };
        // Notifications from the audio/video kit open the start activity and use the same
        // notify_logo icon as chat notifications.
        avChatOptions.entranceActivity = ActivityStart.class;
        avChatOptions.notificationIconRes = R.drawable.notify_logo;
        AVChatKit.init(avChatOptions);

        // 设置用户相关资料提供者
        AVChatKit.setUserInfoProvider(new IUserInfoProvider() {
            @Override
            public UserInfo getUserInfo(String account) {
                // Defers to the UI kit's user info provider, so calls show the same user data as
                // chat screens.
                return NimUIKit.getUserInfoProvider().getUserInfo(account);
            }

            @Override
            public String getUserDisplayName(String account) {
                return UserInfoHelper.getUserDisplayName(account);
            }
        });
        // Team names are resolved through the UI kit's TeamHelper, so the audio/video kit shows
        // the same names as team chats.
        AVChatKit.setTeamDataProvider(new ITeamDataProvider() {
            @Override
            public String getDisplayNameWithoutMe(String teamId, String account) {
                return TeamHelper.getDisplayNameWithoutMe(teamId, account);
            }

            @Override
            public String getTeamMemberDisplayName(String teamId, String account) {
                return TeamHelper.getTeamMemberDisplayName(teamId, account);
            }
        });
    }

}
