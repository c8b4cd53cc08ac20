/*
 * Endpoint addresses are built by appending paths to the app's base URLs. Most use BASE_URL_V4,
 * while two use HOST_URL_V4 with an explicit "api/app/" prefix. The values are computed once, so
 * later changes to AppConfig fields do not reach them.
 */
package app.constants;

import com.selraria.nongxin.route.constants.AppConfig;

/**
 * API 路径常量
 */
public class ApiUrls {

    // ========== 公共接口 ==========
    public static final String bannerUrl = AppConfig.BASE_URL_V4 + "banner/1";
    public static final String sendSmsCodeUrl = AppConfig.BASE_URL_V4 + "sendsmscode";

    // ========== 用户接口 ==========
    public static final String loginUrl = AppConfig.BASE_URL_V4 + "login";
    public static final String setPasswordUrl = AppConfig.BASE_URL_V4 + "user/setpassword";
    public static final String resetPasswordUrl = AppConfig.BASE_URL_V4 + "user/resetpassword";
    public static final String avatarUrl = AppConfig.BASE_URL_V4 + "user/avatar";
    public static final String setFriendAliasUrl = AppConfig.BASE_URL_V4 + "user/setFriendAliase";
    public static final String updateUserUrl = AppConfig.BASE_URL_V4 + "user/update";
    /**
     * This one is built on HOST_URL_V4 rather than BASE_URL_V4, so it follows whatever prefix that
     * host address carries.
     */
    public static final String setIdCardUrl = AppConfig.HOST_URL_V4 + "api/app/user/setidcard";
    public static final String setPayPasswordUrl = AppConfig.BASE_URL_V4 + "user/setpaypasswrd";
    public static final String balanceRecordUrl = AppConfig.BASE_URL_V4 + "user/balanceRecord";

    // ========== 位置接口 ==========
    public static final String locationUrl = AppConfig.BASE_URL_V4 + "user/location";
    public static final String neighborUrl = AppConfig.BASE_URL_V4 + "user/neighbor";

    // ========== 银行卡接口 ==========
    public static final String bankCardUrl = AppConfig.BASE_URL_V4 + "user/bank";
    /**
     * This is the same string as bankCardUrl, so both names lead to one address.
     */
    public static final String bankCardAddUrl = AppConfig.BASE_URL_V4 + "user/bank";

    // ========== 提现接口 ==========
    public static final String withdrawUrl = AppConfig.BASE_URL_V4 + "withdraw";
    /**
     * This is the same string as withdrawUrl.
     */
    public static final String withdrawListUrl = AppConfig.BASE_URL_V4 + "withdraw";
    /**
     * It ends with a slash, so a segment appended directly becomes the next path level;
     * snatchRedEnvelopeUrl and redEnvelopeBaseUrl work the same way.
     */
    public static final String withdrawDetailUrl = AppConfig.BASE_URL_V4 + "withdraw/";

    // ========== 摇一摇/红包接口 ==========
    public static final String shakeUrl = AppConfig.BASE_URL_V4 + "redenvelope/shake";
    public static final String shakeShareUrl = AppConfig.BASE_URL_V4 + "redenvelope/shake/share";
    public static final String sendRedEnvelopeUrl = AppConfig.BASE_URL_V4 + "redenvelope/send";
    public static final String snatchRedEnvelopeUrl = AppConfig.BASE_URL_V4 + "redenvelope/snatch/";
    public static final String redEnvelopeBaseUrl = AppConfig.BASE_URL_V4 + "redenvelope/";

    /**
     * Like setIdCardUrl, this is taken from HOST_URL_V4.
     */
    public static final String publishPackageUrl = AppConfig.HOST_URL_V4 + "api/app/pubilshpackage";

    // ========== 通知接口 ==========
    public static final String notificationUrl = AppConfig.BASE_URL_V4 + "notification";
}
