/*
 * Turns each incoming push message into a status-bar notification, while the error, registration
 * and unregistration callbacks do nothing. onMessage passes the message and its intent to the
 * static setNotification. That method briefly wakes the screen, builds a view intent from the
 * intent's trackId extra, and posts the notification under a fresh id taken from the shared
 * counter.
 */
package com.linecorp.LGWONDER;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Bundle;
import android.os.PowerManager;
import android.support.v4.app.NotificationCompat;

import com.nhn.npush.NPushBaseIntentService;

import java.util.concurrent.atomic.AtomicInteger;

public class NPushIntentService extends NPushBaseIntentService {
    /**
     * Shared across calls and threads. incrementAndGet hands each notification a distinct id, so
     * the first one posted uses 2 and later ones do not replace earlier ones.
     */
    static AtomicInteger notificationId = new AtomicInteger(1);

    @Override
    protected void onMessage(Context context, Intent intent, String message, int flag) {
        setNotification(context, intent, message);
    }

    @Override
    protected void onError(Context context, String errorId, int system) {
    }

    @Override
    public void onRegistered(Context context, String registrationId, int system) {
    }

    @Override
    protected void onUnregistered(Context context, String registrationId, int system) {
    }

    public static void setNotification(Context context, Intent intent, String message) {
        PowerManager powerManager = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
        PowerManager.WakeLock wakeLock = powerManager.newWakeLock(PowerManager.FULL_WAKE_LOCK | PowerManager.ACQUIRE_CAUSES_WAKEUP, "NPush_GCM");
        // The timed acquire lets the wake lock release itself after 5000 ms, so no explicit
        // release call is needed.
        wakeLock.acquire(5000);
        String trackId = "";
        Bundle bundle = intent.getExtras();
        if (bundle.toString().length() > 0) {
            trackId = bundle.getString("trackId");
        }
        String appId = "LGWONDER";
        String title = "[LINE]LGWONDER";
        Intent viewIntent = new Intent(Intent.ACTION_VIEW);
        Uri uri = Uri.parse(appId + "://?trtype=push&trid=" + trackId);
        viewIntent.setData(uri);
        PendingIntent contentIntent = PendingIntent.getActivity(context, 0, viewIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context);
        Resources resources = context.getResources();
        if (title.isEmpty()) {
            int stringId = resources.getIdentifier("app_name", "string", context.getPackageName());
            title = context.getString(stringId);
        }
        // Looks up the drawable named ic_stat in the app's own package by its fully qualified
        // resource name.
        int smallIcon = resources.getIdentifier(context.getPackageName() + ":drawable/ic_stat", null, null);
        builder.setSmallIcon(smallIcon);
        builder.setTicker(title);
        builder.setWhen(System.currentTimeMillis());
        builder.setNumber(99);
        builder.setContentTitle(title);
        builder.setStyle(new NotificationCompat.BigTextStyle().bigText(message));
        builder.setContentText(message);
        builder.setContentIntent(contentIntent);
        builder.setDefaults(Notification.DEFAULT_SOUND | Notification.DEFAULT_VIBRATE);
        // Auto-cancel removes the notification once the user taps it and the view intent is
        // launched.
        builder.setAutoCancel(true);
        Notification notification = builder.build();
        int id = notificationId.incrementAndGet();
        notificationManager.notify(id, notification);
    }
}
