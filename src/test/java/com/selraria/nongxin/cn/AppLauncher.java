package com.selraria.nongxin.cn;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;


import com.alibaba.android.arouter.launcher.ARouter;
import com.selraria.nongxin.cn.app.App;
import com.dorlero.commonlib.utils.AppUtil;
import com.dorlero.commonlib.utils.ExecutorUtils;
import com.selraria.nongxin.cn.base.utils.AndroidUtil;
import com.selraria.nongxin.cn.base.utils.SpUtils;
import com.selraria.nongxin.cn.ui.activity.ActivityStart;

import app.config.event.EventCenter;
import app.http.HttpClient;
import app.http.HttpManager;
import app.labour.request.LabourApi;
import app.logic.ContactLogic;
import app.logic.CountryTourLogic;
import app.logic.HomeLogic;
import app.logic.UserLogic;
import server.BackendServer;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * Not a test (the name matches none of Surefire's patterns): starts the app under Robolectric
 * from App and ActivityStart, follows the screens it opens, prints the last one's view tree and
 * writes target/screenshots/app.png. The backend replacement (stubs/server) runs in-process; the
 * SMS codes it issues are printed. With -Dscreen=PATH it then opens that route of the app
 * (an ARouter path such as /app/personal_center) from the screen it reached.
 *   mvn -q test-compile exec:java -Dexec.mainClass=com.selraria.nongxin.cn.AppLauncher -Dexec.classpathScope=test
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w411dp-h731dp-xhdpi")
public class AppLauncher {

    public static void main(String[] args) {
        System.setProperty("robolectric.usePreinstrumentedJars", "false");
        Result r = JUnitCore.runClasses(AppLauncher.class);
        for (Failure f : r.getFailures()) {
            System.err.println(f.getTrace());
        }
        System.out.println(r.wasSuccessful() ? "app ran OK" : "app FAILED");
        System.exit(r.wasSuccessful() ? 0 : 1);
    }

    @Test
    public void run() throws Exception {
        Activity activity = startApp();
        String screen = System.getProperty("screen", "");
        if (!screen.isEmpty()) {
            ARouter.getInstance().build(screen).navigation(activity);
            activity = follow(activity);
        }
        View root = activity.getWindow().getDecorView();
        System.out.println("screen: " + activity.getClass().getName());
        dump(root, "");
        screenshot(root, "app");
    }

    /** Writes target/screenshots/NAME.png of the view (drawn only in NATIVE graphics mode). */
    static void screenshot(View root, String name) throws java.io.IOException {
        Bitmap bmp = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bmp));
        File out = new File("target/screenshots/" + name + ".png");
        out.getParentFile().mkdirs();
        try (FileOutputStream fos = new FileOutputStream(out)) {
            bmp.compress(Bitmap.CompressFormat.PNG, 100, fos);
        }
        System.out.println("screenshot: " + out.getAbsolutePath());
    }

    /**
     * Starts the backend replacement (once), then launches ActivityStart as the launcher does and
     * follows every screen the app opens next, returning the one the user ends up on.
     */
    public static Activity startApp() {
        BackendServer.start();
        newRun();
        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setClass(RuntimeEnvironment.getApplication(), ActivityStart.class);
        Activity current = Robolectric.buildActivity(ActivityStart.class, launch).setup().get();
        return follow(current);
    }

    /**
     * Each Robolectric test is a new run of the app with a new Application, but static state
     * outlives it: drops the singletons that hold the previous Application (and the shared thread
     * pool, which tasks of the previous run's screens may still hold), the event listeners
     * of the previous run's screens, the preferences, and the times of the last tap
     * (AndroidUtil.isFastDoubleClick, AppUtil's for the action bar), which the restarted clock
     * would take for recent ones.
     */
    public static void newRun() {
        try {
            java.lang.reflect.Field listeners = EventCenter.class.getDeclaredField("listeners");
            listeners.setAccessible(true);
            for (Object list : ((java.util.Map<?, ?>) listeners.get(EventCenter.getInstance())).values()) {
                ((java.util.List<?>) list).removeIf(listener -> listener != App.getInstance());
            }
            for (Class<?> singleton : new Class<?>[]{HttpManager.class, HttpClient.class, HomeLogic.class,
                    UserLogic.class, ContactLogic.class, CountryTourLogic.class, LabourApi.class,
                    ExecutorUtils.class}) {
                java.lang.reflect.Field instance = singleton.getDeclaredField("instance");
                instance.setAccessible(true);
                instance.set(null, null);
            }
            java.lang.reflect.Field lastTap = AndroidUtil.class.getDeclaredField("lastClickTime");
            lastTap.setAccessible(true);
            lastTap.setLong(null, 0);
            java.lang.reflect.Field lastBarTap = AppUtil.class.getDeclaredField("lastClickTime");
            lastBarTap.setAccessible(true);
            lastBarTap.setLong(null, 0);
            // SpUtils keeps the preferences of the first Application it met.
            SpUtils.mInstance = null;
            SpUtils.getInstance(RuntimeEnvironment.getApplication());
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * Runs the main looper's pending work, then builds each activity that was started, until none
     * is.
     */
    public static Activity follow(Activity current) {
        while (true) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
            // The screen's requests, and those that their answers send, answered: a test's next step
            // then does not race a late first answer.
            okhttp3.Dispatcher calls = HttpClient.getInstance(current).client.dispatcher();
            do {
                LoginTest.waitUntil(() -> calls.runningCallsCount() == 0 && calls.queuedCallsCount() == 0);
                shadowOf(Looper.getMainLooper()).idle();
            } while (calls.runningCallsCount() + calls.queuedCallsCount() > 0);
            Intent next = shadowOf(current).getNextStartedActivity();
            if (next == null) {
                next = shadowOf(RuntimeEnvironment.getApplication())
                        .getNextStartedActivity();
            }
            if (next == null) {
                return current;
            }
            try {
                @SuppressWarnings("unchecked")
                Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(next.getComponent().getClassName());
                current = Robolectric.buildActivity(cls, next).setup().get();
            } catch (ClassNotFoundException e) {
                throw new IllegalStateException(e);
            }
        }
    }

    private static void dump(View v, String indent) {
        String text = v instanceof TextView ? " \"" + ((TextView) v).getText() + "\"" : "";
        System.out.println(indent + v.getClass().getSimpleName() + text);
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) dump(g.getChildAt(i), indent + "  ");
        }
    }
}
