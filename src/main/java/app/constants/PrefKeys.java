/*
 * String keys for stored app settings, grouped under SettingKeys.
 */
package app.constants;

public class PrefKeys {

    public static class SettingKeys {
        public static final String keyAppBanner = "app_banner";
        public static final String keyShowMineMsg = "show_mine_msg";
    }
}
