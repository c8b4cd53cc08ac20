/*
 * Checks a downloaded APK against the running app and launches the system installer in the way
 * each Android version allows. install() takes the permission-checking path on API 26+, a
 * FileProvider content Uri on 24–25, and a plain file Uri below 24. Launch failures are shown as a
 * toast and reported through CrashReport.
 */
package app.upgrade;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;

import androidx.core.content.FileProvider;

import com.tencent.bugly.crashreport.CrashReport;
import com.selraria.nongxin.cn.base.utils.AndroidUtil;
import com.selraria.nongxin.cn.base.utils.AppLog;
import com.selraria.nongxin.cn.ui.activity.upgrade.ATInstallPermission;

import java.io.File;

public class ApkInstaller{
    /**
     * 判断本地安装包是否为当前应用的更高版本
     */
    public static boolean isNewerApk(Context context, String file) {
        if (new File(file).exists()) {
            try {
                PackageInfo apkInfo = context.getPackageManager().getPackageArchiveInfo(file, PackageManager.GET_ACTIVITIES);

                AppLog.printD("upgrade", "本地安装包版本号：" + apkInfo.versionCode + "\n" +  " 当前app版本号：" + context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode);

                // True only when the archive's package name matches this app, ignoring case, and
                // the installed versionCode is lower. For example, installed 12 against archive 13
                // gives true, and 13 against 13 gives false. Any exception in the try block,
                // including one from the log line above, ends in false.
                if (apkInfo != null && context.getPackageName().equalsIgnoreCase(apkInfo.packageName) && context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode < apkInfo.versionCode) {
                    return true;
                }
            } catch (Exception e) {
            }
        }
        return false;
    }


    public static void install(Context context, String filePath) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            installWithPermissionCheck(context, filePath);
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            installWithFileProvider(context, filePath);
        } else {
            installLegacy(context, filePath);
        }
    }

    public static void installLegacy(Context context, String filePath) {
        File destFile = new File(filePath);
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(Uri.fromFile(destFile), "application/vnd.android.package-archive");
        // NEW_TASK is needed because the context may not be an Activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

        try {
            context.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
            AndroidUtil.showToast(context, "无法启动安装程序");
            CrashReport.postCatchedException(e);
        }
    }

    public static void installWithFileProvider(Context context, String filePath) {
        File destFile = new File(filePath);
        // The authority must match a FileProvider declared for this package. getUriForFile sits
        // outside the try, so its failure propagates to the caller.
        Uri uri = FileProvider.getUriForFile(context, context.getPackageName() + ".versionProvider", destFile);
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // Grants the installer read access to the content Uri, which it could not open otherwise.
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        intent.setDataAndType(uri, "application/vnd.android.package-archive");
        try {
            context.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
            AndroidUtil.showToast(context, "无法启动安装程序");
            CrashReport.postCatchedException(e);
            // After reporting, falls back to AndroidUtil.openFile with the same file.
            AndroidUtil.openFile(context, destFile, "apk");
        }
    }

    public static void installWithPermissionCheck(Context context, String filePath) {
        boolean haveInstallPermission;
        // From API 26, apps targeting 26+ need the user to allow installs from this source, while
        // older targets count as allowed. Without permission, ATInstallPermission is started with
        // the path.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && context.getApplicationInfo().targetSdkVersion >= Build.VERSION_CODES.O) {
            haveInstallPermission = context.getPackageManager().canRequestPackageInstalls();
        } else {
            haveInstallPermission = true;
        }
        if (haveInstallPermission) {
            installWithFileProvider(context, filePath);
        } else {
            ATInstallPermission.start(context, filePath);
        }
    }
}
