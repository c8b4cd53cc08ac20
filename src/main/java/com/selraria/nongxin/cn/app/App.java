/*
 * Application entry point that sets up crash handling, preference storage and third-party SDKs at
 * startup, and handles logout. onCreate stores the instance before any SDK setup runs, so later
 * code can use the static getters. In the main process only (process name equal to package name),
 * it registers for the LOGIN_OUT event, adds a lifecycle observer, and posts the X5, Umeng and
 * share-platform setup one second later. isLoggedIn needs the IM account, the IM token and a
 * stored access_token. A LOGIN_OUT event with arg1 0 closes every activity, clears the session and
 * opens the login screen.
 */
package com.selraria.nongxin.cn.app;

import android.app.Application;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import androidx.multidex.MultiDex;

import com.netease.nim.NimHelper;
import com.netease.nim.uikit.api.NimUIKit;
import com.netease.nim.uikit.common.ui.drop.DropManager;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.auth.AuthService;
import com.dorlero.commonlib.utils.ExecutorUtils;
import com.tencent.bugly.Bugly;
import com.tencent.bugly.BuglyStrategy;
import com.tencent.bugly.beta.Beta;
import com.tencent.bugly.crashreport.CrashReport;
import com.tencent.smtt.sdk.QbSdk;
import com.umeng.analytics.MobclickAgent;
import com.umeng.commonsdk.UMConfigure;
import com.umeng.socialize.PlatformConfig;
import com.umeng.socialize.UMShareAPI;
import com.selraria.nongxin.cn.R;
import com.selraria.nongxin.cn.base.entity.UserInfoBean;
import com.selraria.nongxin.cn.base.utils.ATStackUtil;
import com.selraria.nongxin.cn.base.utils.AndroidUtil;
import com.selraria.nongxin.cn.base.utils.SpUtils;
import com.selraria.nongxin.cn.base.utils.StringUtil;
import com.selraria.nongxin.cn.ui.activity.ActivityLogin;
import com.selraria.nongxin.route.constants.BaseActions;

import com.alibaba.android.arouter.launcher.ARouter;
import app.config.event.EventCenter;
import app.config.event.EventListener;
import app.startup.AppLifecycleObserver;
import app.startup.CrashHandler;
import app.upgrade.NotificationHelper;

import java.util.concurrent.ExecutorService;

import nimchat.DemoCache;
import nimchat.config.preference.Preferences;

/**
 * 统一初始化入口
 */
public class App extends Application implements EventListener {

    /**
     * Assigned in onCreate, so it is null before then; getInstance and getAppContext return this
     * same field.
     */
    public static App instance;
    /**
     * Bound to the main looper, so the delayed SDK setup posted in initSdks runs on the UI thread.
     */
    public static Handler mainHandler = new Handler(Looper.getMainLooper());
    public boolean active = true;

    public static App getInstance() {
        return instance;
    }

    public static Application getAppContext() {
        return instance;
    }

    public static ExecutorService getExecutor() {
        return ExecutorUtils.getInstance().getThreadPoolExecutor();
    }

