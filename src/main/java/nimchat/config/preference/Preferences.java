package nimchat.config.preference;

import android.content.Context;
import android.content.SharedPreferences;

import nimchat.DemoCache;

/**
 * The IM account and token of the logged-in user, kept in SharedPreferences.
 * DemoCache.setContext must have run first.
 */
public class Preferences {

    private static final String KEY_USER_ACCOUNT = "account";
    private static final String KEY_USER_TOKEN = "token";

    public static void saveUserAccount(String account) {
        saveString(KEY_USER_ACCOUNT, account);
    }

    /** The saved account, or null when none was saved. */
    public static String getUserAccount() {
        return getString(KEY_USER_ACCOUNT);
    }

    public static void saveUserToken(String token) {
        saveString(KEY_USER_TOKEN, token);
    }

    /** The saved token, or null when none was saved. */
    public static String getUserToken() {
        return getString(KEY_USER_TOKEN);
    }

    private static void saveString(String key, String value) {
        getSharedPreferences().edit().putString(key, value).commit();
    }

    private static String getString(String key) {
        return getSharedPreferences().getString(key, null);
    }

    static SharedPreferences getSharedPreferences() {
        return DemoCache.getContext().getSharedPreferences("nim_preferences", Context.MODE_PRIVATE);
    }
}
