package com.telsarel.gallery3d.util;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import com.telsarel.gallery3d.app.TLog;

/**
 * Posts the app's own status-bar notice (e.g. "news from a friend's circle") and takes it away.
 * Like UploadDownloadImageManager, it needs setContext (from the application) before use; until
 * then the calls only log.
 */
public class NotificationUtils {
    private static final String TAG = "NotificationUtils";
    private static final String CHANNEL_ID = "circle_news";
    private static NotificationUtils instance;

    private Context context;
    private NotificationManager manager;
    /**
     * -1 means nothing is shown. Only the id shown last is remembered.
     */
    private int shownId = -1;

    private NotificationUtils() {
    }

    public static synchronized NotificationUtils getInstance() {
        if (instance == null) {
            instance = new NotificationUtils();
        }
        return instance;
    }

    public synchronized void setContext(Context context) {
        Context app = context.getApplicationContext();
        // The singleton keeps the application context, so it outlives any Activity that called it.
        this.context = app != null ? app : context;
        this.manager = (NotificationManager) this.context
                .getSystemService(Context.NOTIFICATION_SERVICE);
    }

    /**
     * Shows textId under the app's name; a later call with the same id replaces it. count, when
     * above 0, is shown as the number of new items. Tapping it opens the app.
     */
    public synchronized void showNotification(int notificationId, int count, int textId) {
        if (manager == null) {
            TLog.w(TAG, "no context, notification " + notificationId + " not shown");
            return;
        }
        CharSequence title = context.getApplicationInfo().loadLabel(context.getPackageManager());
        Notification.Builder builder;
        if (Build.VERSION.SDK_INT >= 26) {
            // On API 26 and later a notification needs a channel. It is created once, named after
            // the app label, and reused afterwards.
            if (manager.getNotificationChannel(CHANNEL_ID) == null) {
                manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID, title,
                        NotificationManager.IMPORTANCE_DEFAULT));
            }
            builder = new Notification.Builder(context, CHANNEL_ID);
        } else {
            builder = new Notification.Builder(context);
        }
        int icon = context.getApplicationInfo().icon;
        // An icon of 0 means the app declares none. A notification needs a small icon, so a
        // platform one is used instead.
        builder.setSmallIcon(icon != 0 ? icon : android.R.drawable.stat_notify_chat)
                .setContentTitle(title)
                .setContentText(context.getString(textId))
                .setTicker(context.getString(textId))
                .setAutoCancel(true)
                .setWhen(System.currentTimeMillis());
        if (count > 0) {
            builder.setNumber(count);
        }
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(
                context.getPackageName());
        if (launch != null) {
            int flags = PendingIntent.FLAG_UPDATE_CURRENT;
            // FLAG_IMMUTABLE exists only from API 23. Newer platforms refuse a PendingIntent that
            // states no mutability.
            if (Build.VERSION.SDK_INT >= 23) {
                flags |= PendingIntent.FLAG_IMMUTABLE;
            }
            // notificationId is also the request code, so each id gets its own PendingIntent.
            // FLAG_UPDATE_CURRENT refreshes it on a repeat call.
            builder.setContentIntent(PendingIntent.getActivity(context, notificationId, launch,
                    flags));
        }
        manager.notify(notificationId, builder.getNotification());
        // A later call with another id overwrites this, so cancelNotification can no longer reach
        // the earlier notice.
        shownId = notificationId;
    }

    /**
     * Takes away the notification shown last, if any.
     */
    public synchronized void cancelNotification() {
        if (manager != null && shownId != -1) {
            manager.cancel(shownId);
            shownId = -1;
        }
    }
}
