/*
 * Wraps NotificationCompat.Builder in a fluent builder for posting app notifications. The
 * constructor presets auto-cancel, high priority, a timestamp, the app icon and a tap action that
 * opens MainActivity. Callers then set the type, title and message and call fireNow to post. The
 * type's numeric value is the notification ID, so posting again with the same type replaces the
 * earlier notification.
 */
package com.ixretra.link.utilities;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.NotificationCompat;

import com.ixretra.link.R;
import com.ixretra.link.activities.MainActivity;

public class NotificationBuilder
{
    /**
     * Each constant carries the ID that fireNow uses; the values must stay distinct so that types
     * don't overwrite each other's notifications.
     */
    public enum NotificationType
    {
        UPLOAD_BACKUP_SUCCESSFULLY(1),
        UNKNOWN(999);

        private final int mValue;

        NotificationType(int value)
        {
            mValue = value;
        }

        public int getValue()
        {
            return mValue;
        }
    }

    private Context mContext;
    private NotificationCompat.Builder mNotificationBuilder;
    /**
     * Defaults to UNKNOWN, so a builder fired without setNotificationType posts under ID 999.
     */
    private NotificationType mNotificationType = NotificationType.UNKNOWN;

    public NotificationBuilder(Context context)
    {
        mContext = context;
        mNotificationBuilder = createDefaultNotificationBuilder(context);
    }

    /**
     * Targets MainActivity with a launcher-style MAIN intent, so tapping the notification brings
     * up that activity.
     */
    private PendingIntent createContentIntent(Class mainActivityClass)
    {
        Intent targetIntent = new Intent(mContext, mainActivityClass);
        targetIntent.setAction(Intent.ACTION_MAIN);
        targetIntent.addCategory(Intent.CATEGORY_LAUNCHER);
        PendingIntent contentIntent = PendingIntent.getActivity(mContext, 0, targetIntent, 0);
        return contentIntent;
    }

    private NotificationCompat.Builder createDefaultNotificationBuilder(Context context)
    {
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, "");
        builder.setAutoCancel(true);
        builder.setDefaults(NotificationCompat.DEFAULT_ALL);
        // The timestamp is taken when the builder is created, not when fireNow posts the
        // notification.
        builder.setWhen(System.currentTimeMillis());
        builder.setSmallIcon(R.mipmap.app_icon);
        builder.setPriority(NotificationCompat.PRIORITY_HIGH);
        builder.setDefaults(NotificationCompat.DEFAULT_SOUND | NotificationCompat.DEFAULT_LIGHTS);
        builder.setContentIntent(createContentIntent(MainActivity.class));

        return builder;
    }

    public NotificationBuilder fireNow()
    {
        NotificationManager notificationManager = (NotificationManager)mContext.getSystemService(Context.NOTIFICATION_SERVICE);
        // Builds a fresh Notification from the current settings on each call, so the builder can
        // be changed and fired again.
        notificationManager.notify(mNotificationType.getValue(), mNotificationBuilder.build());
        return this;
    }

    public NotificationBuilder setMessage(int resId) {
        return setMessage(mContext.getString(resId));
    }

    public NotificationBuilder setNotificationType(NotificationType notificationType)
    {
        mNotificationType = notificationType;
        return this;
    }

    public NotificationBuilder setTitle(int resId) {
        return setTitle(mContext.getString(resId));
    }

    /**
     * Sets both the big-text style and the content text, so the full message shows when expanded
     * and a single line shows when collapsed.
     */
    public NotificationBuilder setMessage(String message)
    {
        NotificationCompat.BigTextStyle style = new NotificationCompat.BigTextStyle();
        style.bigText(message);
        mNotificationBuilder.setStyle(style);
        mNotificationBuilder.setContentText(message);
        return this;
    }

    public NotificationBuilder setTitle(String title)
    {
        mNotificationBuilder.setContentTitle(title);
        return this;
    }
}
