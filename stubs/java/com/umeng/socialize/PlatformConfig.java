/* Stand-in for the Umeng share SDK's PlatformConfig (not served by any registry): it only keeps
 * the configured platform keys. */
package com.umeng.socialize;

public class PlatformConfig {

    private static String weixinId;
    private static String weixinSecret;
    private static String qqId;
    private static String qqKey;

    public static void setWeixin(String appId, String appSecret) {
        weixinId = appId;
        weixinSecret = appSecret;
    }

    public static void setQQZone(String appId, String appKey) {
        qqId = appId;
        qqKey = appKey;
    }
}
