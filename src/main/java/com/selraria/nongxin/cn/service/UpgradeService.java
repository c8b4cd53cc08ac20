/*
 * Downloads an upgrade APK from inside a started service and hands the file to the installer.
 * startUpgrade and setSilent each send an Intent carrying a short "type" extra, and handleIntent
 * routes on that value: it either stores the silent flag or starts a download from the version's
 * url. Before downloading, startDownload looks for a file already saved at the target path. If
 * ApkInstaller reports that file as newer, it is installed directly; otherwise it is deleted and
 * HttpManager downloads a fresh copy, with this service as the callback. Each callback reports its
 * stage to EventCenter through the third argument (0 progress, 1 start, 2 finish, 3 error, 4 no
 * network), and on success the file is installed and the service stops.
 */
package com.selraria.nongxin.cn.service;

import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;

import androidx.core.app.NotificationCompat;

import com.dorlero.commonlib.utils.ThemeUtil;
import com.dorlero.commonlib.utils.storage.StorageUtil;
import com.selraria.nongxin.cn.R;
import com.selraria.nongxin.cn.base.utils.AndroidUtil;
import com.selraria.nongxin.cn.entity.VersionBean;
import com.selraria.nongxin.cn.ui.activity.upgrade.ATUpgradeProgressDialog;

import app.constants.ActionCodes.MomentActions;
import app.config.event.EventCenter;
import app.http.HttpManager;
import app.http.ResponseCallback;
import app.upgrade.ApkInstaller;
import app.upgrade.NotificationHelper;

import java.io.File;

public class UpgradeService extends Service implements ResponseCallback {

    public final String apkFileName = "nongxin.apk";

    //版本更新
    public static short typeVersion = 1;
    //静默更新
    public static short typeSilent = 2;
    public int notificationId = 11;
    public NotificationCompat.Builder notificationBuilder;
    public NotificationManager notificationManager;
    /**
     * Full path of the APK: the storage download directory plus "/" plus apkFileName, set in
     * startDownload and passed to the progress dialog.
     */
    public String apkPath;
    public VersionBean versionInfo;
    /**
     * Holds the last byte counts HttpManager reported; lastProgressTime limits progress events to
     * at most one per second.
     */
    public long downloadedBytes;
    public long totalBytes;
    public long lastProgressTime;
    public boolean silent;
    /**
     * True from onStart until onFinish; while it is set, a new upgrade request only reopens the
     * progress dialog instead of starting a second download.
     */
    public boolean progressShown;
    public int status;

    public UpgradeService() {
    }

    /**
     * Entry point for an upgrade: sends typeVersion with the VersionBean as "data", which
     * handleIntent turns into a download.
     */
    public static void startUpgrade(Context ctx, VersionBean versionInfo) {
        Intent intent = new Intent(ctx, UpgradeService.class);
        intent.putExtra("type", typeVersion);
        intent.putExtra("data", versionInfo);
        ctx.startService(intent);
    }

    @Override
    public IBinder onBind(Intent intent) {
        throw new UnsupportedOperationException("Not yet implemented");
    }

    @Override
    public void onCreate() {
        super.onCreate();
        progressShown = false;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        super.onStartCommand(intent, flags, startId);
        handleIntent(intent);
        // START_REDELIVER_INTENT makes Android deliver the last intent again if the process is
        // killed, so the upgrade request is replayed.
        return START_REDELIVER_INTENT;
    }

    public static void setSilent(Context ctx, boolean silent) {
        Intent intent = new Intent(ctx, UpgradeService.class);
        intent.putExtra("type", typeSilent);
        intent.putExtra("data", silent);
        ctx.startService(intent);
    }

    private void handleIntent(Intent intent) {
        if (intent == null)
            return;
        // A missing "type" reads as -1, which matches neither type, so the intent is ignored.
        short type = intent.getShortExtra("type", (short) -1);
        if (type == typeVersion) {
            versionInfo = intent.getParcelableExtra("data");
            // Without version data there is nothing to download, so the service stops itself.
            if (versionInfo != null)
                startDownload(versionInfo.url);
            else
                stopSelf();
        } else if (type == typeSilent) {
            // Only records the flag; refreshProgress is the method that checks it.
            silent = intent.getBooleanExtra("data", false);
        }
    }

