/*
 * Replaces the default uncaught-exception handler with one that shows a toast, writes the
 * exception and its cause chain to the app log, and kills the process after three seconds.
 * getInstance creates one handler per process. Its constructor saves the handler that was
 * installed before installing itself.
 */
package app.startup;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Looper;
import android.os.Process;
import android.util.Log;

import com.selraria.nongxin.cn.base.utils.AndroidUtil;
import com.selraria.nongxin.cn.base.utils.AppLog;

public class CrashHandler implements Thread.UncaughtExceptionHandler {
    public Thread.UncaughtExceptionHandler defaultHandler;
    public static final String TAG = CrashHandler.class.getSimpleName();

    public Context appContext;
    public static CrashHandler instance;

    public CrashHandler() {
    }

    public static synchronized CrashHandler getInstance(Context context) {
        if (instance == null) {
            instance = new CrashHandler(context);
        }
        return instance;
    }

    public CrashHandler(Context context) {
        appContext = context;
        installHandler();
    }


    @Override
    public void uncaughtException(final Thread thread, final Throwable throwable) {
        AppLog.printE(TAG, "uncaughtException");
        //异步
        new Thread() {
            @Override
            public void run() {
                Looper.prepare();
                // A Toast needs a Looper on the thread that shows it, which is why this thread
                // prepares and loops one. handleException returns false only for a null throwable,
                // so the saved handler is reached only in that case.
                if (!handleException(throwable) && defaultHandler != null) {
                    defaultHandler.uncaughtException(thread, throwable);
                }
                Looper.loop();
            }
        }.start();
        //3秒后killProcess
        try {
            // The crashing thread waits so the toast can appear before the process is killed.
            Thread.sleep(3000);
        } catch (InterruptedException e) {
            AppLog.printE(TAG, "error : " + e);
        }
        ActivityManager am = (ActivityManager) appContext.getSystemService(Context.ACTIVITY_SERVICE);
        am.killBackgroundProcesses(appContext.getPackageName());
        Process.killProcess(Process.myPid());
    }


    private boolean handleException(Throwable throwable) {
        Log.e(TAG, "handleException");
        if (throwable == null) {
            return false;
        }
        showCrashToast();

        logException(throwable);
        return true;
    }

    private void showCrashToast() {
        AndroidUtil.showToast(appContext, "系统累了，需要休息一会儿！");
    }

    private void logException(Throwable throwable) {
        StackTraceElement[] trace = throwable.getStackTrace();
        if (trace != null) {
            int m = trace.length;
            for (int i = 0; i < m; i++) {
                AppLog.printE(TAG, "\tat " + trace[i]);
            }
        }
        // The first pass uses the thrown exception itself, so its trace is compared with itself
        // and collapses into "... n more". Each later pass prints one cause.
        Throwable ourCause = throwable;
        while (ourCause != null) {
            AppLog.printE(TAG, "Caused by: ");
            AppLog.printE(TAG, String.valueOf(ourCause));
            StackTraceElement[] parentTrace = ourCause.getStackTrace();
            int parentIx = parentTrace.length;
            int trcIx = trace.length;
            int framesCommon = 0;
            // Counts matching frames from the bottom of both traces. A cause with 10 frames whose
            // last 7 equal the enclosing trace prints 3 frames and then "... 7 more".
            while (--parentIx >= 0 && --trcIx >= 0) {
                if (trace[trcIx].equals(parentTrace[parentIx])) {
                    framesCommon++;
                } else {
                    break;
                }
            }
            for (int iy = 0; iy < parentTrace.length - framesCommon; iy++) {
                AppLog.printE(TAG, "\tat " + parentTrace[iy]);
            }
            if (framesCommon > 0) {
                AppLog.printE(TAG, "\t... " + framesCommon + " more");
            }
            // Wrapped aside, let's do it again with the parent's cause
            ourCause = ourCause.getCause();
            trace = parentTrace;
        }
    }

    private void installHandler() {
        // Saved before it is replaced, so the null-throwable path can still pass the crash on to
        // it.
        defaultHandler = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler(this);
    }

}
