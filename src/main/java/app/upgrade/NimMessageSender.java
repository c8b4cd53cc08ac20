/*
 * Static helpers that send peer-to-peer traffic through the NIM MsgService. One sends a text
 * message whose push content and payload come from the UIKit's custom provider when one is
 * registered; two others send custom notifications with push and unread counting on. The
 * notification senders retry once: a failed or throwing send with retry true calls itself again
 * with retry false, so each call makes at most two attempts. The sender account is read from
 * DemoCache at send time.
 */
package app.upgrade;

import com.netease.nim.avchatkit.common.log.LogUtil;
import com.netease.nim.uikit.api.model.main.CustomPushContentProvider;
import com.netease.nim.uikit.impl.NimUIKitImpl;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.RequestCallback;
import com.netease.nimlib.sdk.msg.MessageBuilder;
import com.netease.nimlib.sdk.msg.MsgService;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.CustomNotification;
import com.netease.nimlib.sdk.msg.model.CustomNotificationConfig;
import com.netease.nimlib.sdk.msg.model.IMMessage;
import com.selraria.nongxin.cn.R;
import com.selraria.nongxin.cn.app.App;
import com.selraria.nongxin.cn.base.utils.AndroidUtil;

import java.util.HashMap;
import java.util.Map;

import com.alibaba.fastjson.JSONObject;
import nimchat.DemoCache;

public class NimMessageSender {
    public static void sendTextMessage(String account, String msg) {
        IMMessage message = MessageBuilder.createTextMessage(account, SessionTypeEnum.P2P, msg);
        CustomPushContentProvider pushContentProvider = NimUIKitImpl.getCustomPushContentProvider();
        // When no custom push provider is registered, the message goes out without custom push
        // content or payload.
        if (pushContentProvider != null) {
            String content = pushContentProvider.getPushContent(message);
            Map<String, Object> payload = pushContentProvider.getPushPayload(message);
            message.setPushContent(content);
            message.setPushPayload(payload);
        }

        // All three callbacks are empty, so the caller gets no sign of whether the message went
        // out.
        NIMClient.getService(MsgService.class).sendMessage(message, false).setCallback(new RequestCallback<Void>() {
            @Override
            public void onSuccess(Void param) {

            }

            @Override
            public void onFailed(int code) {

            }

            @Override
            public void onException(Throwable exception) {

            }
        });
    }

    public static void sendPushNotification(String account, String nick, String msg, boolean retry) {
        LogUtil.e("messageuti", "account:" + account + ""+nick);
        // The content is a JSON object string carrying nick and, under "content", msg, unlike
        // sendCustomNotification, which sends msg as it is.
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("", nick);
        jsonObject.put("content", msg);
        String notificationContent = jsonObject.toJSONString();

        CustomNotification notification = new CustomNotification();
        notification.setFromAccount(DemoCache.getAccount());
        notification.setSessionId(account);
        // false lets the notification reach more than just the users who are online.
        notification.setSendToOnlineUserOnly(false);
        notification.setSessionType(SessionTypeEnum.P2P);

        // msg serves both as the APNs alert text and as the push payload title.
        notification.setApnsText(msg);
        notification.setContent(notificationContent);

        Map<String, Object> pushPayload = new HashMap<>();
        pushPayload.put("title", msg);

        notification.setPushPayload(pushPayload);
        CustomNotificationConfig config = new CustomNotificationConfig();
        // Push and unread counting are on, and the sender's nick is left out of the push.
        config.enablePush = true;
        config.enableUnreadCount = true;
        config.enablePushNick = false;
        notification.setConfig(config);
        NIMClient.getService(MsgService.class).sendCustomNotification(notification).setCallback(new RequestCallback<Void>() {
            @Override
            public void onSuccess(Void param) {
                LogUtil.e("messageuti", "");
            }

            @Override
            public void onFailed(int code) {
                // Example: with retry true, a failure resends once with retry false; if that also
                // fails, nothing more happens.
                if(retry) {
                    sendPushNotification(account, nick, msg, false);
                }
            }

            @Override
            public void onException(Throwable exception) {
                if(retry) {
                    sendPushNotification(account, nick, msg, false);
                }
            }
        });
    }

    public static void sendCustomNotification(String account, String msg, boolean retry) {
        CustomNotification notification = new CustomNotification();
        notification.setFromAccount(DemoCache.getAccount());
        notification.setSessionId(account);
        notification.setSendToOnlineUserOnly(false);
        notification.setSessionType(SessionTypeEnum.P2P);

        notification.setApnsText(msg);
        notification.setContent(msg);

        Map<String, Object> pushPayload = new HashMap<>();
        pushPayload.put("title", msg);

        notification.setPushPayload(pushPayload);
        CustomNotificationConfig config = new CustomNotificationConfig();
        config.enablePush = true;
        config.enableUnreadCount = true;
        config.enablePushNick = false;
        notification.setConfig(config);
        NIMClient.getService(MsgService.class).sendCustomNotification(notification).setCallback(new RequestCallback<Void>() {
            @Override
            public void onSuccess(Void param) {
                // Only this variant confirms success to the user, with a toast built from the
                // application context.
                AndroidUtil.showToast(App.getAppContext(), App.getAppContext().getString(R.string.send_custom_notification_success));

            }

            @Override
            public void onFailed(int code) {
                if(retry) {
                    // Same single retry as sendPushNotification.
                    sendCustomNotification(account, msg, false);
                }
            }

            @Override
            public void onException(Throwable exception) {
                if(retry) {
                    sendCustomNotification(account, msg, false);
                }
            }
        });
    }
}
