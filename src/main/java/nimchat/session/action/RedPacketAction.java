/*
 * Adds a red-packet button to the chat's action bar. A click opens the red-packet client's send
 * screen for this session. onActivityResult then turns the returned packet id and blessing into a
 * custom message sent into the same session.
 */
package nimchat.session.action;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;

import com.netease.nim.redpacket.NIMRedPacketClient;
import com.netease.nim.uikit.business.session.actions.BaseAction;
import com.netease.nimlib.sdk.msg.MessageBuilder;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.selraria.nongxin.cn.R;
import com.selraria.nongxin.cn.app.App;
import com.selraria.nongxin.cn.base.utils.SpUtils;

import nimchat.session.extension.RedPacketAttachment;

/**
 * The 红包 button of a chat: opens the send screen (one-to-one or group); the packet it paid for
 * goes into the chat as a message carrying a RedPacketAttachment.
 */
public class RedPacketAction extends BaseAction {

    private static final int CREATE_RED_PACKET = 10;

    public RedPacketAction() {
        super(0, R.string.chat_red_packet);
    }

    @Override
    public void onClick() {
        NIMRedPacketClient.startSendRpActivity(getActivity(), getSessionType(), getAccount(), makeRequestCode(CREATE_RED_PACKET));
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Results for other request codes are ignored, and so are cancels, results with no data
        // and results without a packet id.
        if (requestCode != CREATE_RED_PACKET || resultCode != Activity.RESULT_OK || data == null) {
            return;
        }
        String rpId = data.getStringExtra("redpacketId");
        if (TextUtils.isEmpty(rpId)) {
            return;
        }
        RedPacketAttachment attachment = new RedPacketAttachment();
        attachment.setRpId(rpId);
        attachment.setRpContent(data.getStringExtra("rpBlessing"));
        // A Team session gives TYPE_TEAM (1) and every other session gives TYPE_P2P (0). The
        // blessing also serves as the message's text content, and the sender is the account stored
        // in SpUtils' user info.
        attachment.setRp_type(getSessionType() == SessionTypeEnum.Team ? RedPacketAttachment.TYPE_TEAM : RedPacketAttachment.TYPE_P2P);
        attachment.setFromAccount(SpUtils.getUserInfo(App.getAppContext()).getId());
        attachment.setSessionId(getAccount());
        sendMessage(MessageBuilder.createCustomMessage(getAccount(), getSessionType(), attachment.getRpContent(), attachment));
    }
}
