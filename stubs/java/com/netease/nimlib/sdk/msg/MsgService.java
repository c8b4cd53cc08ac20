/* Stand-in for the NIM SDK's MsgService (not served by any registry). */
package com.netease.nimlib.sdk.msg;

import com.netease.nimlib.sdk.AbortableFuture;
import com.netease.nimlib.sdk.InvocationFuture;
import com.netease.nimlib.sdk.msg.model.CustomNotification;
import com.netease.nimlib.sdk.msg.model.IMMessage;
import com.netease.nimlib.sdk.msg.model.RecentContact;

import java.util.List;

/**
 * Only four of the real MsgService's many methods are declared here.
 */
public interface MsgService {
    InvocationFuture<Void> sendMessage(IMMessage message, boolean resend);

    InvocationFuture<Void> sendCustomNotification(CustomNotification notification);

    InvocationFuture<List<RecentContact>> queryRecentContacts();

    AbortableFuture<Void> downloadAttachment(IMMessage message, boolean thumb);
}
