/* Stand-in for the NIM UI kit's NimUIKit (not served by any registry): static front of the kit.
 * init stores the options and marks init complete; login/logout go to the SDK's AuthService;
 * providers are kept in NimUIKitImpl; the start*Session calls open the kit's chat screen. */
package com.netease.nim.uikit.api;

import android.app.Activity;
import android.content.Context;

import com.netease.nim.uikit.api.model.contact.ContactEventListener;
import com.netease.nim.uikit.api.model.contact.ContactProvider;
import com.netease.nim.uikit.api.model.location.LocationProvider;
import com.netease.nim.uikit.api.model.main.CustomPushContentProvider;
import com.netease.nim.uikit.api.model.main.OnlineStateContentProvider;
import com.netease.nim.uikit.api.model.team.TeamProvider;
import com.netease.nim.uikit.api.model.session.SessionCustomization;
import com.netease.nim.uikit.business.session.activity.SessionActivity;
import com.netease.nim.uikit.business.session.viewholder.MsgViewHolderBase;
import com.netease.nimlib.sdk.msg.attachment.MsgAttachment;
import com.netease.nim.uikit.impl.NimUIKitImpl;
import com.netease.nimlib.sdk.AbortableFuture;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.RequestCallback;
import com.netease.nimlib.sdk.auth.AuthService;
import com.netease.nimlib.sdk.auth.LoginInfo;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.IMMessage;
import com.netease.nimlib.sdk.uinfo.UserInfoProvider;

public class NimUIKit {
    public static void init(Context context, UIKitOptions options) {
        NimUIKitImpl.init(context, options);
    }

    public static boolean isInitComplete() {
        return NimUIKitImpl.isInitComplete();
    }

    /** Logs in through the AuthService; the kit keeps the account once it succeeds. */
    public static AbortableFuture<LoginInfo> login(LoginInfo loginInfo, final RequestCallback<LoginInfo> callback) {
        AbortableFuture<LoginInfo> future = NIMClient.getService(AuthService.class).login(loginInfo);
        future.setCallback(new RequestCallback<LoginInfo>() {
            @Override
            public void onSuccess(LoginInfo param) {
                NimUIKitImpl.setAccount(param.getAccount());
                if (callback != null) {
                    callback.onSuccess(param);
                }
            }

            @Override
            public void onFailed(int code) {
                if (callback != null) {
                    callback.onFailed(code);
                }
            }

            @Override
            public void onException(Throwable exception) {
                if (callback != null) {
                    callback.onException(exception);
                }
            }
        });
        return future;
    }

    public static void loginSuccess(String account) {
        NimUIKitImpl.setAccount(account);
    }

    public static void logout() {
        NimUIKitImpl.setAccount(null);
        NIMClient.getService(AuthService.class).logout();
    }

    public static UserInfoProvider getUserInfoProvider() {
        return NimUIKitImpl.getUserInfoProvider();
    }

    public static ContactProvider getContactProvider() {
        return NimUIKitImpl.getContactProvider();
    }

    public static TeamProvider getTeamProvider() {
        return NimUIKitImpl.getTeamProvider();
    }

    public static void setContactEventListener(ContactEventListener listener) {
        NimUIKitImpl.setContactEventListener(listener);
    }

    public static void setLocationProvider(LocationProvider provider) {
        NimUIKitImpl.setLocationProvider(provider);
    }

    public static void setCustomPushContentProvider(CustomPushContentProvider provider) {
        NimUIKitImpl.setCustomPushContentProvider(provider);
    }

    public static void setOnlineStateContentProvider(OnlineStateContentProvider provider) {
        NimUIKitImpl.setOnlineStateContentProvider(provider);
    }

    /** The input-bar actions of every P2P chat. */
    public static void setCommonP2PSessionCustomization(SessionCustomization customization) {
        NimUIKitImpl.setCommonP2PSessionCustomization(customization);
    }

    /** The input-bar actions of every team chat. */
    public static void setCommonTeamSessionCustomization(SessionCustomization customization) {
        NimUIKitImpl.setCommonTeamSessionCustomization(customization);
    }

    /** Messages carrying attach are shown (and tapped) through viewHolder. */
    public static void registerMsgItemViewHolder(Class<? extends MsgAttachment> attach, Class<? extends MsgViewHolderBase> viewHolder) {
        NimUIKitImpl.registerMsgItemViewHolder(attach, viewHolder);
    }

    /** Opens the kit's chat screen with account. */
    public static void startP2PSession(Context context, String account) {
        SessionActivity.start(context, account, SessionTypeEnum.P2P, null, null);
    }

    /** Opens the kit's chat screen of team teamId; leaving shows backToClass when given. */
    public static void startTeamSession(Context context, String teamId, Class<? extends Activity> backToClass,
                                        IMMessage anchor) {
        SessionActivity.start(context, teamId, SessionTypeEnum.Team, backToClass, anchor);
    }
}
