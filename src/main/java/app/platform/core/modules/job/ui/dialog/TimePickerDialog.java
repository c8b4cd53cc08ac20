/*
 * Builds a bottom dialog of five wheels (year, month, day, hour, minute) that all edit one
 * Calendar, selectedCal, kept between the parsed start and end bounds. show reads the starting
 * time, moves it into the range and fills every wheel through refreshFrom. Each wheel's listener
 * writes its field and then rebuilds the next smaller field, so smaller wheels list only the
 * values the larger picks allow. sameUpTo decides for each field whether the start or end bound
 * applies, by comparing every larger field of the picked time with that bound. When the range is
 * invalid no views exist, so the public setters and show do nothing.
 */
package app.platform.core.modules.job.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.selraria.nongxin.cn.job.ui.views.DatePickerView;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

/**
 * Bottom dialog with wheels for year, month, day and, when setShowTime(true) is called, hour and
 * minute. Only times between the start and end given to the constructor ("yyyy-MM-dd HH:mm") can be
 * picked. "确定" reports the picked time in milliseconds to the listener and closes the dialog.
 */
public class TimePickerDialog {

    /**
     * Pattern for the constructor bounds and for show's argument; it has no seconds, so every
     * parsed time lands on a whole minute.
     */
    private static final String FORMAT = "yyyy-MM-dd HH:mm";

    public interface OnTimeSelectListener {
        /**
         * time is epoch milliseconds of selectedCal, whose seconds and milliseconds stay zero
         * after show.
         */
        void onTimeSelect(long time);
    }

    private final Context context;
    private final OnTimeSelectListener listener;
    private final Calendar startCal = Calendar.getInstance();
    private final Calendar endCal = Calendar.getInstance();
    private final Calendar selectedCal = Calendar.getInstance();
    /**
     * False when either bound fails to parse or start is not before end; then initDialog never
     * runs, the dialog and wheels stay null, and the public methods return early.
     */
    private final boolean valid;

    private Dialog dialog;
    private DatePickerView yearView, monthView, dayView, hourView, minuteView;
    private TextView hourLabel, minuteLabel;
    /**
     * Stored even before the wheels exist, and reapplied at the end of every refreshFrom.
     */
    private boolean showTime = true;
    private boolean looping = true;

    public TimePickerDialog(Context context, OnTimeSelectListener listener, String startDate, String endDate) {
        this.context = context;
        this.listener = listener;
        Long start = parse(startDate);
        Long end = parse(endDate);
        // Equal bounds are invalid too, e.g. both "2024-01-01 00:00".
        valid = start != null && end != null && start < end;
        if (valid) {
            startCal.setTimeInMillis(start);
            endCal.setTimeInMillis(end);
            // Zeroing seconds and milliseconds keeps the bounds on whole minutes, like the times
            // the wheels can produce, so show's range test compares like with like.
            startCal.set(Calendar.SECOND, 0);
            startCal.set(Calendar.MILLISECOND, 0);
            endCal.set(Calendar.SECOND, 0);
            endCal.set(Calendar.MILLISECOND, 0);
            initDialog();
        }
    }

    private static Long parse(String text) {
        if (TextUtils.isEmpty(text)) {
            return null;
        }
        try {
            // The default lenient parse rolls an out-of-range field over, e.g. "2024-02-30 10:00"
            // reads as 2024-03-01 10:00.
            return new SimpleDateFormat(FORMAT, Locale.CHINA).parse(text).getTime();
        } catch (ParseException e) {
            return null;
        }
    }

