package nimchat.session.extension;

import com.netease.nimlib.sdk.msg.attachment.MsgAttachment;

/**
 * The red packet carried by a chat message: the packet id, its blessing text and its kind
 * (rp_type 0 for a one-to-one packet, 1 for a group packet), plus the account that sent the
 * message and the session it was sent in. Serializable, so screens pass it as the "rpAttachment"
 * extra.
 */
public class RedPacketAttachment implements MsgAttachment {

    public static final int TYPE_P2P = 0;
    public static final int TYPE_TEAM = 1;

    public String rpId;
    public String rpContent;
    public int rp_type;
    public String fromAccount;
    public String sessionId;

    public String getRpId() {
        return rpId;
    }

    public void setRpId(String rpId) {
        this.rpId = rpId;
    }

    /**
     * The blessing shown on the packet.
     */
    public String getRpContent() {
        return rpContent;
    }

    public void setRpContent(String rpContent) {
        this.rpContent = rpContent;
    }

    public int getRp_type() {
        return rp_type;
    }

    public void setRp_type(int rp_type) {
        this.rp_type = rp_type;
    }

    public boolean isGroup() {
        return rp_type == TYPE_TEAM;
    }

    /**
     * Account of the user who sent the packet.
     */
    public String getFromAccount() {
        return fromAccount;
    }

    public void setFromAccount(String fromAccount) {
        this.fromAccount = fromAccount;
    }

    /**
     * The other account of a one-to-one chat, or the team id of a group chat.
     */
    public String getSessionId() {
        return sessionId;
    }

    public void setSessionId(String sessionId) {
        this.sessionId = sessionId;
    }
}
