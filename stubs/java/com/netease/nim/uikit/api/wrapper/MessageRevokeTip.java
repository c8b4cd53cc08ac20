/* Stand-in for the NIM UI kit's MessageRevokeTip (not served by any registry). */
package com.netease.nim.uikit.api.wrapper;

import com.netease.nim.uikit.business.uinfo.UserInfoHelper;
import com.netease.nim.uikit.impl.NimUIKitImpl;
import com.netease.nimlib.sdk.msg.model.IMMessage;

public class MessageRevokeTip {
    public static String getRevokeTipContent(IMMessage item, String revokeAccount) {
        if (revokeAccount != null && revokeAccount.equals(NimUIKitImpl.getAccount())) {
            return "你撤回了一条消息";
        }
        return "\"" + UserInfoHelper.getUserDisplayName(revokeAccount) + "\"撤回了一条消息";
    }
}
