/*
 * Base activity that runs a fixed setup sequence for its subclasses, keeps itself in ATStackUtil's
 * stack, and adds accelerometer shake detection, loading-dialog, soft-keyboard and status-bar
 * helpers. onCreate calls the abstract hooks in the order addListener, initArgs, initView,
 * initData, and onDestroy calls removeListener, so subclasses pair each registration with its
 * cleanup. The shake listener is registered in onResume and unregistered in onPause, so it only
 * runs while the screen is in the foreground. Each instance lazily draws an action id from a
 * counter shared with BaseFragment and BaseDialogFragment and packs it with request codes through
 * ApiCallback.
 */
package com.selraria.nongxin.cn.base.ui;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import androidx.annotation.ColorInt;
import androidx.annotation.ColorRes;

import com.afollestad.appthemeengine.ATEActivity;
import com.dorlero.commonlib.utils.StatusBarUtil;
import com.dorlero.commonlib.utils.ThemeUtil;
import com.dorlero.commonlib.widgets.LoadingDialog;
import com.umeng.socialize.UMShareAPI;
import com.selraria.nongxin.cn.base.utils.ATStackUtil;
import com.selraria.nongxin.cn.base.utils.Density;
import com.selraria.nongxin.route.RouterUtil;

import app.stats.page.PageTracker;
import app.net.logic.ApiCallback;
import app.config.event.EventListener;

import java.util.concurrent.atomic.AtomicInteger;

public abstract class BaseActivityNoAnim extends ATEActivity implements EventListener {
    /**
     * Shared by every base activity and fragment. Because it starts at 100, the first id handed
     * out is 101, and 0 stays free to mean "not yet assigned".
     */
    public static AtomicInteger actionCounter = new AtomicInteger(100);

    public LoadingDialog loadingDialog;
    public int action;
    public SensorManager sensorManager;
    public Sensor shakeSensor;

    public class ShakeListener implements SensorEventListener {
        public static final int SHAKE_INTERVAL = 100;
        public long lastShakeTime;
        public float lastX;
        public float lastY;
        public float lastZ;
        public int threshold = 1850;

        @Override
        public void onAccuracyChanged(Sensor sensor, int accuracy) {
        }

        @SuppressLint("MissingPermission")
        @Override
        public void onSensorChanged(SensorEvent event) {
            // Samples that arrive less than SHAKE_INTERVAL ms apart are dropped without updating
            // the stored axes, so each comparison spans at least 100 ms. On the first event
            // lastShakeTime is 0, so diffTime is the whole epoch time and the magnitude comes out
            // near zero, even though lastX/Y/Z start at 0.
            long curTime = System.currentTimeMillis();
            long diffTime = curTime - lastShakeTime;
            if (diffTime < SHAKE_INTERVAL) return;
            lastShakeTime = curTime;

            float x = event.values[SensorManager.DATA_X];
            float y = event.values[SensorManager.DATA_Y];
            float z = event.values[SensorManager.DATA_Z];
            float dx = Math.abs(x - lastX);
            float dy = Math.abs(y - lastY);
            float dz = Math.abs(z - lastZ);
            lastX = x;
            lastY = y;
            lastZ = z;
            // speed of the acceleration change since the last sample
            float magnitude = (float) (Math.sqrt(dx * dx + dy * dy + dz * dz) / diffTime * 10000);

            // Example: a delta vector of length 20 over 100 ms gives 20 / 100 * 10000 = 2000,
            // which is above 1850, so the shake screen opens. isShaking then blocks further
            // launches until onPause clears it.
            if (magnitude > threshold && !isShaking) {
                isShaking = true;
                RouterUtil.startShakeUi(BaseActivityNoAnim.this);
            }
        }
    }

    public boolean isShaking = false;
    public ShakeListener shakeListener;

    public boolean enableShake() {
        return true;
    }

    /**
     * Called on every onResume. The listener object is reused, and onPause unregisters it, so
     * registrations do not stack across resume cycles. Subclasses that return false from
     * enableShake skip this entirely.
     */
    private void initShake() {
        if (!enableShake()) return;
        sensorManager = (SensorManager) getSystemService(SENSOR_SERVICE);
        if (sensorManager != null) {
            shakeSensor = sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
            if (shakeSensor != null) {
                if (shakeListener == null) shakeListener = new ShakeListener();
                sensorManager.registerListener(shakeListener, shakeSensor, SensorManager.SENSOR_DELAY_UI);
            }
        }
    }

