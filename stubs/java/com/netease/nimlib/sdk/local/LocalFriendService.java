/* Part of the NIM SDK stand-in (not served by any registry): FriendService over LocalIM. */
package com.netease.nimlib.sdk.local;

import com.netease.nimlib.sdk.InvocationFuture;
import com.netease.nimlib.sdk.friend.FriendService;
import com.netease.nimlib.sdk.friend.model.AddFriendData;

import java.util.List;

/**
 * Answers friend calls from the in-memory LocalIM, and each returned future is already complete,
 * so its callback runs inside setCallback; the real SDK reports later.
 */
public class LocalFriendService implements FriendService {
    @Override
    public InvocationFuture<Void> addFriend(AddFriendData data) {
        // The verify type and message are ignored: a friendship forms only after both sides have
        // asked.
        return result(LocalIM.get().addFriend(data.getAccount()));
    }

    @Override
    public InvocationFuture<Void> deleteFriend(String account) {
        return result(LocalIM.get().deleteFriend(account));
    }

    @Override
    public boolean isMyFriend(String account) {
        return LocalIM.get().isFriend(account);
    }

    @Override
    public boolean isInBlackList(String account) {
        return LocalIM.get().isInBlackList(account);
    }

    @Override
    public List<String> getBlackList() {
        return LocalIM.get().blackListAccounts();
    }

    @Override
    public InvocationFuture<Void> addToBlackList(String account) {
        return result(LocalIM.get().setBlackListed(account, true));
    }

    @Override
    public InvocationFuture<Void> removeFromBlackList(String account) {
        return result(LocalIM.get().setBlackListed(account, false));
    }

    static InvocationFuture<Void> result(int code) {
        return code == LocalIM.OK ? DoneFuture.success(null) : DoneFuture.failed(code);
    }
}
