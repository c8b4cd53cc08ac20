package com.dorlero.commonlib.utils;

import android.content.Context;
import android.util.TypedValue;

/**
 * Colours read from the current theme of a context.
 */
public class ThemeUtil {

    public static int accentColor(Context context) {
        return themeColor(context, androidx.appcompat.R.attr.colorAccent);
    }

    public static int primaryColor(Context context) {
        return themeColor(context, androidx.appcompat.R.attr.colorPrimary);
    }

    public static int textColorPrimary(Context context) {
        return themeColor(context, android.R.attr.textColorPrimary);
    }

    /** The theme's colorPrimaryDark, the colour meant for the status bar. */
    public static int statusColor(Context context) {
        return themeColor(context, androidx.appcompat.R.attr.colorPrimaryDark);
    }

    /**
     * Resolves the attribute to a colour; a colour state list gives its default colour.
     * An attribute the theme does not set gives 0 (transparent).
     */
    private static int themeColor(Context context, int attr) {
        TypedValue value = new TypedValue();
        if (!context.getTheme().resolveAttribute(attr, value, true)) return 0;
        if (value.type >= TypedValue.TYPE_FIRST_COLOR_INT && value.type <= TypedValue.TYPE_LAST_COLOR_INT) {
            return value.data;
        }
        if (value.resourceId != 0) {
            try {
                return androidx.core.content.ContextCompat.getColor(context, value.resourceId);
            } catch (Exception e) {
                return 0;
            }
        }
        return 0;
    }
}
