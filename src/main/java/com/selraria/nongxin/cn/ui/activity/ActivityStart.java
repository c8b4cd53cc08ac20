/*
 * Splash screen that waits for NimUIKit to finish starting up, records the installed version code
 * in SpUtils, and then opens ActivityLogin or ActivityMain. initArgs marks the main task as
 * launching in DemoCache and clears a restored intent. initView records startTime. initData either
 * leaves at once or calls init, which schedules a polling runnable that ends in proceedToNext. The
 * finished flag is shared by each step and by the lifecycle callbacks, so once the screen is
 * backed out of, stopped or destroyed, work posted earlier opens nothing.
 */
package com.selraria.nongxin.cn.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.netease.nim.uikit.api.NimUIKit;
import com.dorlero.commonlib.utils.StatusBarUtil;
import com.selraria.nongxin.cn.R;
import com.selraria.nongxin.cn.app.App;
import com.selraria.nongxin.cn.base.ui.BaseActivityNoAnim;
import com.selraria.nongxin.cn.base.utils.AndroidUtil;
import com.selraria.nongxin.cn.base.utils.SpUtils;

import java.io.Serializable;
import java.util.ArrayList;

import nimchat.DemoCache;

public class ActivityStart extends BaseActivityNoAnim {

    public static final int DEFAULT_FLAG = 0;

    public View splashImage;

    /**
     * Set by onBackPressed, onStop, onDestroy and the launcher check in initData; every posted
     * runnable checks it before navigating, so once it is true no further screen is started from
     * here.
     */
    public boolean finished = false;
    /**
     * Wall-clock time taken in initView; openMain uses it to size its delay.
     */
    public long startTime;

    @Override
    public int getLayoutId() {
        StatusBarUtil.transparentWindow(this);
        return R.layout.activit_start;
    }

    @Override
    public void initArgs(Bundle savedInstanceState) {

        // Cleared again in onDestroy, so DemoCache reports launching for the lifetime of this
        // instance.
        DemoCache.setMainTaskLaunching(true);

        if (savedInstanceState != null) {
            // With an empty intent, init and proceedToNext see no notification or jump extras
            // after a restore, so they take the plain route to the main screen.
            setIntent(new Intent()); // 从堆栈恢复，不再重复解析之前的intent
        }

        setupAte();
    }

    @Override
    public void initView() {
        splashImage = findViewById(R.id.img);

        startTime = System.currentTimeMillis();
    }

    @Override
    public void initData() {
        // A launcher MAIN intent in a task where this is not the root means the app is already
        // running, so finishing returns the user to that existing stack. Any other intent in a
        // non-root task still runs init.
        if (!isTaskRoot()) {
            Intent intent = getIntent();
            String action = intent.getAction();
            if (intent.hasCategory(Intent.CATEGORY_LAUNCHER) && action != null) {
                if (action.equals(Intent.ACTION_MAIN)) {
                    finished = true;
                    exitActivity();
                    return;
                }
            }
            init();
        } else {
            init();
        }
    }

    /**
     * 设置需要设置ate的控制
     */
    private void setupAte() {

        // 未配置时初始化ATE的颜色设置
        if (!e.a.a.a.a((Context) this, getATEKey()).isConfigured()) {
            // Runs only when the configuration under getATEKey is not yet set, so a stored setup
            // is not rewritten on each launch.
            e.a.a.a.a((Context) this, (String) null)
                    .b(true)
                    .n(R.color.actionbar_bg_color)
                    .d(true)
                    .H(R.color.actionbar_bg_color)
                    .o(R.color.actionbar_bg_color)
                    .c(false)
                    .h(1)
                    .J(R.color.actionbar_bg_color)
                    .e(false)
                    .w(R.color.list_text_title)
                    .L(R.color.list_content_title)
                    .a(false)
                    .commit();
        }
    }

    @Override
    public void addListener() {
    }

    @Override
    public void removeListener() {

    }

    @Override
    public void onReceiverNotify(int action, Object data, int errno) {

    }

    @Override
    public boolean translucentStatusEnable() {
        return false;
    }

