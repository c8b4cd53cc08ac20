/* Stand-in for the NIM SDK's NIMClient (not served by any registry): entry point of a small
 * in-process IM. getService returns in-memory implementations (package local); there is no server. */
package com.netease.nimlib.sdk;

import android.content.Context;

import com.netease.nimlib.sdk.auth.AuthService;
import com.netease.nimlib.sdk.auth.LoginInfo;
import com.netease.nimlib.sdk.friend.FriendService;
import com.netease.nimlib.sdk.local.LocalAuthService;
import com.netease.nimlib.sdk.local.LocalFriendService;
import com.netease.nimlib.sdk.local.LocalIM;
import com.netease.nimlib.sdk.local.LocalMiscService;
import com.netease.nimlib.sdk.local.LocalMixPushService;
import com.netease.nimlib.sdk.local.LocalMsgService;
import com.netease.nimlib.sdk.local.LocalMsgServiceObserve;
import com.netease.nimlib.sdk.local.LocalUserService;
import com.netease.nimlib.sdk.misc.MiscService;
import com.netease.nimlib.sdk.mixpush.MixPushService;
import com.netease.nimlib.sdk.msg.MsgService;
import com.netease.nimlib.sdk.msg.MsgServiceObserve;
import com.netease.nimlib.sdk.uinfo.UserService;

import java.util.HashMap;
import java.util.Map;

public class NIMClient {
    private static final Map<Class<?>, Object> services = new HashMap<>();
    private static SDKOptions options;
    private static boolean notificationEnabled = true;
    private static StatusBarNotificationConfig notificationConfig;

    /** Keeps the options and, when loginInfo is given, logs that account in (auto login). */
    public static void init(Context context, LoginInfo loginInfo, SDKOptions sdkOptions) {
        options = sdkOptions;
        if (sdkOptions != null) {
            notificationConfig = sdkOptions.statusBarNotificationConfig;
        }
        if (loginInfo != null) {
            LocalIM.get().autoLogin(loginInfo.getAccount(), loginInfo.getToken());
        }
    }

    /**
     * Registers (or re-registers) an IM account with its token, as the IM server would after the
     * app's backend created it. A later login with the same account and token is accepted.
     */
    public static void registerAccount(String account, String token) {
        LocalIM.get().registerAccount(account, token);
    }

    /** Whether a and b are friends, as the IM server answers the app's server. */
    public static boolean areFriends(String a, String b) {
        return LocalIM.get().areFriends(a, b);
    }

    /** Sets owner's alias of account, as the app's server tells the IM server. */
    public static void setFriendAlias(String owner, String account, String alias) {
        LocalIM.get().setAlias(owner, account, alias);
    }

    /** Sets the user's name, as the app's server tells the IM server. */
    public static void setUserName(String account, String name) {
        LocalIM.get().setUserName(account, name);
    }

    /** Makes team teamId with the members (or adds them), as the app's server asks the IM server. */
    public static void createTeam(String teamId, String name, java.util.List<String> members) {
        LocalIM.get().createTeam(teamId, name, members);
    }

    public static boolean isTeamMember(String teamId, String account) {
        return LocalIM.get().isTeamMember(teamId, account);
    }

    @SuppressWarnings("unchecked")
    public static synchronized <T> T getService(Class<T> clazz) {
        Object service = services.get(clazz);
        if (service == null) {
            service = create(clazz);
            services.put(clazz, service);
        }
        return (T) service;
    }

    private static Object create(Class<?> clazz) {
        if (clazz == AuthService.class) {
            return new LocalAuthService();
        } else if (clazz == FriendService.class) {
            return new LocalFriendService();
        } else if (clazz == MsgService.class) {
            return new LocalMsgService();
        } else if (clazz == MsgServiceObserve.class) {
            return new LocalMsgServiceObserve();
        } else if (clazz == UserService.class) {
            return new LocalUserService();
        } else if (clazz == MiscService.class) {
            return new LocalMiscService();
        } else if (clazz == MixPushService.class) {
            return new LocalMixPushService();
        }
        throw new IllegalArgumentException("no in-process implementation of " + clazz.getName());
    }

    public static void toggleNotification(boolean on) {
        notificationEnabled = on;
    }

    public static void updateStatusBarNotificationConfig(StatusBarNotificationConfig config) {
        notificationConfig = config;
    }
}
