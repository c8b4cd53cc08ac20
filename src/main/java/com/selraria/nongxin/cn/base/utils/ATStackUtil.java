package com.selraria.nongxin.cn.base.utils;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

/**
 * Stack of the open activities: pushed in onCreate, popped in finish/onDestroy.
 */
public class ATStackUtil {

    private static volatile ATStackUtil instance;

    private final List<Activity> stack = new ArrayList<>();

    private ATStackUtil() {
    }

    public static ATStackUtil getInstance() {
        if (instance == null) {
            synchronized (ATStackUtil.class) {
                if (instance == null) {
                    instance = new ATStackUtil();
                }
            }
        }
        return instance;
    }

    public synchronized void pushActivity(Activity activity) {
        if (activity == null) return;
        stack.remove(activity);
        stack.add(activity);
    }

    /**
     * Removes the activity; popping one that is not (or no longer) in the stack does nothing.
     */
    public synchronized void popActivity(Activity activity) {
        stack.remove(activity);
    }

    /**
     * The most recently pushed activity still in the stack, or null when there is none.
     */
    public synchronized Activity currentActivity() {
        return stack.isEmpty() ? null : stack.get(stack.size() - 1);
    }

    /**
     * Finishes every activity in the stack whose class has this fully qualified name.
     */
    public void finishActivity(String className) {
        for (Activity activity : snapshot()) {
            if (activity.getClass().getName().equals(className)) {
                popActivity(activity);
                if (!activity.isFinishing()) activity.finish();
            }
        }
    }

    /**
     * Finishes every activity in the stack, newest first, and empties it.
     */
    public void closeApp() {
        List<Activity> all = snapshot();
        synchronized (this) {
            stack.clear();
        }
        for (int i = all.size() - 1; i >= 0; i--) {
            Activity activity = all.get(i);
            if (!activity.isFinishing()) activity.finish();
        }
    }

    // finish() pops the activity again, so loops run over a copy.
    private synchronized List<Activity> snapshot() {
        return new ArrayList<>(stack);
    }
}
