/* Stand-in for the NIM UI kit's NimUIKitImpl (not served by any registry): holds the kit's state
 * (options, account, providers); NimUIKit forwards to it. */
package com.netease.nim.uikit.impl;

import android.content.Context;

import com.netease.nim.uikit.api.model.session.SessionCustomization;
import com.netease.nim.uikit.business.session.viewholder.MsgViewHolderBase;
import com.netease.nimlib.sdk.msg.attachment.MsgAttachment;

import java.util.HashMap;
import java.util.Map;

import com.netease.nim.uikit.api.UIKitOptions;
import com.netease.nim.uikit.api.model.contact.ContactEventListener;
import com.netease.nim.uikit.api.model.contact.ContactProvider;
import com.netease.nim.uikit.api.model.location.LocationProvider;
import com.netease.nim.uikit.api.model.main.CustomPushContentProvider;
import com.netease.nim.uikit.api.model.main.OnlineStateContentProvider;
import com.netease.nim.uikit.api.model.team.TeamProvider;
import com.netease.nim.uikit.api.wrapper.NimUserInfoProvider;
import com.netease.nim.uikit.support.glide.ImageLoaderKit;
import com.netease.nimlib.sdk.uinfo.UserInfoProvider;
import com.netease.nimlib.sdk.team.model.Team;
import com.netease.nimlib.sdk.team.model.TeamMember;

public class NimUIKitImpl {
    private static volatile boolean initComplete;
    private static Context context;
    private static UIKitOptions options;
    private static volatile String account;
    private static ImageLoaderKit imageLoaderKit;
    private static UserInfoProvider userInfoProvider;
    private static ContactEventListener contactEventListener;
    private static LocationProvider locationProvider;
    private static CustomPushContentProvider customPushContentProvider;
    private static OnlineStateContentProvider onlineStateContentProvider;

    /** The logged-in account's aliases kept by the IM. */
    private static final ContactProvider contactProvider = account -> com.netease.nimlib.sdk.local.LocalIM.get().alias(account);

    /** Teams of the in-process IM (the app's server makes them); members have no team nick. */
    private static final TeamProvider teamProvider = new TeamProvider() {
        @Override
        public Team getTeamById(String teamId) {
            return com.netease.nimlib.sdk.local.LocalIM.get().team(teamId);
        }

        @Override
        public TeamMember getTeamMember(String teamId, String account) {
            // The member returned is an empty object whose team nick is null, not the kit's cached
            // member record, so TeamHelper always falls through to the user's display name.
            return com.netease.nimlib.sdk.local.LocalIM.get().isTeamMember(teamId, account) ? () -> null : null;
        }
    };

    private static SessionCustomization commonP2PCustomization;
    private static SessionCustomization commonTeamCustomization;
    private static final Map<Class<? extends MsgAttachment>, Class<? extends MsgViewHolderBase>> viewHolders = new HashMap<>();

    public static void setCommonP2PSessionCustomization(SessionCustomization customization) {
        commonP2PCustomization = customization;
    }

    public static void setCommonTeamSessionCustomization(SessionCustomization customization) {
        commonTeamCustomization = customization;
    }

    public static SessionCustomization getCommonP2PCustomization() {
        return commonP2PCustomization;
    }

    public static SessionCustomization getCommonTeamCustomization() {
        return commonTeamCustomization;
    }

    public static void registerMsgItemViewHolder(Class<? extends MsgAttachment> attach, Class<? extends MsgViewHolderBase> viewHolder) {
        viewHolders.put(attach, viewHolder);
    }

    /** The view holder class registered for the attachment's type, or null. */
    public static Class<? extends MsgViewHolderBase> getMsgItemViewHolder(MsgAttachment attachment) {
        return attachment == null ? null : viewHolders.get(attachment.getClass());
    }

    /**
     * Unlike the kit's own init, which also builds its data caches and default providers, this
     * only keeps the application context and options and creates the image loader and user info
     * provider.
     */
    public static void init(Context appContext, UIKitOptions uiKitOptions) {
        context = appContext.getApplicationContext() != null ? appContext.getApplicationContext() : appContext;
        options = uiKitOptions != null ? uiKitOptions : new UIKitOptions();
        imageLoaderKit = new ImageLoaderKit();
        userInfoProvider = new NimUserInfoProvider(context);
        initComplete = true;
    }

    public static boolean isInitComplete() {
        return initComplete;
    }

    public static String getAccount() {
        return account;
    }

    public static void setAccount(String loggedIn) {
        account = loggedIn;
    }

    public static ImageLoaderKit getImageLoaderKit() {
        return imageLoaderKit;
    }

    public static UserInfoProvider getUserInfoProvider() {
        if (userInfoProvider == null) {
            userInfoProvider = new NimUserInfoProvider(context);
        }
        return userInfoProvider;
    }

    public static ContactProvider getContactProvider() {
        return contactProvider;
    }

    public static TeamProvider getTeamProvider() {
        return teamProvider;
    }

    public static void setContactEventListener(ContactEventListener listener) {
        contactEventListener = listener;
    }

    public static void setLocationProvider(LocationProvider provider) {
        locationProvider = provider;
    }

    public static LocationProvider getLocationProvider() {
        return locationProvider;
    }

    public static CustomPushContentProvider getCustomPushContentProvider() {
        return customPushContentProvider;
    }

    public static void setCustomPushContentProvider(CustomPushContentProvider provider) {
        customPushContentProvider = provider;
    }

    public static void setOnlineStateContentProvider(OnlineStateContentProvider provider) {
        onlineStateContentProvider = provider;
    }
}
