package nimchat;

import android.content.Context;

import com.netease.nimlib.sdk.StatusBarNotificationConfig;

/**
 * Process-wide IM state: application context, logged-in account and default notification config.
 */
public class DemoCache {

    private static Context context;

    private static String account;

    private static StatusBarNotificationConfig notificationConfig;

    private static boolean mainTaskLaunching;

    public static Context getContext() {
        return context;
    }

    /** Keeps the application context, never an activity. */
    public static void setContext(Context context) {
        DemoCache.context = context == null ? null : context.getApplicationContext() != null
                ? context.getApplicationContext() : context;
    }

    public static String getAccount() {
        return account;
    }

    public static void setAccount(String account) {
        DemoCache.account = account;
    }

    public static StatusBarNotificationConfig getNotificationConfig() {
        return notificationConfig;
    }

    public static void setNotificationConfig(StatusBarNotificationConfig notificationConfig) {
        DemoCache.notificationConfig = notificationConfig;
    }

    /** Set while the start screen is launching the main task. */
    public static void setMainTaskLaunching(boolean mainTaskLaunching) {
        DemoCache.mainTaskLaunching = mainTaskLaunching;
    }

    /**
     * Forgets the logged-in account on logout. Context and default notification config stay.
     */
    public static void clear() {
        account = null;
    }
}
