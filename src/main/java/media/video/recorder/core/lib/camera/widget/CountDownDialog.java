/*
 * Builds the dialog in code each time show runs: a title, a readout of the second, a seek bar and
 * a start button. The seek bar's progress is an offset from minSeconds, and getSeconds adds the
 * two back together. The listener hears at most once per show, either from the start button or
 * from the dismiss listener when started is still false.
 */
package media.video.recorder.core.lib.camera.widget;

import android.app.Dialog;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

/**
 * The timed-recording sheet: the user picks the second at which recording stops (after the
 * seconds already recorded, up to the recorder's 30 s) and starts a countdown, or cancels.
 */
public class CountDownDialog {

    /**
     * The last second that can be chosen.
     */
    public static final int MAX_SECONDS = 30;

    public interface CountDownListener {
        /**
         * time is the chosen stop second as text; isCountDown is false when the user cancelled.
         */
        void onCountDownResult(String time, boolean isCountDown);
    }

    public Context context;
    public Dialog dialog;
    public SeekBar seekBar;
    public TextView timeView;
    public int minSeconds;
    public boolean started;

    public CountDownDialog(Context context) {
        this.context = context;
    }

    public void show(Resources res, int step, final CountDownListener listener) {
        // Example: a step of 12 gives 13, a bar range of 17 and stops from 13 to 30; a step of 29
        // or more leaves only 30.
        minSeconds = Math.min(step + 1, MAX_SECONDS);
        // Reset so that a reused instance doesn't carry a start from the last show into this
        // show's cancel check.
        started = false;
        dialog = new Dialog(context);
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundColor(Color.WHITE);
        int pad = (int) (16 * res.getDisplayMetrics().density);
        root.setPadding(pad, pad, pad, pad);

        TextView title = new TextView(context);
        title.setText("拖动选择暂停位置");
        root.addView(title);

        timeView = new TextView(context);
        timeView.setGravity(Gravity.CENTER);
        root.addView(timeView);

        seekBar = new SeekBar(context);
        seekBar.setMax(MAX_SECONDS - minSeconds);
        // Set before the listener is attached, so it triggers no showTime; the default is the last
        // second.
        seekBar.setProgress(MAX_SECONDS - minSeconds);
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                showTime();
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });
        root.addView(seekBar, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        // Needed for the first readout, since the setProgress above ran with no listener attached.
        showTime();

        Button start = new Button(context);
        start.setText("开始拍摄");
        start.setOnClickListener(v -> {
            // Set before dismiss so that the dismiss listener sees it and does not also report a
            // cancel.
            started = true;
            dialog.dismiss();
            listener.onCountDownResult(String.valueOf(getSeconds()), true);
        });
        root.addView(start);

        dialog.setContentView(root);
        // Covers any dismissal other than the start button, such as back or a tap outside, and
        // reports the current second with false.
        dialog.setOnDismissListener(d -> {
            if (!started) {
                listener.onCountDownResult(String.valueOf(getSeconds()), false);
            }
        });
        dialog.show();
    }

    /**
     * The chosen stop second.
     */
    public int getSeconds() {
        // Valid only after show, which creates seekBar.
        return minSeconds + seekBar.getProgress();
    }

    private void showTime() {
        timeView.setText(getSeconds() + "秒");
    }
}
