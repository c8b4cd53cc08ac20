/* Stand-in for the NIM SDK's FriendService (not served by any registry): friends and blacklist of
 * the logged-in account. */
package com.netease.nimlib.sdk.friend;

import com.netease.nimlib.sdk.InvocationFuture;
import com.netease.nimlib.sdk.friend.model.AddFriendData;

import java.util.List;

public interface FriendService {
    InvocationFuture<Void> addFriend(AddFriendData data);

    InvocationFuture<Void> deleteFriend(String account);

    boolean isMyFriend(String account);

    boolean isInBlackList(String account);

    /** Accounts the logged-in account has blacklisted (empty when nobody is logged in). */
    List<String> getBlackList();

    InvocationFuture<Void> addToBlackList(String account);

    InvocationFuture<Void> removeFromBlackList(String account);
}
