package com.dorlero.commonlib.utils;

import android.graphics.Color;
import android.view.View;
import android.widget.TextView;

import com.google.android.material.snackbar.Snackbar;

/**
 * Builds short Snackbars in three tones: plain message, warning and error. Each method only
 * builds the Snackbar; callers may change its duration or action and must call show().
 */
public class SnackbarUtil {

    /** Background of a plain message. */
    public static final int COLOR_TOAST = 0xFF323232;
    /** Background of a warning, an amber tone. */
    public static final int COLOR_WARNING = 0xFFF0A030;
    /** Background of an error, a red tone. */
    public static final int COLOR_ERROR = 0xFFE0483E;

    /**
     * A plain message with the default dark background.
     */
    public static Snackbar showToast(View view, CharSequence message) {
        return make(view, message, COLOR_TOAST);
    }

    /**
     * A warning, for example a required field left empty.
     */
    public static Snackbar showWarning(View view, CharSequence message) {
        return make(view, message, COLOR_WARNING);
    }

    /**
     * An error, for example a failed request.
     */
    public static Snackbar showError(View view, CharSequence message) {
        return make(view, message, COLOR_ERROR);
    }

    /**
     * A null message is shown as an empty line. The length is LENGTH_SHORT.
     */
    private static Snackbar make(View view, CharSequence message, int backgroundColor) {
        Snackbar snackbar = Snackbar.make(view, message == null ? "" : message, Snackbar.LENGTH_SHORT);
        View snackbarView = snackbar.getView();
        snackbarView.setBackgroundColor(backgroundColor);
        TextView textView = snackbarView.findViewById(com.google.android.material.R.id.snackbar_text);
        if (textView != null) {
            textView.setTextColor(Color.WHITE);
            textView.setMaxLines(3);
        }
        return snackbar;
    }
}
