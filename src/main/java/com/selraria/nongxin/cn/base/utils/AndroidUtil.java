package com.selraria.nongxin.cn.base.utils;

import android.app.Application;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.TypedValue;
import android.webkit.MimeTypeMap;
import android.widget.EditText;
import android.widget.Toast;

import androidx.core.content.FileProvider;

import java.io.File;
import java.io.FileInputStream;
import java.util.Locale;
import java.util.regex.Pattern;

/**
 * Toasts, dialer/SMS/file intents, click throttling and package/process lookups.
 */
public class AndroidUtil {

    private static final Pattern PHONE = Pattern.compile("^1\\d{10}$");

    /** Taps closer together than this count as a double click. */
    private static final long DOUBLE_CLICK_INTERVAL = 500;

    private static long lastClickTime;

    /**
     * Shows a short toast. Safe to call from any thread: off the main thread it is posted there.
     */
    public static void showToast(Context context, String text) {
        if (context == null || TextUtils.isEmpty(text)) return;
        final Context appContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        if (Looper.myLooper() == Looper.getMainLooper()) {
            Toast.makeText(appContext, text, Toast.LENGTH_SHORT).show();
        } else {
            new Handler(Looper.getMainLooper()).post(() -> Toast.makeText(appContext, text, Toast.LENGTH_SHORT).show());
        }
    }

    /**
     * True when the previous call was less than 500 ms ago. Every call, true or false, restarts
     * the interval, so a burst of taps lets only the first one through.
     */
    public static synchronized boolean isFastDoubleClick() {
        long now = SystemClock.elapsedRealtime();
        boolean fast = lastClickTime != 0 && now - lastClickTime < DOUBLE_CLICK_INTERVAL;
        lastClickTime = now;
        return fast;
    }

    /**
     * dp to px, rounded to the nearest pixel.
     */
    public static int dp2px(Context context, float dp) {
        return Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp,
                context.getResources().getDisplayMetrics()));
    }

    /**
     * Opens the dialer with the number filled in; the user still presses call.
     */
    public static void showDial(Context context, String phone) {
        if (TextUtils.isEmpty(phone)) {
            showToast(context, "暂无联系电话");
            return;
        }
        Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phone.trim()));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            showToast(context, "无法启动拨号程序");
        }
    }

    /**
     * Mainland mobile number: 11 digits starting with 1. Null or blank is not a number.
     */
    public static boolean isPhoneNumb(String phone) {
        return phone != null && PHONE.matcher(phone.trim()).matches();
    }

    /**
     * Opens the file in another app. type is a file extension such as "doc" or "apk" (with or
     * without the dot) or a full MIME type; unknown types use the wildcard MIME type.
     */
    public static void openFile(Context context, File file, String type) {
        if (file == null || !file.exists()) {
            showToast(context, "文件不存在");
            return;
        }
        Uri uri;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            try {
                uri = FileProvider.getUriForFile(context, context.getPackageName() + ".versionProvider", file);
            } catch (Exception e) {
                e.printStackTrace();
                showToast(context, "无法打开文件");
                return;
            }
        } else {
            uri = Uri.fromFile(file);
        }
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        intent.setDataAndType(uri, mimeType(type));
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            showToast(context, "没有可以打开该文件的应用");
        }
    }

    private static String mimeType(String type) {
        if (TextUtils.isEmpty(type)) return "*/*";
        if (type.contains("/")) return type;
        String ext = type.startsWith(".") ? type.substring(1) : type;
        ext = ext.toLowerCase(Locale.ROOT);
        if ("apk".equals(ext)) return "application/vnd.android.package-archive";
        String mime = MimeTypeMap.getSingleton().getMimeTypeFromExtension(ext);
        return mime != null ? mime : "*/*";
    }

    /**
     * True when the text of the EditText is taller than its visible area, so it can scroll.
     */
    public static boolean canVerticalScroll(EditText editText) {
        if (editText.getLayout() == null) return false;
        int scrollY = editText.getScrollY();
        int scrollRange = editText.getLayout().getHeight();
        int scrollExtent = editText.getHeight() - editText.getCompoundPaddingTop() - editText.getCompoundPaddingBottom();
        int scrollDifference = scrollRange - scrollExtent;
        if (scrollDifference == 0) return false;
        return scrollY > 0 || scrollY < scrollDifference - 1;
    }

    /**
     * versionCode of this app, 0 when it cannot be read.
     */
    public static int getVerCode(Context context) {
        PackageInfo info = packageInfo(context);
        if (info == null) return 0;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            return (int) info.getLongVersionCode();
        }
        return info.versionCode;
    }

    /**
     * versionName of this app, "" when it cannot be read.
     */
    public static String getVerName(Context context) {
        PackageInfo info = packageInfo(context);
        return info == null || info.versionName == null ? "" : info.versionName;
    }

    private static PackageInfo packageInfo(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Name of the process with this pid, or null when it cannot be found.
     */
    public static String getProcessName(int pid) {
        if (pid == android.os.Process.myPid() && Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            String name = Application.getProcessName();
            if (!TextUtils.isEmpty(name)) return name;
        }
        try (FileInputStream in = new FileInputStream("/proc/" + pid + "/cmdline")) {
            byte[] buffer = new byte[256];
            int len = in.read(buffer);
            if (len <= 0) return null;
            int end = 0;
            while (end < len && buffer[end] != 0) end++;
            String name = new String(buffer, 0, end, "UTF-8").trim();
            return name.isEmpty() ? null : name;
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Opens the SMS app with the recipient (may be empty) and body filled in.
     */
    public static void ToSendSms(Context context, String phone, String body) {
        Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("smsto:" + (phone == null ? "" : phone)));
        intent.putExtra("sms_body", body);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            showToast(context, "无法启动短信程序");
        }
    }
}