    private int dp(float value) {
        // Truncates toward zero rather than rounding.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value,
                context.getResources().getDisplayMetrics());
    }

    private void initDialog() {
        dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setCancelable(true);

        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundColor(Color.WHITE);

        LinearLayout header = new LinearLayout(context);
        header.setOrientation(LinearLayout.HORIZONTAL);
        TextView cancel = createButton("取消");
        cancel.setOnClickListener(v -> dialog.dismiss());
        TextView title = new TextView(context);
        title.setGravity(Gravity.CENTER);
        title.setText("选择时间");
        TextView confirm = createButton("确定");
        // Reports selectedCal as it stands; refreshFrom already keeps it inside the range.
        confirm.setOnClickListener(v -> {
            if (listener != null) {
                listener.onTimeSelect(selectedCal.getTimeInMillis());
            }
            dialog.dismiss();
        });
        header.addView(cancel, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, dp(44)));
        // Width 0 with weight 1 gives the title all the space left between the two buttons.
        header.addView(title, new LinearLayout.LayoutParams(0, dp(44), 1));
        header.addView(confirm, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, dp(44)));
        root.addView(header);

        LinearLayout wheels = new LinearLayout(context);
        wheels.setOrientation(LinearLayout.HORIZONTAL);
        wheels.setGravity(Gravity.CENTER_VERTICAL);
        yearView = addWheel(wheels, "年");
        monthView = addWheel(wheels, "月");
        dayView = addWheel(wheels, "日");
        hourView = addWheel(wheels, "时");
        // addWheel adds the wheel and then its unit label, so right after the call the last child
        // is that label; it is kept so it can be hidden with its wheel.
        hourLabel = (TextView) wheels.getChildAt(wheels.getChildCount() - 1);
        minuteView = addWheel(wheels, "分");
        minuteLabel = (TextView) wheels.getChildAt(wheels.getChildCount() - 1);
        root.addView(wheels, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, dp(200)));

        // Setting the year and then rebuilding from month lets the new year's bounds clamp month,
        // day, hour and minute in that order.
        yearView.setOnSelectListener(text -> {
            setKeepingDay(Calendar.YEAR, Integer.parseInt(text));
            refreshFrom(Calendar.MONTH);
        });
        monthView.setOnSelectListener(text -> {
            // The wheel lists months 01 to 12, while Calendar counts them from 0.
            setKeepingDay(Calendar.MONTH, Integer.parseInt(text) - 1);
            refreshFrom(Calendar.DAY_OF_MONTH);
        });
        dayView.setOnSelectListener(text -> {
            selectedCal.set(Calendar.DAY_OF_MONTH, Integer.parseInt(text));
            refreshFrom(Calendar.HOUR_OF_DAY);
        });
        hourView.setOnSelectListener(text -> {
            selectedCal.set(Calendar.HOUR_OF_DAY, Integer.parseInt(text));
            refreshFrom(Calendar.MINUTE);
        });
        // Minute is the smallest field, so nothing below it needs rebuilding.
        minuteView.setOnSelectListener(text -> selectedCal.set(Calendar.MINUTE, Integer.parseInt(text)));

        dialog.setContentView(root);
        Window window = dialog.getWindow();
        if (window != null) {
            // The dialog sits at the bottom of the screen and spans its full width.
            window.setGravity(Gravity.BOTTOM);
            WindowManager.LayoutParams lp = window.getAttributes();
            lp.width = ViewGroup.LayoutParams.MATCH_PARENT;
            window.setAttributes(lp);
        }
    }

    /**
     * Sets the year or month without rolling into the next month: a day past the end of the new
     * month becomes its last day.
     */
    private void setKeepingDay(int field, int value) {
        int day = selectedCal.get(Calendar.DAY_OF_MONTH);
        // Example: on 2024-01-31, setting MONTH to 1 directly would roll over to 2024-03-02; with
        // day 1 first the month becomes February and the day becomes min(31, 29) = 29.
        selectedCal.set(Calendar.DAY_OF_MONTH, 1);
        selectedCal.set(field, value);
        selectedCal.set(Calendar.DAY_OF_MONTH, Math.min(day, selectedCal.getActualMaximum(Calendar.DAY_OF_MONTH)));
    }

    private TextView createButton(String text) {
        TextView button = new TextView(context);
        button.setText(text);
        button.setGravity(Gravity.CENTER);
        button.setPadding(dp(16), 0, dp(16), 0);
        return button;
    }

    private DatePickerView addWheel(LinearLayout parent, String unit) {
        DatePickerView wheel = new DatePickerView(context, null);
        parent.addView(wheel, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1));
        TextView label = new TextView(context);
        label.setText(unit);
        parent.addView(label, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        return wheel;
    }

    /**
     * Shows or hides the hour and minute wheels. Without them the picked time keeps the hour and
     * minute it had.
     */
    public void setShowTime(boolean showTime) {
        this.showTime = showTime;
        if (!valid) {
            return;
        }
        int visibility = showTime ? android.view.View.VISIBLE : android.view.View.GONE;
        hourView.setVisibility(visibility);
        hourLabel.setVisibility(visibility);
        minuteView.setVisibility(visibility);
        minuteLabel.setVisibility(visibility);
    }

    /**
     * Whether the wheels wrap around from their last value to their first.
     */
    public void setLooping(boolean looping) {
        this.looping = looping;
        if (!valid) {
            return;
        }
        // refreshFrom sets this again, turning looping off for any wheel that holds a single item.
        yearView.setIsLoop(looping);
        monthView.setIsLoop(looping);
        dayView.setIsLoop(looping);
        hourView.setIsLoop(looping);
        minuteView.setIsLoop(looping);
    }

    /**
     * Opens the dialog at the given time ("yyyy-MM-dd HH:mm"). A time that cannot be read or lies
     * outside the range starts at the range start.
     */
    public void show(String time) {
        if (!valid) {
            return;
        }
        Long millis = parse(time);
        // Both bounds are inclusive, so a time exactly at the end is kept.
        if (millis == null || millis < startCal.getTimeInMillis() || millis > endCal.getTimeInMillis()) {
            millis = startCal.getTimeInMillis();
        }
        selectedCal.setTimeInMillis(millis);
        // The wheels hold no items until refreshFrom fills them, so all of them are rebuilt before
        // the dialog shows.
        refreshFrom(Calendar.YEAR);
        dialog.show();
    }

    /**
     * Rebuilds the wheel of the given field and every smaller one, keeping each value inside the
     * range allowed by the larger fields already picked.
     */
    private void refreshFrom(int field) {
        int[] fields = {Calendar.YEAR, Calendar.MONTH, Calendar.DAY_OF_MONTH, Calendar.HOUR_OF_DAY, Calendar.MINUTE};
        DatePickerView[] views = {yearView, monthView, dayView, hourView, minuteView};
        // Fields run from largest to smallest; those before the requested one are skipped and keep
        // their values.
        boolean started = false;
        for (int i = 0; i < fields.length; i++) {
            if (fields[i] == field) {
                started = true;
            }
            if (!started) {
                continue;
            }
            // The year's limits are always the two bound years, because sameUpTo with index 0
            // compares nothing. A smaller field uses a bound only when every larger field equals
            // that bound's; otherwise it uses the calendar's own limits, e.g. days 1 to 28–31.
            int min = atStart(i) ? startCal.get(fields[i]) : selectedCal.getActualMinimum(fields[i]);
            int max = atEnd(i) ? endCal.get(fields[i]) : selectedCal.getActualMaximum(fields[i]);
            // Each field is clamped before the next one is computed, because atStart and atEnd
            // read the larger fields of selectedCal. Example: with a range of 2023-11-15 08:30 to
            // 2024-02-10 18:00, moving 2024-01-31 to month 02 gives 2024-02-29; the day wheel is
            // then capped at the end's 10, so the day becomes 10.
            int value = Math.max(min, Math.min(max, selectedCal.get(fields[i])));
            if (fields[i] == Calendar.YEAR || fields[i] == Calendar.MONTH) {
                setKeepingDay(fields[i], value);
            } else {
                selectedCal.set(fields[i], value);
            }

            // Months are stored from 0 but listed from 1.
            int offset = fields[i] == Calendar.MONTH ? 1 : 0;
            List<String> items = new ArrayList<>();
            for (int v = min; v <= max; v++) {
                items.add(format(v + offset, fields[i]));
            }
            views[i].setData(items);
            // A wheel with one value neither loops nor scrolls.
            views[i].setIsLoop(looping && items.size() > 1);
            views[i].setCanScroll(items.size() > 1);
            // The selection is matched by text, so it must use the same format as the items.
            views[i].setSelected(format(value + offset, fields[i]));
        }
        // Hidden hour and minute wheels are still rebuilt and clamped; this call keeps their
        // visibility in step with showTime.
        setShowTime(showTime);
    }

    /**
     * True when every field larger than the one at index equals the range start, so the range
     * start bounds this field from below.
     */
    private boolean atStart(int index) {
        return sameUpTo(index, startCal);
    }

    /**
     * Counterpart of atStart: true when every larger field equals the range end, so the end bounds
     * this field from above.
     */
    private boolean atEnd(int index) {
        return sameUpTo(index, endCal);
    }

    private boolean sameUpTo(int index, Calendar bound) {
        // Four fields are enough, since index is at most 4 (minute) and only fields above index
        // are compared.
        int[] fields = {Calendar.YEAR, Calendar.MONTH, Calendar.DAY_OF_MONTH, Calendar.HOUR_OF_DAY};
        for (int i = 0; i < index; i++) {
            if (selectedCal.get(fields[i]) != bound.get(fields[i])) {
                return false;
            }
        }
        return true;
    }

    private static String format(int value, int field) {
        // Years print as they are and other values as two digits, e.g. 3 becomes "03".
        return field == Calendar.YEAR ? String.valueOf(value) : String.format(Locale.CHINA, "%02d", value);
    }
}
