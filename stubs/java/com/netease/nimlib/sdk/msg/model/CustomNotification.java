/* Stand-in for the NIM SDK's CustomNotification (not served by any registry): an app-defined
 * notification sent to one account (the session id). */
package com.netease.nimlib.sdk.msg.model;

import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;

import java.util.Map;

/**
 * Unlike the SDK class, fromAccount, sessionType, apnsText and config have setters only here, so
 * nothing in this class reads them back.
 */
public class CustomNotification {
    private String fromAccount;
    private String sessionId;
    private SessionTypeEnum sessionType;
    private boolean sendToOnlineUserOnly = true;
    private String apnsText;
    private String content;
    private Map<String, Object> pushPayload;
    private CustomNotificationConfig config;

    public void setFromAccount(String fromAccount) {
        this.fromAccount = fromAccount;
    }

    public String getSessionId() {
        return sessionId;
    }

    public void setSessionId(String sessionId) {
        this.sessionId = sessionId;
    }

    public void setSessionType(SessionTypeEnum sessionType) {
        this.sessionType = sessionType;
    }

    public boolean isSendToOnlineUserOnly() {
        return sendToOnlineUserOnly;
    }

    public void setSendToOnlineUserOnly(boolean sendToOnlineUserOnly) {
        this.sendToOnlineUserOnly = sendToOnlineUserOnly;
    }

    public void setApnsText(String apnsText) {
        this.apnsText = apnsText;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public Map<String, Object> getPushPayload() {
        return pushPayload;
    }

    public void setPushPayload(Map<String, Object> pushPayload) {
        this.pushPayload = pushPayload;
    }

    public void setConfig(CustomNotificationConfig config) {
        this.config = config;
    }
}
