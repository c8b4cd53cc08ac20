package app.upgrade;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.text.TextUtils;

import androidx.core.app.NotificationCompat;
import com.selraria.nongxin.cn.R;

import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Posts the app's push notifications on one channel and cancels them again.
 */
public class NotificationHelper {

    private static final String CHANNEL_ID = "nongxin_push";
    private static final String CHANNEL_NAME = "推送通知";

    /** Each notification gets its own id, so a new one never replaces one still shown. */
    private static final AtomicInteger NEXT_ID = new AtomicInteger(1000);

    /** Ids posted by this helper and not yet cancelled through it. */
    private static final Set<Integer> POSTED_IDS = new HashSet<>();

    /**
     * Creates the channel on Android 8.0 and later (creating it again is harmless) and returns
     * its id.
     */
    public static String getChannelId(Context context) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationManager manager = manager(context);
            if (manager != null && manager.getNotificationChannel(CHANNEL_ID) == null) {
                manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID, CHANNEL_NAME,
                        NotificationManager.IMPORTANCE_DEFAULT));
            }
        }
        return CHANNEL_ID;
    }

    /**
     * Plain notification: title and one line of content; ticker is the text shown when it
     * arrives on older systems.
     */
    public static void showNotification(Context context, PendingIntent intent, String title, String content,
                                        String ticker) {
        NotificationCompat.Builder builder = builder(context, intent, title, content);
        builder.setTicker(ticker);
        post(context, builder.build());
    }

    /**
     * Notification with a picture when img is a readable local image file; otherwise (empty, a
     * remote URL or an unreadable file) the same notification with expandable text. Nothing is
     * downloaded here.
     */
    public static void showNotificationWithOptionalImage(Context context, PendingIntent intent, String title,
                                                         String content, String img) {
        NotificationCompat.Builder builder = builder(context, intent, title, content);
        Bitmap picture = TextUtils.isEmpty(img) ? null : BitmapFactory.decodeFile(img);
        if (picture != null) {
            builder.setLargeIcon(picture);
            builder.setStyle(new NotificationCompat.BigPictureStyle().bigPicture(picture).setSummaryText(content));
        } else {
            builder.setStyle(new NotificationCompat.BigTextStyle().bigText(content));
        }
        post(context, builder.build());
    }

    /**
     * Notification whose content expands to show the whole text.
     */
    public static void showNotificationWithText(Context context, String content, PendingIntent intent,
                                                String title) {
        NotificationCompat.Builder builder = builder(context, intent, title, content);
        builder.setStyle(new NotificationCompat.BigTextStyle().bigText(content));
        post(context, builder.build());
    }

    /**
     * Cancels every notification this helper posted; IM and download notifications stay.
     */
    public static void cancelNotification(Context context) {
        NotificationManager manager = manager(context);
        synchronized (POSTED_IDS) {
            if (manager != null) {
                for (Integer id : POSTED_IDS) {
                    manager.cancel(id);
                }
            }
            POSTED_IDS.clear();
        }
    }

    /**
     * Cancels every notification of the app, including those not posted by this helper.
     */
    public static void cancelAll(Context context) {
        NotificationManager manager = manager(context);
        if (manager != null) manager.cancelAll();
        synchronized (POSTED_IDS) {
            POSTED_IDS.clear();
        }
    }

    private static NotificationCompat.Builder builder(Context context, PendingIntent intent, String title,
                                                      String content) {
        return new NotificationCompat.Builder(context, getChannelId(context))
                .setSmallIcon(R.drawable.notify_logo)
                .setContentTitle(title)
                .setContentText(content)
                .setContentIntent(intent)
                .setAutoCancel(true)
                .setWhen(System.currentTimeMillis())
                .setDefaults(NotificationCompat.DEFAULT_SOUND | NotificationCompat.DEFAULT_LIGHTS);
    }

    private static void post(Context context, Notification notification) {
        NotificationManager manager = manager(context);
        if (manager == null) return;
        int id = NEXT_ID.getAndIncrement();
        synchronized (POSTED_IDS) {
            POSTED_IDS.add(id);
        }
        manager.notify(id, notification);
    }

    private static NotificationManager manager(Context context) {
        return (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
    }
}
