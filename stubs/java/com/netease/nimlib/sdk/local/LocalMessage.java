/* Part of the NIM SDK stand-in (not served by any registry): a message kept in memory. */
package com.netease.nimlib.sdk.local;

import com.netease.nimlib.sdk.msg.attachment.FileAttachment;
import com.netease.nimlib.sdk.msg.attachment.MsgAttachment;
import com.netease.nimlib.sdk.msg.constant.AttachStatusEnum;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.IMMessage;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

public class LocalMessage implements IMMessage {
    private final String uuid = UUID.randomUUID().toString();
    final String fromAccount;
    final String sessionId;
    final SessionTypeEnum sessionType;
    final String content;
    final long time = System.currentTimeMillis();
    MsgAttachment attachment;
    AttachStatusEnum attachStatus = AttachStatusEnum.transferred;
    private String pushContent;
    private HashMap<String, Object> pushPayload;

    public LocalMessage(String fromAccount, String sessionId, SessionTypeEnum sessionType, String content) {
        this.fromAccount = fromAccount;
        this.sessionId = sessionId;
        this.sessionType = sessionType;
        this.content = content;
    }

    public String getFromAccount() {
        return fromAccount;
    }

    @Override
    public String getSessionId() {
        return sessionId;
    }

    @Override
    public SessionTypeEnum getSessionType() {
        return sessionType;
    }

    /** A message carrying attachment, with content as its text (may be null). */
    public LocalMessage(String fromAccount, String sessionId, SessionTypeEnum sessionType, String content,
                        MsgAttachment attachment) {
        this(fromAccount, sessionId, sessionType, content);
        this.attachment = attachment;
    }

    /** The text of a text message; null for one that only carries an attachment. */
    public String getContent() {
        return content;
    }

    @Override
    public String getUuid() {
        return uuid;
    }

    @Override
    public boolean isTheSame(IMMessage other) {
        return other != null && uuid.equals(other.getUuid());
    }

    @Override
    public MsgAttachment getAttachment() {
        return attachment;
    }

    @Override
    public AttachStatusEnum getAttachStatus() {
        return attachStatus;
    }

    @Override
    public void setPushContent(String pushContent) {
        this.pushContent = pushContent;
    }

    @Override
    public void setPushPayload(Map<String, Object> pushPayload) {
        this.pushPayload = pushPayload == null ? null : new HashMap<>(pushPayload);
    }

    /** True when the attachment is a file that exists on this device. */
    boolean hasLocalFile() {
        if (!(attachment instanceof FileAttachment)) {
            return false;
        }
        String path = ((FileAttachment) attachment).getPath();
        return path != null && new java.io.File(path).isFile();
    }
}
