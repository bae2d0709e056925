/*
 * Posts and removes a crash notification whose tap opens MainActivity with CRASH_EXTRA set to
 * true. Both methods use the fixed id CRASH_NOTIFICATION, so posting again replaces the current
 * notification and removal cancels exactly that one.
 */
package com.drabenix.wearbatterystats.core;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.NotificationCompat;

import com.drabenix.wearbatterystats.R;
import com.drabenix.wearbatterystats.ui.activity.MainActivity;

public class NotificationUtils {

    private static final int CRASH_NOTIFICATION = 1;

    public static void showCrashNotification(Context context) {
        final Intent crashViewIntent = new Intent();
        crashViewIntent.putExtra(MainActivity.CRASH_EXTRA, true);
        crashViewIntent.setComponent(new ComponentName(context, MainActivity.class));

        // Request code 0 with FLAG_UPDATE_CURRENT reuses one PendingIntent and refreshes its
        // extras on each call.
        final PendingIntent crashViewPendingIntent = PendingIntent
                .getActivity(context, 0, crashViewIntent, PendingIntent.FLAG_UPDATE_CURRENT);

        final NotificationCompat.Builder builder = new NotificationCompat.Builder(context)
                .setSmallIcon(R.drawable.ic_warning)
                .setContentTitle(context.getString(R.string.crash_title))
                .setContentText(context.getString(R.string.crash_text))

                .setContentIntent(crashViewPendingIntent);

        // The Send action reuses the content PendingIntent, so tapping the action or the
        // notification body opens the same screen.
        builder.addAction(R.drawable.ic_send, context.getString(R.string.send),
                crashViewPendingIntent);

        final Notification notification = builder.build();
        final NotificationManager mNotificationManager = (NotificationManager) context
                .getSystemService(Context.NOTIFICATION_SERVICE);
        // Must use the same id that removeCrashNotification cancels.
        mNotificationManager.notify(CRASH_NOTIFICATION, notification);
    }

    public static void removeCrashNotification(Context context) {
        final NotificationManager mNotificationManager = (NotificationManager) context
                .getSystemService(Context.NOTIFICATION_SERVICE);
        mNotificationManager.cancel(CRASH_NOTIFICATION);
    }

}
