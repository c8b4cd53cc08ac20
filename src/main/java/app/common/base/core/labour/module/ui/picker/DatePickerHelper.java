package app.common.base.core.labour.module.ui.picker;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.widget.DatePicker;
import android.widget.TimePicker;

/**
 * Builds the system date and time picker dialogs used by the labour forms.
 * <p>
 * month goes in 0-based, as Calendar.MONTH gives it, and comes back to
 * {@link DatePickListener#onDateSet} 1-based (January is 1), so callers can show or send
 * year-month-day as it is. An empty title leaves the dialog without one. cancelable decides
 * whether back or an outside touch may close the dialog; closing it that way calls onCancel.
 * create only builds the dialog; open, showDate and showTime also show it and return it.
 */
public class DatePickerHelper {

    public interface DatePickListener {
        /**
         * month is 1-based.
         */
        void onDateSet(int year, int month, int day);

        void onCancel();
    }

    public interface TimePickListener {
        void onTimeSet(int hour, int minute);

        void onCancel();
    }

    public static Dialog create(Context context, boolean cancelable, String title, int year, int month, int day,
                                final DatePickListener listener) {
        DatePickerDialog dialog = new DatePickerDialog(context, new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int y, int m, int d) {
                if (listener != null) {
                    listener.onDateSet(y, m + 1, d);
                }
            }
        }, year, month, day);
        setUp(dialog, cancelable, title, new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface d) {
                if (listener != null) {
                    listener.onCancel();
                }
            }
        });
        return dialog;
    }

    public static Dialog create(Context context, boolean cancelable, String title, int hour, int minute,
                                boolean is24HourView, final TimePickListener listener) {
        TimePickerDialog dialog = new TimePickerDialog(context, new TimePickerDialog.OnTimeSetListener() {
            @Override
            public void onTimeSet(TimePicker view, int h, int m) {
                if (listener != null) {
                    listener.onTimeSet(h, m);
                }
            }
        }, hour, minute, is24HourView);
        setUp(dialog, cancelable, title, new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface d) {
                if (listener != null) {
                    listener.onCancel();
                }
            }
        });
        return dialog;
    }

    public static Dialog open(Context context, boolean cancelable, String title, int year, int month, int day,
                              DatePickListener listener) {
        return showDate(context, cancelable, title, year, month, day, listener);
    }

    public static Dialog showDate(Context context, boolean cancelable, String title, int year, int month, int day,
                                  DatePickListener listener) {
        Dialog dialog = create(context, cancelable, title, year, month, day, listener);
        dialog.show();
        return dialog;
    }

    public static Dialog showTime(Context context, boolean cancelable, String title, int hour, int minute,
                                  boolean is24HourView, TimePickListener listener) {
        Dialog dialog = create(context, cancelable, title, hour, minute, is24HourView, listener);
        dialog.show();
        return dialog;
    }

    private static void setUp(Dialog dialog, boolean cancelable, String title,
                              DialogInterface.OnCancelListener cancelListener) {
        dialog.setCancelable(cancelable);
        dialog.setCanceledOnTouchOutside(cancelable);
        if (!TextUtils.isEmpty(title)) {
            dialog.setTitle(title);
        }
        dialog.setOnCancelListener(cancelListener);
    }
}
