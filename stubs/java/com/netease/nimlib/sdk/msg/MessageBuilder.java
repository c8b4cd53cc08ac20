/* Stand-in for the NIM SDK's MessageBuilder (not served by any registry). */
package com.netease.nimlib.sdk.msg;

import com.netease.nimlib.sdk.local.LocalIM;
import com.netease.nimlib.sdk.local.LocalMessage;
import com.netease.nimlib.sdk.msg.attachment.MsgAttachment;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.IMMessage;

public class MessageBuilder {
    /** A text message from the logged-in account to sessionId. */
    public static IMMessage createTextMessage(String sessionId, SessionTypeEnum sessionType, String text) {
        return new LocalMessage(LocalIM.get().getCurrentAccount(), sessionId, sessionType, text);
    }

    /** A message of the app's own attachment type from the logged-in account to sessionId. */
    public static IMMessage createCustomMessage(String sessionId, SessionTypeEnum sessionType, String content,
                                                MsgAttachment attachment) {
        return new LocalMessage(LocalIM.get().getCurrentAccount(), sessionId, sessionType, content, attachment);
    }
}
