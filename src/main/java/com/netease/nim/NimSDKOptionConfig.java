/*
 * Builds the SDKOptions passed to NIMClient.init. These cover the storage root, thumbnail and sync
 * flags, the user info provider, notifier customization, vendor push settings and optional private
 * server settings. The notification config merges app defaults into the user's saved config and
 * writes the result back, so each build of the options also updates stored preferences and
 * DemoCache. getAppCacheDir supplies the storage root shared with the UI kit's cache directory.
 */
package com.netease.nim;

import android.content.Context;
import android.graphics.Color;
import android.os.Environment;
import android.text.TextUtils;

import com.netease.nim.uikit.api.wrapper.MessageRevokeTip;
import com.netease.nim.uikit.api.wrapper.NimUserInfoProvider;
import com.netease.nim.uikit.business.session.viewholder.MsgViewHolderThumbBase;
import com.netease.nimlib.sdk.SDKOptions;
import com.netease.nimlib.sdk.ServerAddresses;
import com.netease.nimlib.sdk.StatusBarNotificationConfig;
import com.netease.nimlib.sdk.mixpush.MixPushConfig;
import com.netease.nimlib.sdk.msg.MessageNotifierCustomization;
import com.netease.nimlib.sdk.msg.model.IMMessage;
import com.dorlero.commonlib.utils.ThemeUtil;
import com.selraria.nongxin.cn.R;
import com.selraria.nongxin.cn.ui.activity.ActivityStart;

import java.io.IOException;

import nimchat.DemoCache;
import nimchat.config.preference.UserPreferences;

/**
 * 云信SDK配置类
 */

public class NimSDKOptionConfig {
    /**
     * Options are built fresh on each call. DemoCache must already hold a context, because the
     * user info provider and the cache directory fallback both read it.
     */
    public static SDKOptions getSDKOptions(Context context, boolean checkManifestConfig) {
        SDKOptions options = new SDKOptions();

        // This step runs first and, as a side effect, saves the merged notification config to
        // UserPreferences.
        initStatusBarNotificationConfig(options, context); // 配置通知栏消息提醒

        // 配置 APP 保存图片/语音/文件/log等数据的目录
        String sdkPath = NimSDKOptionConfig.getAppCacheDir(context) + "/nim";

        // For a cache root of /x/cache, this becomes /x/cache/nim.
        options.sdkStorageRootPath = sdkPath;

        // 配置数据库加密秘钥
        options.databaseEncryptKey = "YOUR_DATABASE_ENCRYPT_KEY";

        // 配置是否需要预下载附件缩略图
        options.preloadAttach = true;

        // 配置附件缩略图的尺寸大小。
        options.thumbnailSize = MsgViewHolderThumbBase.getImageMaxEdge();

        // 用户信息提供者
        options.userInfoProvider = new NimUserInfoProvider(DemoCache.getContext());

        // 通知栏自定义
        options.messageNotifierCustomization = messageNotifierCustomization;

        // 会话已读多端同步
        options.sessionReadAck = true;

        // 动图缩略图支持
        options.animatedImageThumbnailEnabled = true;

        // 异步初始化 SDK
        options.asyncInitSDK = true;

        // 是否开启弱IM功能
        options.reducedIM = false;

        // 是否检测 apk 中 manifest
        options.checkManifestConfig = checkManifestConfig;

        // 配置厂商推送相关参数
        options.mixPushConfig = buildMixPushConfig();

        // 配置私有化服务器地址
        configServerAddress(options);

        return options;
    }

    /**
     * Only the revoke tip is customized; MessageRevokeTip builds it from the revoked message and
     * the revoking account.
     */
    public static MessageNotifierCustomization messageNotifierCustomization = new MessageNotifierCustomization() {
        @Override
        public String makeNotifyContent(String nick, IMMessage message) {
            return null; // 采用默认
        }

        @Override
        public String makeTicker(String nick, IMMessage message) {
            return null; // 采用默认
        }

        @Override
        public String makeRevokeMsgTip(String revokeAccount, IMMessage item) {
            return MessageRevokeTip.getRevokeTipContent(item, revokeAccount);
        }
    };

