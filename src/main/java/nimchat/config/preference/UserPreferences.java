/*
 * Every value goes through the same SharedPreferences file as Preferences, so DemoCache.setContext
 * must run before any call. The toggles are single boolean keys written with commit. The status
 * bar config is stored as one JSON string built by toJson and read back by fromJson, and the
 * parsed object is cached in statusConfig. The two synchronized accessors keep that cache and
 * statusConfigSource in step.
 */
package nimchat.config.preference;

import android.app.Activity;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.netease.nimlib.sdk.StatusBarNotificationConfig;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The user's notification settings: message notification and system push toggles, do-not-disturb
 * and the status bar notification config, kept in SharedPreferences.
 */
public class UserPreferences {

    private static final String KEY_NOTIFICATION_TOGGLE = "notification_toggle";
    private static final String KEY_SYSTEM_PUSH_TOGGLE = "system_push_toggle";
    private static final String KEY_DOWN_TIME_TOGGLE = "down_time_toggle";
    private static final String KEY_STATUS_BAR_NOTIFICATION_CONFIG = "status_bar_notification_config";

    /**
     * Loaded config kept in memory, so every getStatusConfig call returns the same object and a
     * change made to it is seen at once by later calls, before setStatusConfig saves it.
     */
    private static StatusBarNotificationConfig statusConfig;

    /** The preferences the cached config belongs to; another instance means reload. */
    private static SharedPreferences statusConfigSource;

    /** Message notifications, on by default. */
    public static boolean getNotificationToggle() {
        return getBoolean(KEY_NOTIFICATION_TOGGLE, true);
    }

    public static void setNotificationToggle(boolean on) {
        // commit writes before returning, so a getter called next reads the new value.
        saveBoolean(KEY_NOTIFICATION_TOGGLE, on);
    }

    /** System message notifications (custom notification id "100"), on by default. */
    public static boolean getSystemPushToggle() {
        return getBoolean(KEY_SYSTEM_PUSH_TOGGLE, true);
    }

    public static void setSystemPushToggle(boolean on) {
        saveBoolean(KEY_SYSTEM_PUSH_TOGGLE, on);
    }

    /**
     * Uses its own key, apart from the downTimeToggle field inside the saved config JSON;
     * setStatusConfig leaves this key alone, and this setter leaves the config alone.
     */
    public static void setDownTimeToggle(boolean on) {
        saveBoolean(KEY_DOWN_TIME_TOGGLE, on);
    }

    /**
     * The saved config, or null when none has been saved yet.
     */
    public static synchronized StatusBarNotificationConfig getStatusConfig() {
        SharedPreferences sp = getSharedPreferences();
        // When nothing is saved, fromJson gives null, so statusConfig stays null and every call
        // reads and parses the string again until a config is saved.
        if (statusConfig == null || statusConfigSource != sp) {
            statusConfig = fromJson(sp.getString(KEY_STATUS_BAR_NOTIFICATION_CONFIG, null));
            statusConfigSource = sp;
        }
        return statusConfig;
    }

    /**
     * Saves the config; null removes the saved one.
     */
    public static synchronized void setStatusConfig(StatusBarNotificationConfig config) {
        SharedPreferences sp = getSharedPreferences();
        // Cached before the write, so a later getStatusConfig returns this same object without
        // parsing.
        statusConfig = config;
        statusConfigSource = sp;
        SharedPreferences.Editor editor = sp.edit();
        if (config == null) {
            // After the removal, the next getStatusConfig call reads null and returns null.
            editor.remove(KEY_STATUS_BAR_NOTIFICATION_CONFIG);
        } else {
            editor.putString(KEY_STATUS_BAR_NOTIFICATION_CONFIG, toJson(config));
        }
        editor.commit();
    }

    /**
     * The keys here must match the ones fromJson reads; a field written under one name and read
     * under another falls back to its default after a restart.
     */
    private static String toJson(StatusBarNotificationConfig config) {
        JSONObject json = new JSONObject();
        try {
            json.put("downTimeBegin", config.downTimeBegin);
            json.put("downTimeEnd", config.downTimeEnd);
            json.put("downTimeToggle", config.downTimeToggle);
            json.put("ring", config.ring);
            json.put("vibrate", config.vibrate);
            json.put("notificationSmallIconId", config.notificationSmallIconId);
            json.put("notificationSound", config.notificationSound);
            json.put("notificationColor", config.notificationColor);
            json.put("notificationFolded", config.notificationFolded);
            json.put("ledARGB", config.ledARGB);
            json.put("ledOnMs", config.ledOnMs);
            json.put("ledOffMs", config.ledOffMs);
            json.put("showBadge", config.showBadge);
            // Stored as the class name, which fromJson loads again with Class.forName.
            if (config.notificationEntrance != null) {
                json.put("notificationEntrance", config.notificationEntrance.getName());
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json.toString();
    }

    @SuppressWarnings("unchecked")
    private static StatusBarNotificationConfig fromJson(String text) {
        if (TextUtils.isEmpty(text)) return null;
        try {
            JSONObject json = new JSONObject(text);
            StatusBarNotificationConfig config = new StatusBarNotificationConfig();
            // In org.json, put with a null value removes the key, so a null field is absent from
            // the JSON and comes back null here rather than as an empty string.
            config.downTimeBegin = json.has("downTimeBegin") ? json.getString("downTimeBegin") : null;
            config.downTimeEnd = json.has("downTimeEnd") ? json.getString("downTimeEnd") : null;
            config.downTimeToggle = json.optBoolean("downTimeToggle", false);
            // A missing ring or vibrate comes back on; the other booleans default to off and the
            // numbers to 0.
            config.ring = json.optBoolean("ring", true);
            config.vibrate = json.optBoolean("vibrate", true);
            config.notificationSmallIconId = json.optInt("notificationSmallIconId");
            config.notificationSound = json.has("notificationSound") ? json.getString("notificationSound") : null;
            config.notificationColor = json.optInt("notificationColor");
            config.notificationFolded = json.optBoolean("notificationFolded", false);
            config.ledARGB = json.optInt("ledARGB");
            config.ledOnMs = json.optInt("ledOnMs");
            config.ledOffMs = json.optInt("ledOffMs");
            config.showBadge = json.optBoolean("showBadge", false);
            String entrance = json.optString("notificationEntrance", null);
            if (!TextUtils.isEmpty(entrance)) {
                try {
                    Class<?> cls = Class.forName(entrance);
                    // Only an Activity subclass is kept, which makes the unchecked cast below
                    // hold.
                    if (Activity.class.isAssignableFrom(cls)) {
                        config.notificationEntrance = (Class<? extends Activity>) cls;
                    }
                } catch (ClassNotFoundException ignored) {
                    // A renamed entrance activity is left unset; NimSDKOptionConfig sets it again.
                }
            }
            return config;
        } catch (JSONException e) {
            e.printStackTrace();
            // Malformed text is treated as nothing saved; the next setStatusConfig overwrites it.
            return null;
        }
    }

    private static boolean getBoolean(String key, boolean defValue) {
        return getSharedPreferences().getBoolean(key, defValue);
    }

    private static void saveBoolean(String key, boolean value) {
        getSharedPreferences().edit().putBoolean(key, value).commit();
    }

    private static SharedPreferences getSharedPreferences() {
        // Shared with Preferences, whose keys account and token must not be reused here.
        return Preferences.getSharedPreferences();
    }
}
