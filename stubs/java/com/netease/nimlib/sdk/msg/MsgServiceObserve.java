/* Stand-in for the NIM SDK's MsgServiceObserve (not served by any registry). */
package com.netease.nimlib.sdk.msg;

import com.netease.nimlib.sdk.Observer;
import com.netease.nimlib.sdk.msg.model.CustomNotification;
import com.netease.nimlib.sdk.msg.model.IMMessage;

public interface MsgServiceObserve {
    /** Notifications sent to the logged-in account. */
    void observeCustomNotification(Observer<CustomNotification> observer, boolean register);

    /** Status changes of messages (sent, attachment transferred or failed). */
    void observeMsgStatus(Observer<IMMessage> observer, boolean register);
}
