/*
 * Renders a chat message whose attachment is a RedPacketAttachment and hands taps to the
 * red-packet client's open dialog. The callback passed to that dialog reports each opening: it
 * records the account and packet pair in the static opened set, which lasts as long as the
 * process, and sends a plain text notice into the same session. hasRead lets the dialog ask
 * whether the current user already opened this packet, and updateStatus redraws the bubble.
 */
package nimchat.session.viewholder;

import android.app.Activity;
import android.widget.TextView;

import com.netease.nim.redpacket.NIMOpenRpCallback;
import com.netease.nim.redpacket.NIMRedPacketClient;
import com.netease.nim.uikit.business.session.viewholder.MsgViewHolderBase;
import com.netease.nim.uikit.business.uinfo.UserInfoHelper;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.msg.MessageBuilder;
import com.netease.nimlib.sdk.msg.MsgService;
import com.selraria.nongxin.cn.R;
import com.selraria.nongxin.cn.base.utils.SpUtils;

import java.util.HashSet;
import java.util.Set;

import nimchat.session.extension.RedPacketAttachment;

/**
 * A red packet in a chat: its blessing and who sent it; a tap opens it (or, for one's own
 * one-to-one packet, shows its detail). An opening is told in the chat as a message.
 */
public class MsgViewHolderRedPacket extends MsgViewHolderBase {

    /** "account/packet id" of the packets opened on this device. */
    private static final Set<String> opened = new HashSet<>();

    private TextView blessingView;
    private TextView fromView;

    @Override
    protected int getContentResId() {
        return R.layout.nim_message_item_red_packet;
    }

    @Override
    protected void inflateContentView() {
        blessingView = findViewById(R.id.tv_bri_mess_send);
        fromView = findViewById(R.id.tv_bri_name_send);
    }

    @Override
    protected void bindContentView() {
        RedPacketAttachment attachment = (RedPacketAttachment) message.getAttachment();
        blessingView.setText(attachment.getRpContent());
        // The label is the sender's display name followed by " 的红包", taken from the message's
        // sender and not from the attachment's fromAccount.
        fromView.setText(UserInfoHelper.getUserDisplayName(message.getFromAccount()) + " 的红包");
    }

    @Override
    protected void onItemClick() {
        final RedPacketAttachment attachment = (RedPacketAttachment) message.getAttachment();
        final String me = SpUtils.getUserInfo(context).getId();
        NIMRedPacketClient.startOpenRpDialog((Activity) context, view, message.getSessionType(), attachment, new NIMOpenRpCallback() {
            @Override
            public void sendMessage(String openAccount, String rpId, boolean isGetDone) {
                // The entry is recorded under the opening account, while hasRead looks it up under
                // the current user's id; the two match when the current user is the one who opened
                // the packet.
                opened.add(openAccount + "/" + rpId);
                String text = "领取了" + UserInfoHelper.getUserDisplayName(attachment.getFromAccount()) + "的红包";
                // The notice names the packet's sender taken from the attachment, and passing
                // false to sendMessage sends it as a new message, not a resend.
                NIMClient.getService(MsgService.class).sendMessage(
                        MessageBuilder.createTextMessage(message.getSessionId(), message.getSessionType(), text), false);
            }

            @Override
            public boolean hasRead() {
                return opened.contains(me + "/" + attachment.getRpId());
            }

            @Override
            public void updateStatus() {
                bindContentView();
            }
        });
    }
}