    /**
     * The id is assigned on the first call and kept for the lifetime of the instance. A field
     * value of 0 triggers the assignment.
     */
    public int getAction() {
        if (action == 0) {
            action = actionCounter.incrementAndGet();
        }
        return action;
    }

    /**
     * Combines this instance's action id with code through ApiCallback.packCodes. getAction
     * assigns the id first if needed.
     */
    public int makeAction(int code) {
        return ApiCallback.packCodes(getAction(), code);
    }

    public abstract int getLayoutId();

    public abstract void initView();

    public abstract void initData();

    public abstract void addListener();

    public abstract void removeListener();

    public abstract void initArgs(Bundle savedInstanceState);

    public void setStatusColor(@ColorInt int color) {
        if (translucentStatusEnable()) StatusBarUtil.setStatusBarColor(this, color);
    }

    public void setStatusColorRes(@ColorRes int colorRes) {
        if (translucentStatusEnable()) StatusBarUtil.setStatusBarColorRes(this, colorRes);
    }

    public boolean translucentStatusEnable() {
        return true;
    }

    public boolean useStatusBarColor() {
        return false;
    }

    /**
     * Hides the keyboard while the window still exists and removes this activity from ATStackUtil.
     * onDestroy pops it as well.
     */
    @Override
    public void finish() {
        hideInputMethod();
        ATStackUtil.getInstance().popActivity(this);
        super.finish();
    }

    public void closeLoadingDialog() {
        LoadingDialog.closeDialog(loadingDialog);
    }

    public void exitActivity() {
        finish();
    }

    /**
     * Density.setCustomDensity runs before setContentView, so inflation happens after it. initArgs
     * runs before initView, so the intent values are already in fields when the views are built.
     * Status bar styling comes last, once the content exists.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getWindow().setSharedElementsUseOverlay(false);
        }
        Density.setCustomDensity(this);
        ATStackUtil.getInstance().pushActivity(this);
        setContentView(getLayoutId());
        addListener();
        initArgs(savedInstanceState);
        initView();
        initData();
        if (translucentStatusEnable()) StatusBarUtil.transparencyBar(BaseActivityNoAnim.this);
        // Only subclasses that return true from useStatusBarColor get the theme color from
        // getStatusColor. By default the bar is only made transparent.
        if (useStatusBarColor()) StatusBarUtil.setStatusBarColor(this, getStatusColor());
    }

    public int getStatusColor() {
        return ThemeUtil.statusColor(this);
    }

    @Override
    public void onDestroy() {
        closeLoadingDialog();
        UMShareAPI.get(this).release();
        removeListener();
        ATStackUtil.getInstance().popActivity(this);
        super.onDestroy();
    }

    /**
     * peekDecorView does not create the decor, so calling this before any layout exists simply
     * does nothing.
     */
    public void hideInputMethod() {
        View view = this.getWindow().peekDecorView();//只要有视图，就能获取Window
        if (view != null && view.getWindowToken() != null) {//判断view及windowtoken不为空时隐藏输入法
            InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    public void showInputMethod(final EditText editText) {
        if (editText != null) {
            editText.requestFocus();
            editText.setSelection(editText.getText().length());
            InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
            imm.showSoftInput(editText, InputMethodManager.SHOW_FORCED);
        }
    }

    public Dialog showLoadingDialog() {
        return showLoadingDialog(null, false);
    }

    public Dialog showLoadingDialog(boolean cancelable) {
        return showLoadingDialog(null, cancelable);
    }

    public Dialog showLoadingDialog(final String loadingText) {
        return showLoadingDialog(loadingText, false);
    }

    /**
     * Returns null without showing anything once the activity is finishing. One LoadingDialog is
     * created lazily and reused, so later calls only update its message and cancelable flag and
     * show it again.
     */
    public Dialog showLoadingDialog(final String loadingText, boolean cancelable) {
        if (isFinishing()) return null;
        if (loadingDialog == null) {
            loadingDialog = LoadingDialog.createLoadingDialog(this);
        }
        loadingDialog.setMessage(loadingText);
        loadingDialog.setCancelable(cancelable);
        loadingDialog.show();
        return loadingDialog;
    }

    @Override
    public void onResume() {
        super.onResume();
        initShake();
        PageTracker.onResume(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        isShaking = false;
        if (sensorManager != null && shakeListener != null) sensorManager.unregisterListener(shakeListener);
        PageTracker.onPause(this);
    }

    @Override
    public String getATEKey() {
        return null;
    }
}