    private void startDownload(String url) {
        if (progressShown)
            ATUpgradeProgressDialog.start(this, versionInfo, apkPath);
        else {
            String downloadPath = StorageUtil.getDownloadPath(this);
            apkPath = downloadPath + "/" + apkFileName;
            // An already downloaded package that ApkInstaller reports as newer is installed
            // without any network request.
            if (ApkInstaller.isNewerApk(this, apkPath)) {
                ApkInstaller.install(UpgradeService.this, apkPath);
            } else {
                File file = new File(apkPath);
                // An older or leftover file is removed first, so the download writes to an empty
                // target path.
                if (file.exists())
                    file.delete();
                HttpManager.getInstance(UpgradeService.this).downloadFile(MomentActions.actionApkDownload,
                        url, downloadPath, apkFileName, this, null);
            }
        }
    }


    @Override
    public void onNoNetwork(int actionCode) {
        AndroidUtil.showToast(this, "无法连接到网络");
        EventCenter.getInstance().post(actionCode, "无法连接到网络", 4);
    }

    @Override
    public void onStart(int actionCode, String message) {

        progressShown = true;
        EventCenter.getInstance().post(actionCode, message, 1);
        ATUpgradeProgressDialog.start(this, versionInfo, apkPath);
    }

    @Override
    public void onFinish(int actionCode) {
        progressShown = false;
        EventCenter.getInstance().post(actionCode, null, 2);
    }

    @Override
    public void onError(int actionCode, String message, Throwable e) {
        EventCenter.getInstance().post(actionCode, message, 3);
        stopSelf();
    }

    @Override
    public void onProgress(int actionCode, long downloadedByte, long totalByte) {
        downloadedBytes = downloadedByte;
        totalBytes = totalByte;
        // Reports at most once per 1000 ms; for example, 3,000,000 of 12,000,000 bytes gives 0.25
        // * 100 = 25.
        if (System.currentTimeMillis() - lastProgressTime > 1000) {
            int progress;
            lastProgressTime = System.currentTimeMillis();
            progress = (int) ((double) downloadedByte / (double) totalByte * 100);
            EventCenter.getInstance().post(actionCode, progress, 0);
            refreshProgress(progress);
        }
    }

    @Override
    public void onSuccess(int actionCode, File file, Object extra) {
        // Sends 100 explicitly, because the one-second limit may have skipped the last progress
        // report.
        EventCenter.getInstance().post(actionCode, 100, 0);
        refreshProgress(100);
        // Installs from the path the download callback returns rather than from apkPath.
        ApkInstaller.install(UpgradeService.this, file.getPath());
        stopSelf();
    }

    private void refreshProgress(int progress) {
        if (!silent) {
        }
    }

    /**
     * Builds a download notification that starts at 0%, on the channel id from NotificationHelper,
     * tinted with the theme's primary color.
     */
    private NotificationCompat.Builder createNotificationBuilder() {
        //版本大于等于Android8.0时的通知(需要设置channel id和name)
        NotificationCompat.Builder builder = new NotificationCompat.Builder(this, NotificationHelper.getChannelId(this));
        //设置状态栏中的小图片，尺寸一般建议在24×24，这个图片同样也是在下拉状态栏中所显示，如果在那里需要更换更大的图片，可以使用setLargeIcon(Bitmap icon)
        builder.setContentTitle(getString(R.string.app_name))
                .setContentText(String.format(getString(R.string.upgrade_download_progress), 0))
                .setAutoCancel(true)
                .setTicker(getString(R.string.upgrade_downloading))
                .setColor(ThemeUtil.primaryColor(this))
                .setColorized(true)
                .setSmallIcon(R.drawable.notify_logo);
        builder.setDefaults(NotificationCompat.DEFAULT_LIGHTS);
        return builder;
    }

}
