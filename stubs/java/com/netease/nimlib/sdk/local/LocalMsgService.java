/* Part of the NIM SDK stand-in (not served by any registry): MsgService over LocalIM. Messages
 * are only stored in memory; there is nothing to download attachments from. */
package com.netease.nimlib.sdk.local;

import com.netease.nimlib.sdk.AbortableFuture;
import com.netease.nimlib.sdk.InvocationFuture;
import com.netease.nimlib.sdk.msg.MsgService;
import com.netease.nimlib.sdk.msg.constant.AttachStatusEnum;
import com.netease.nimlib.sdk.msg.model.CustomNotification;
import com.netease.nimlib.sdk.msg.model.IMMessage;
import com.netease.nimlib.sdk.msg.model.RecentContact;

import java.util.List;

public class LocalMsgService implements MsgService {
    @Override
    public InvocationFuture<Void> sendMessage(IMMessage message, boolean resend) {
        LocalIM im = LocalIM.get();
        int code = im.storeMessage((LocalMessage) message);
        if (code == LocalIM.OK) {
            im.dispatch(im.msgStatusObservers, message);
        }
        return LocalFriendService.result(code);
    }

    @Override
    public InvocationFuture<Void> sendCustomNotification(CustomNotification notification) {
        return LocalFriendService.result(LocalIM.get().sendNotification(notification));
    }

    @Override
    public InvocationFuture<List<RecentContact>> queryRecentContacts() {
        LocalIM im = LocalIM.get();
        if (im.getCurrentAccount() == null) {
            return DoneFuture.failed(LocalIM.NOT_CONNECTED);
        }
        return DoneFuture.success(im.recentContacts());
    }

    /** A file already on this device counts as transferred; anything else fails. */
    @Override
    public AbortableFuture<Void> downloadAttachment(IMMessage message, boolean thumb) {
        LocalIM im = LocalIM.get();
        LocalMessage local = (LocalMessage) message;
        boolean present = local.hasLocalFile();
        local.attachStatus = present ? AttachStatusEnum.transferred : AttachStatusEnum.fail;
        im.dispatch(im.msgStatusObservers, message);
        return present ? DoneFuture.success(null) : DoneFuture.failed(LocalIM.NOT_FOUND);
    }
}
