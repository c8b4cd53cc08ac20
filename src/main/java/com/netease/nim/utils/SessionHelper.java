package com.netease.nim.utils;

import android.app.Activity;
import android.content.Context;

import com.netease.nim.uikit.api.NimUIKit;
import com.netease.nimlib.sdk.msg.model.IMMessage;

/**
 * Opens chat sessions. The UI kit needs no session customisation at start.
 */
public class SessionHelper {

    public static void init() {
    }

    /**
     * Opens the one-to-one chat with account.
     */
    public static void startP2PSession(Context context, String account) {
        NimUIKit.startP2PSession(context, account);
    }

    /**
     * Opens the group chat of teamId.
     */
    public static void startTeamSession(Context context, String teamId) {
        startTeamSession(context, teamId, null, null);
    }

    /**
     * Opens the group chat of teamId; leaving it returns to backToClass when given, and anchor
     * (may be null) is the message the chat scrolls to.
     */
    public static void startTeamSession(Context context, String teamId, Class<? extends Activity> backToClass, IMMessage anchor) {
        NimUIKit.startTeamSession(context, teamId, backToClass, anchor);
    }
}