    /**
     * 配置状态栏通知
     */
    public static void initStatusBarNotificationConfig(SDKOptions options, Context context) {
        // load 用户的 StatusBarNotificationConfig 设置项
        StatusBarNotificationConfig config = loadStatusBarNotificationConfig(context);

        // If no config is saved, the new defaults are used as they are. Otherwise the saved user
        // choices are kept, and only the entrance, folding, color and small icon come from the app
        // defaults.
        StatusBarNotificationConfig userConfig = UserPreferences.getStatusConfig();
        if (userConfig == null) {
            userConfig = config;
        } else {
            // 新消息到来覆写部分选项
            userConfig.notificationEntrance = config.notificationEntrance;
            userConfig.notificationFolded = config.notificationFolded;
            userConfig.notificationColor = config.notificationColor;
            userConfig.notificationSmallIconId = R.drawable.notify_logo;
        }
        // 保存 StatusBarNotificationConfig 设置项
        UserPreferences.setStatusConfig(userConfig);

        // The merged config is both saved and set on the options, so later reads of
        // UserPreferences see the same values the SDK received.
        options.statusBarNotificationConfig = userConfig;
    }

    /**
     * Builds the app's default notification settings: a green LED blinking 1000 ms on and 1500 ms
     * off, folded notifications, a badge and a raw sound resource inside the app package.
     */
    public static StatusBarNotificationConfig loadStatusBarNotificationConfig(Context context) {
        StatusBarNotificationConfig config = new StatusBarNotificationConfig();

        // 点击通知需要跳转到的界面
        config.notificationEntrance = ActivityStart.class;
        // 通知栏小图标
        config.notificationSmallIconId = R.drawable.notify_logo;
        // 通知栏颜色
        config.notificationColor = ThemeUtil.primaryColor(context);
        // 通知铃声的uri字符串
        config.notificationSound = "android.resource://com.selraria.nongxin.cn/raw/msg";
        config.notificationFolded = true;
        config.ledARGB = Color.GREEN;
        config.ledOnMs = 1000;
        config.ledOffMs = 1500;
        config.showBadge = true;

        // Every call stores the newly built default config in DemoCache as a side effect.
        DemoCache.setNotificationConfig(config);

        return config;
    }

    /**
     * Prefers the canonical path of the external cache directory. If that directory is null, or
     * resolving it throws IOException, the path stays null and the method falls back to the
     * external storage root followed by "/" and the package name.
     */
    public static String getAppCacheDir(Context context) {
        String storageRootPath = null;
        try {
            // SD卡应用扩展存储区，该存储区在APP卸载时会被一并删除
            if (context.getExternalCacheDir() != null) {
                storageRootPath = context.getExternalCacheDir().getCanonicalPath();
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        // The fallback reads the package name from DemoCache's context rather than from the
        // argument, so DemoCache must already be set.
        return TextUtils.isEmpty(storageRootPath) ? Environment.getExternalStorageDirectory() + "/" + DemoCache.getContext().getPackageName()
                : storageRootPath;
    }


    /**
     * Gathers credentials for several device-vendor push channels into one MixPushConfig, with
     * every field set from a string constant.
     */
    public static MixPushConfig buildMixPushConfig() {
        // 第三方推送配置
        MixPushConfig config = new MixPushConfig();

        // 小米推送
        config.xmAppId = "YOUR_XIAOMI_APP_ID";
        config.xmAppKey = "YOUR_XIAOMI_APP_KEY";
        config.xmCertificateName = "YOUR_XIAOMI_CERTIFICATE_NAME";

        // 华为推送
        config.hwCertificateName = "YOUR_HUAWEI_CERTIFICATE_NAME";

        // 魅族推送
        config.mzAppId = "YOUR_MEIZU_APP_ID";
        config.mzAppKey = "YOUR_MEIZU_APP_KEY";
        config.mzCertificateName = "YOUR_MEIZU_CERTIFICATE_NAME";

        // VIVO 推送
        config.vivoCertificateName = "vivodev";

        return config;
    }

    public static void configServerAddress(SDKOptions options) {
        // A non-empty app key and a non-null address set from PrivatizationConfig override the
        // options; otherwise appKey and serverConfig keep whatever values they already had.
        String appKey = PrivatizationConfig.getAppKey();
        if (!TextUtils.isEmpty(appKey)) {
            options.appKey = appKey;
        }
        ServerAddresses addresses = PrivatizationConfig.getServerAddresses();
        if (addresses != null) {
            options.serverConfig = addresses;
        }
    }
}
