/*
 * Edits the do-not-disturb period of status bar notifications and hands it back to the caller.
 * startActivityForResult packs the stored toggle and times into extras, and initArgs reads them
 * back, falling back to 22:00 and 08:00 when a time is missing. The switch and the time dialogs
 * change only the fields checked, startTime and endTime, and updateViews redraws from those
 * fields. Both the action bar back and the system back end in saveAndFinish, so the caller gets
 * RESULT_OK with the current values on every exit, even when the switch is off.
 */
package nimchat.main.activity;

import android.app.Activity;
import android.app.TimePickerDialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.dorlero.commonlib.widgets.ActionBar;
import com.netease.nimlib.sdk.StatusBarNotificationConfig;
import com.selraria.nongxin.cn.R;
import com.selraria.nongxin.cn.base.ui.BaseActivity;

import java.util.Locale;

/**
 * Do-not-disturb period picker: a switch and, while it is on, a start and an end time ("HH:mm").
 * Leaving the screen returns RESULT_OK with EXTRA_ISCHECKED, EXTRA_START_TIME and EXTRA_END_TIME.
 */
public class NoDisturbActivity extends BaseActivity {

    public static final String EXTRA_ISCHECKED = "EXTRA_ISCHECKED";
    public static final String EXTRA_START_TIME = "EXTRA_START_TIME";
    public static final String EXTRA_END_TIME = "EXTRA_END_TIME";

    private static final String DEFAULT_START = "22:00";
    private static final String DEFAULT_END = "08:00";

    public ActionBar actionBar;
    public CompoundButton switchButton;
    public View timeLayout;
    public TextView startTimeText;
    public TextView endTimeText;
    public boolean checked;
    public String startTime;
    public String endTime;

    /**
     * Starts from the stored config. time is the current summary ("22:00到08:00", spaces removed)
     * and only fills in the period when the config holds none.
     */
    public static void startActivityForResult(Activity activity, StatusBarNotificationConfig config, String time, int requestCode) {
        Intent intent = new Intent(activity, NoDisturbActivity.class);
        String start = config != null ? config.downTimeBegin : null;
        String end = config != null ? config.downTimeEnd : null;
        // The summary is used only when a stored time is empty. For example, "22:00到08:00" gives
        // start "22:00" and end "08:00", while a text containing 到 more than once splits into more
        // than two parts and is ignored.
        if ((TextUtils.isEmpty(start) || TextUtils.isEmpty(end)) && time != null && time.contains("到")) {
            String[] parts = time.split("到");
            if (parts.length == 2) {
                start = parts[0];
                end = parts[1];
            }
        }
        // With a null config the toggle goes as off and both times as null, which initArgs
        // replaces with the defaults unless the summary supplied them.
        intent.putExtra(EXTRA_ISCHECKED, config != null && config.downTimeToggle);
        intent.putExtra(EXTRA_START_TIME, start);
        intent.putExtra(EXTRA_END_TIME, end);
        activity.startActivityForResult(intent, requestCode);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_no_disturb;
    }

    @Override
    public void initArgs(Bundle savedInstanceState) {
        Intent intent = getIntent();
        checked = intent.getBooleanExtra(EXTRA_ISCHECKED, false);
        startTime = intent.getStringExtra(EXTRA_START_TIME);
        endTime = intent.getStringExtra(EXTRA_END_TIME);
        if (TextUtils.isEmpty(startTime)) startTime = DEFAULT_START;
        if (TextUtils.isEmpty(endTime)) endTime = DEFAULT_END;
    }

    @Override
    public void initView() {
        actionBar = findViewById(R.id.actionBar);
        actionBar.setTitle("免打扰");
        actionBar.setBackAction(v -> saveAndFinish());
        switchButton = findViewById(R.id.noDisturbSwitch);
        timeLayout = findViewById(R.id.timeLayout);
        startTimeText = findViewById(R.id.startTimeText);
        endTimeText = findViewById(R.id.endTimeText);

        switchButton.setChecked(checked);
        // Turning the switch off only hides the time rows; the chosen times are kept and still
        // returned.
        switchButton.setOnCheckedChangeListener((button, isChecked) -> {
            checked = isChecked;
            updateViews();
        });
        findViewById(R.id.startTimeLayout).setOnClickListener(v -> pickTime(true));
        findViewById(R.id.endTimeLayout).setOnClickListener(v -> pickTime(false));
    }

    @Override
    public void initData() {
        updateViews();
    }

    private void updateViews() {
        timeLayout.setVisibility(checked ? View.VISIBLE : View.GONE);
        startTimeText.setText(startTime);
        endTimeText.setText(endTime);
    }

    private void pickTime(final boolean start) {
        // The dialog opens at the current value, so "22:00" gives hour 22 and minute 0. A value
        // without a colon or with non-digits ends in the catch, which keeps whatever was parsed
        // before the failure and leaves 0 for the rest.
        String[] hm = (start ? startTime : endTime).split(":");
        int hour = 0;
        int minute = 0;
        try {
            hour = Integer.parseInt(hm[0]);
            minute = Integer.parseInt(hm[1]);
        } catch (Exception e) {
            e.printStackTrace();
        }
        new TimePickerDialog(this, (view, hourOfDay, min) -> {
            // Locale.US keeps ASCII digits and %02d pads each part to two, so 8 and 5 become
            // "08:05". This is the same form the defaults use and the form pickTime parses back.
            String value = String.format(Locale.US, "%02d:%02d", hourOfDay, min);
            if (start) {
                startTime = value;
            } else {
                endTime = value;
            }
            updateViews();
        }, hour, minute, true).show();
    }

    private void saveAndFinish() {
        Intent data = new Intent();
        data.putExtra(EXTRA_ISCHECKED, checked);
        data.putExtra(EXTRA_START_TIME, startTime);
        data.putExtra(EXTRA_END_TIME, endTime);
        setResult(RESULT_OK, data);
        finish();
    }

    @Override
    public void onBackPressed() {
        saveAndFinish();
    }

    @Override
    public void addListener() {

    }

    @Override
    public void removeListener() {

    }

    @Override
    public void onReceiverNotify(int action, Object data, int errorcode) {

    }
}
