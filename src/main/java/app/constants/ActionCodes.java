package app.constants;

import com.selraria.nongxin.route.constants.BaseActions;

/**
 * Each constant takes the next value of the shared BASE_ACTION counter when its class initializes.
 * Nested classes initialize on first use, so the numbers depend on which class is touched first at
 * runtime. Do not store them or compare them against literals. Inserting or reordering a line
 * shifts every later code in that class.
 */
public class ActionCodes {

    public static class UserActions {
        public static final short actionUserLogin = BaseActions.BASE_ACTION++;
        public static final short actionUserRegister = BaseActions.BASE_ACTION++;
        public static final short actionUserInfo = BaseActions.BASE_ACTION++;
        public static final short actionUserAvatar = BaseActions.BASE_ACTION++;
        public static final short actionUserPassword = BaseActions.BASE_ACTION++;
        public static final short actionUserAlias = BaseActions.BASE_ACTION++;
        public static final short actionUserLocation = BaseActions.BASE_ACTION++;
        public static final short actionUserBank = BaseActions.BASE_ACTION++;
        public static final short actionUserIdCard = BaseActions.BASE_ACTION++;
        public static final short actionWithdraw = BaseActions.BASE_ACTION++;
        public static final short actionWithdrawRecord = BaseActions.BASE_ACTION++;
        public static final short actionRedEnvelopeSend = BaseActions.BASE_ACTION++;
        public static final short actionRedEnvelopeSnatch = BaseActions.BASE_ACTION++;
        public static final short actionRedEnvelopeShake = BaseActions.BASE_ACTION++;
        public static final short actionRedEnvelopeShare = BaseActions.BASE_ACTION++;
        public static final short actionNeighbor = BaseActions.BASE_ACTION++;
        public static final short actionPackagePublish = BaseActions.BASE_ACTION++;
        public static final short actionPayPassword = BaseActions.BASE_ACTION++;
    }

    public static class MomentActions {
        public static final short actionMomentList = BaseActions.BASE_ACTION++;
        public static final short actionMomentLike = BaseActions.BASE_ACTION++;
        public static final short actionMomentComment = BaseActions.BASE_ACTION++;
        public static final short actionMomentPublish = BaseActions.BASE_ACTION++;
        public static final short actionMomentDelete = BaseActions.BASE_ACTION++;
        public static final short actionMomentShare = BaseActions.BASE_ACTION++;
    }

    public static class ShakeActions {
        public static final short actionShakeBase = BaseActions.BASE_ACTION++;
    }

    public static class ChatActions {
        public static final short actionChatOpen = BaseActions.BASE_ACTION++;
        public static final short actionChatSend = BaseActions.BASE_ACTION++;
        public static final short actionChatRead = BaseActions.BASE_ACTION++;
    }

    public static class NotifyActions {
        public static final short actionNotifyList = BaseActions.BASE_ACTION++;
        public static final short actionNotifyRead = BaseActions.BASE_ACTION++;
        public static final short actionNotifyClear = BaseActions.BASE_ACTION++;
    }
}
