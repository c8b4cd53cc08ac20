/* Stand-in for the NIM SDK's IMMessage (not served by any registry). */
package com.netease.nimlib.sdk.msg.model;

import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;

import com.netease.nimlib.sdk.msg.attachment.MsgAttachment;
import com.netease.nimlib.sdk.msg.constant.AttachStatusEnum;

import java.io.Serializable;
import java.util.Map;

public interface IMMessage extends Serializable {
    String getUuid();

    String getFromAccount();

    /** The other account of a P2P message, or the team id. */
    String getSessionId();

    SessionTypeEnum getSessionType();

    /** True when both are the same message (same uuid). */
    boolean isTheSame(IMMessage other);

    MsgAttachment getAttachment();

    AttachStatusEnum getAttachStatus();

    void setPushContent(String pushContent);

    void setPushPayload(Map<String, Object> pushPayload);
}
