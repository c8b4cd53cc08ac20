/* Part of the NIM SDK stand-in (not served by any registry): MsgServiceObserve over LocalIM. */
package com.netease.nimlib.sdk.local;

import com.netease.nimlib.sdk.Observer;
import com.netease.nimlib.sdk.msg.MsgServiceObserve;
import com.netease.nimlib.sdk.msg.model.CustomNotification;
import com.netease.nimlib.sdk.msg.model.IMMessage;

import java.util.List;

/**
 * Observers go into LocalIM's in-process lists rather than to a NIM server.
 */
public class LocalMsgServiceObserve implements MsgServiceObserve {
    @Override
    public void observeCustomNotification(Observer<CustomNotification> observer, boolean register) {
        toggle(LocalIM.get().notificationObservers, observer, register);
    }

    @Override
    public void observeMsgStatus(Observer<IMMessage> observer, boolean register) {
        toggle(LocalIM.get().msgStatusObservers, observer, register);
    }

    private static <T> void toggle(List<Observer<T>> observers, Observer<T> observer, boolean register) {
        if (!register) {
            observers.remove(observer);
        } else if (!observers.contains(observer)) {
            observers.add(observer);
        }
    }
}