    @Override
    public void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // Installed in attachBaseContext so classes in secondary dex files can be loaded before
        // onCreate runs.
        MultiDex.install(base);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Set first, because CrashHandler, SpUtils and the delayed runnable all reach the
        // application through the static getters.
        instance = this;
        CrashHandler.getInstance(this);
        SpUtils.getInstance(getAppContext());
        initSdks();
    }

    /**
     * Removes the LOGIN_OUT registration; that registration happens only in the main process.
     */
    @Override
    public void onTerminate() {
        // 程序终止的时候执行
        EventCenter.getInstance().unregister(BaseActions.LOGIN_OUT, this);
        super.onTerminate();
    }

    /**
     * Empty here; initSdks calls it once, in the main process only, after the logout listener is
     * registered.
     */
    public void onInitHook() {

    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
        // 低内存的时候执行
    }

    /**
     * NIM, Bugly and ARouter are set up in every process; the remaining setup is limited to the
     * main process.
     */
    private void initSdks() {
        // 网易云信SDK
        NimHelper.getInstance().init(this);
        // bugly初始化
        String packageName = getPackageName();
        String processName = AndroidUtil.getProcessName(android.os.Process.myPid());
        // A null process name counts as not the main process, so Bugly then neither uploads from
        // this process nor gets the main-only setup below.
        boolean isMainApp = processName != null && processName.equals(packageName);
        BuglyStrategy strategy = new CrashReport.UserStrategy(this);
        strategy.setUploadProcess(isMainApp);
        strategy.setAppChannel("website");
        ARouter.init(this);
        Beta.autoInit = true;
        Beta.enableHotfix = false;
        Beta.canAutoDownloadPatch = false;
        Beta.canNotifyUserRestart = false;
        Beta.canAutoPatch = false;
        Beta.largeIconId = R.mipmap.base_default_share_img;
        Beta.smallIconId = R.drawable.notify_logo;
        Beta.autoCheckUpgrade = false;
        // The Beta fields above are assigned before this call, with upgrade checks, hotfix and all
        // automatic patching turned off.
        Bugly.init(this, "YOUR_BUGLY_APP_ID", false, strategy);
        if (isMainApp) {
            // 登出监听
            EventCenter.getInstance().register(BaseActions.LOGIN_OUT, this);
            onInitHook();
            registerActivityLifecycleCallbacks(new AppLifecycleObserver(this));
            // Runs 1000 ms later on the main thread. The accid read from prefs tags Bugly reports
            // only when it is non-empty.
            mainHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    String accid = SpUtils.getString("accid", "");
                    if (!TextUtils.isEmpty(accid)) {
                        Bugly.setUserId(App.getInstance(), accid);
                    }
                    QbSdk.initX5Environment(App.getInstance(), null);
                    QbSdk.setDownloadWithoutWifi(true);
                    UMShareAPI.get(App.getAppContext());
                    UMConfigure.init(App.getInstance(), "YOUR_UMENG_APPKEY"
                            , "website", 1, "");
                    MobclickAgent.setScenarioType(App.getAppContext(), MobclickAgent.EScenarioType.E_UM_NORMAL);
                    MobclickAgent.setCatchUncaughtExceptions(false);
                    UMConfigure.setLogEnabled(false);
                    MobclickAgent.openActivityDurationTrack(false);
                    PlatformConfig.setWeixin("YOUR_WEIXIN_APPID", "YOUR_WEIXIN_APPSECRET");
                    PlatformConfig.setQQZone("YOUR_QQ_APPID", "YOUR_QQ_APPKEY");
                }
            }, 1000);
        }
    }

    public void closeAllActivities() {
        ATStackUtil.getInstance().closeApp();
    }

    /**
     * Clears stored session data first, then closes every activity on the stack.
     */
    public void logoutAndExit() {
        clearUserSession();
        closeAllActivities();
    }

    /**
     * Restores missing IM credentials from stored user info, but still needs access_token.
     * Example: account and token are empty, user info has id "42" and an IM token, and
     * access_token is "". The credentials are written back to Preferences, yet the result is
     * false.
     */
    public boolean isLoggedIn() {
        DemoCache.setContext(getAppContext());
        String account = Preferences.getUserAccount();
        String token = Preferences.getUserToken();
        String accessToken = SpUtils.getString(getAppContext(), "access_token", "");
        if (TextUtils.isEmpty(account) || TextUtils.isEmpty(token)) {
            // 如果发现im账户为空，可能已经被清除了，这里同步update一下
            UserInfoBean userInfo = SpUtils.getUserInfo(getAppContext());
            if (userInfo != null) {
                Preferences.saveUserAccount(userInfo.getId());
                Preferences.saveUserToken(userInfo.getImToken());
                account = userInfo.getId();
                token = userInfo.getImToken();
            }
        }
        return !StringUtil.isEmpty(token)
                && !StringUtil.isEmpty(account)
                && !StringUtil.isEmpty(accessToken);
    }

    public void clearUserSession() {
        SpUtils.clear(getAppContext());
        // commit() writes synchronously, so the "shake" prefs are empty before the logout calls
        // that follow.
        getAppContext().getSharedPreferences("shake", Context.MODE_PRIVATE).edit().clear().commit();
        NotificationHelper.cancelAll(getAppContext());
        Preferences.saveUserAccount("");
        Preferences.saveUserToken("");
        DemoCache.clear();
        NimUIKit.logout();
        NIMClient.getService(AuthService.class).logout();
        DropManager.getInstance().destroy();
    }

    @Override
    public void onReceiverNotify(int action, Object data, int arg1) {
        // Other arg1 values are ignored. Activities close before the session is cleared, and login
        // starts last with its flag set to true.
        if (action == BaseActions.LOGIN_OUT && arg1 == 0) {
            getInstance().closeAllActivities();
            getInstance().clearUserSession();
            ActivityLogin.start(getAppContext(), true);
        }
    }
}
