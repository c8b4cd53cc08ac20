/*
 * Allocates numeric action codes by feature group. Each constant takes the current value of the
 * shared BaseActions.BASE_ACTION counter and then advances it, so the codes stay distinct as long
 * as nothing resets that counter.
 */
package app.constants;

import com.selraria.nongxin.route.constants.BaseActions;

public class ActionCodes {

    /**
     * Java initializes each nested class on its first use. The numbers a group receives therefore
     * depend on which groups, and which other users of the counter, are touched first at runtime.
     * Compare codes through these constants, never against literal values.
     */
    public static class UserActions {
        /**
         * Within a group, codes follow declaration order one apart. Inserting a constant shifts
         * every later code in its group.
         */
        public static final short actionShakeRedEnvelope = BaseActions.BASE_ACTION++;
        public static final short actionShakeShareReward = BaseActions.BASE_ACTION++;
        public static final short actionUserLocationUpdate = BaseActions.BASE_ACTION++;
        public static final short actionUserAvatar = BaseActions.BASE_ACTION++;
        public static final short actionUserInfoUpdate = BaseActions.BASE_ACTION++;
        public static final short actionRealNameVerify = BaseActions.BASE_ACTION++;
        public static final short actionUserLocation = BaseActions.BASE_ACTION++;
        public static final short actionNearbyUsers = BaseActions.BASE_ACTION++;
        public static final short actionBankCardList = BaseActions.BASE_ACTION++;
        public static final short actionBankCardBind = BaseActions.BASE_ACTION++;
        public static final short actionBankCardUnbind = BaseActions.BASE_ACTION++;
        public static final short actionRedEnvelopeSend = BaseActions.BASE_ACTION++;
        public static final short actionPrivilegeList = BaseActions.BASE_ACTION++;
        public static final short actionWithdrawSubmit = BaseActions.BASE_ACTION++;
        public static final short actionWithdrawList = BaseActions.BASE_ACTION++;
        public static final short actionWithdrawDetail = BaseActions.BASE_ACTION++;
        public static final short actionPayPasswordSet = BaseActions.BASE_ACTION++;
        public static final short actionBalanceRecordList = BaseActions.BASE_ACTION++;
    }

    /**
     * Adding or removing a constant in one group also changes the codes of any group initialized
     * after it.
     */
    public static class MomentActions {
        public static final short actionHomeData = BaseActions.BASE_ACTION++;
        public static final short actionVersionCheck = BaseActions.BASE_ACTION++;
        public static final short actionNotificationList = BaseActions.BASE_ACTION++;
        public static final short actionApkDownload = BaseActions.BASE_ACTION++;
        public static final short actionMomentDelete = BaseActions.BASE_ACTION++;
        public static final short actionUnreadMessageChanged = BaseActions.BASE_ACTION++;
    }

    public static class ShakeActions {
        public static final short actionCardBinCheck = BaseActions.BASE_ACTION++;
    }

    public static class ChatActions {
        public static final short actionChatRedPacketSend = BaseActions.BASE_ACTION++;
        public static final short actionChatRedPacketOpen = BaseActions.BASE_ACTION++;
        public static final short actionChatRedPacketDetail = BaseActions.BASE_ACTION++;
    }

    public static class NotifyActions {
        public static final short actionSmsCodeSend = BaseActions.BASE_ACTION++;
        public static final short actionLogin = BaseActions.BASE_ACTION++;
        public static final short actionLoginPasswordReset = BaseActions.BASE_ACTION++;
    }
}
