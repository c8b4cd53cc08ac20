package com.netease.nim.utils;

import android.app.Activity;
import android.content.Context;

import com.netease.nim.uikit.api.NimUIKit;
import com.netease.nim.uikit.api.model.session.SessionCustomization;
import com.netease.nimlib.sdk.msg.model.IMMessage;

import java.util.ArrayList;

import nimchat.session.action.RedPacketAction;
import nimchat.session.extension.RedPacketAttachment;
import nimchat.session.viewholder.MsgViewHolderRedPacket;

/**
 * Opens chat sessions. At start it gives every chat the red packet button and shows red packet
 * messages through their own view holder.
 */
public class SessionHelper {

    public static void init() {
        SessionCustomization p2p = new SessionCustomization();
        p2p.actions = new ArrayList<>();
        p2p.actions.add(new RedPacketAction());
        NimUIKit.setCommonP2PSessionCustomization(p2p);
        SessionCustomization team = new SessionCustomization();
        team.actions = new ArrayList<>();
        team.actions.add(new RedPacketAction());
        NimUIKit.setCommonTeamSessionCustomization(team);
        NimUIKit.registerMsgItemViewHolder(RedPacketAttachment.class, MsgViewHolderRedPacket.class);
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