    private void init() {
        // Re-posts itself on splashImage every 100 ms until NimUIKit reports its init as complete,
        // so the version bookkeeping and navigation never run earlier.
        Runnable runnable = new Runnable() {

            @Override
            public void run() {
                if (!NimUIKit.isInitComplete()) {
                    splashImage.postDelayed(this, 100);
                    return;
                }

                if (finished) {
                    return;
                }

                // The default of 0 makes a fresh install count as a version change, so the stale
                // keys are cleared and the current version code is stored.
                int oldVersionCode = SpUtils.getInt(ActivityStart.this, "app_version_code", 0);
                int curVersionCode = AndroidUtil.getVerCode(ActivityStart.this);
                if (oldVersionCode != curVersionCode) { // 升级或者新装
                    SpUtils.remove(ActivityStart.this, "new_version");
                    SpUtils.remove(ActivityStart.this, "last_check_update_time");

                    // Example: an upgrade from 63 to 70 also removes home_tab, and so does a fresh
                    // install (0); an upgrade from 64 to 70 keeps it.
                    if (oldVersionCode < 64) { // 版本号小于64时删除主页tab切换的缓存
                        SpUtils.remove(ActivityStart.this, "home_tab");
                    }

                    SpUtils.putInt(ActivityStart.this, "app_version_code", curVersionCode);
                }

                proceedToNext();
            }
        };

        // 从通知或跳转进入时立即处理，否则延迟处理
        Intent intent = getIntent();
        // These four extras mark a launch from a notification, a chat jump, a call or a publish
        // notice. Such launches skip the 500 ms splash wait and run the runnable at once, which
        // still polls if NimUIKit is not ready.
        if (intent != null && (intent.hasExtra("com.netease.nim.EXTRA.NOTIFY_CONTENT")
                || intent.hasExtra("EXTRA_JUMP_P2P")
                || intent.hasExtra("INTENT_ACTION_AVCHAT")
                || intent.hasExtra("extra_publish_notify")
                )) {
            runnable.run();
        } else {
            splashImage.postDelayed(runnable, 500);
        }
    }

    private void proceedToNext() {

        if (finished) {
            return;
        }

        // A user who is not logged in goes to ActivityLogin, and any notification payload is
        // ignored.
        if (!isLoggedIn()) {

            ActivityLogin.start(this);
            exitActivity();
            return;
        }

        Intent intent = getIntent();
        if (intent != null) {

            if (intent.hasExtra("com.netease.nim.EXTRA.NOTIFY_CONTENT")) { // 点击通知栏消息
                handleNotification(intent);
            } else {
                openMain(intent);
            }
        } else {
            openMain(null);
        }
    }

    private boolean isLoggedIn() {
        return App.getInstance().isLoggedIn();
    }

    @Override
    public void onBackPressed() {

        // Set before super so that runnables firing while the activity finishes do nothing.
        finished = true;
        super.onBackPressed();
    }

    @Override
    public void onDestroy() {
        DemoCache.setMainTaskLaunching(false);
        finished = true;
        super.onDestroy();
    }

    @Override
    public void onStop() {
        super.onStop();
        finished = true;
        // Leaving the foreground ends the splash, so a later return goes through a fresh launch
        // instead of resuming here.
        exitActivity();
    }

    /**
     * 处理通知栏消息，取第一条消息传给主页
     */
    private void handleNotification(Intent intent) {

        // Only the first element is passed to ActivityMain, in a new intent that carries just that
        // extra; a null or empty list opens the main screen with no intent.
        ArrayList<?> messages = (ArrayList<?>) intent.getSerializableExtra("com.netease.nim.EXTRA.NOTIFY_CONTENT");
        if (messages == null || messages.isEmpty()) {

            openMain(null);
        } else {
            openMain(new Intent()
                    .putExtra("com.netease.nim.EXTRA.NOTIFY_CONTENT", (Serializable) messages.get(0)));
        }
    }

    private void openMain(final Intent intent) {
        if (!finished && !isFinishing()) {
            // The delay equals the time already spent since initView, so the splash stays up about
            // twice that long. Example: after 600 ms it waits 600 ms more before starting
            // ActivityMain. A non-positive delay or a missing splashImage starts it at once.
            long delay = System.currentTimeMillis() - startTime - 0;
            if (delay > 0 && splashImage != null) {
                splashImage.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // Checked again because the user may have backed out, or the activity
                        // stopped, during the wait.
                        if (finished) {
                            return;
                        }
                        ActivityMain.start(ActivityStart.this, intent);
                        exitActivity();
                    }
                }, delay);
            } else {
                ActivityMain.start(ActivityStart.this, intent);
                exitActivity();
            }
        }
    }

    @Override
    public boolean enableShake() {
        return false;
    }

}
