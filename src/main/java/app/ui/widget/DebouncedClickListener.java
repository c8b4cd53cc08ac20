/*
 * Drops clicks that come within mInterval milliseconds (1000 unless the constructor sets it) of
 * the last accepted click. An accepted click updates mLastClickTime and is passed on to
 * onDebouncedClick.
 */
package app.ui.widget;

import android.view.View;

public abstract class DebouncedClickListener implements View.OnClickListener {
    public int mInterval = 1000;//默认为1000毫秒
    public long mLastClickTime = 0;

    @Override
    public void onClick(View v) {
        long now = System.currentTimeMillis();
        if (now - mLastClickTime > mInterval) {
            mLastClickTime = now;
            onDebouncedClick(v);
        }
    }

    public DebouncedClickListener() {
    }

    public DebouncedClickListener(int interval) {
        mInterval = interval;
    }

    public abstract void onDebouncedClick(View v);

}
