/* Stand-in for the NIM UI kit's ContactHelper (not served by any registry). */
package com.netease.nim.uikit.business.contact.core.util;

import com.netease.nim.uikit.business.contact.core.model.IContact;
import com.netease.nim.uikit.business.uinfo.UserInfoHelper;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.RecentContact;

public class ContactHelper {
    public static IContact makeContactFromRecent(final RecentContact recent) {
        return new IContact() {
            @Override
            public String getContactId() {
                return recent.getContactId();
            }

            @Override
            public int getContactType() {
                return recent.getSessionType() == SessionTypeEnum.Team ? Type.Team : Type.Friend;
            }

            @Override
            public String getDisplayName() {
                return UserInfoHelper.getUserTitleName(recent.getContactId(), recent.getSessionType());
            }
        };
    }
}
