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
    static AtomicInteger atomicInteger = new AtomicInteger(1);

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
        // The timeout lets the wake lock release itself after 5 seconds, because the lock is never
        // released here.
        wakeLock.acquire(5000);
        String trackId = "";
        Bundle bundle = intent.getExtras();
        // Extras must be non-null here. A Bundle's string form is never empty, so trackId is
        // always read.
        String str = bundle.toString();
        if (str.length() > 0) {
            bundle = intent.getExtras();
            trackId = bundle.getString("trackId");
        }
        String appId = "LGWONDER";
        String scheme = appId + "://?trtype=push&trid=";
        trackId = scheme + trackId;
        String title = "[LINE]LGWONDER";
        Intent intent2 = new Intent(Intent.ACTION_VIEW);
        Uri uri = Uri.parse(trackId);
        intent2.setData(uri);
        PendingIntent contentIntent = PendingIntent.getActivity(context, 0, intent2, PendingIntent.FLAG_UPDATE_CURRENT);
        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context);
        Resources mResources = context.getResources();
        if (title.isEmpty()) {
            String appNameType = "string";
            String strAppName = "app_name";
            int stringId = mResources.getIdentifier(strAppName, appNameType, context.getPackageName());
            title = context.getString(stringId);
        }
        String strIconType = ":drawable/ic_stat";
        String pkgName = context.getPackageName();
        StringBuilder sb = new StringBuilder(pkgName);
        sb.append(strIconType);
        String iconResource = sb.toString();
        // The fully qualified name "pkg:drawable/ic_stat" needs no type or package arguments, and
        // the lookup yields 0 if the icon is absent.
        int smallIcon = mResources.getIdentifier(iconResource, null, null);
        builder.setSmallIcon(smallIcon);
        builder.setTicker(title);
        builder.setWhen(System.currentTimeMillis());
        int number = 99;
        builder.setNumber(number);
        builder.setContentTitle(title);
        builder.setStyle(new NotificationCompat.BigTextStyle().bigText(message));
        builder.setContentText(message);
        builder.setContentIntent(contentIntent);
        builder.setDefaults(Notification.DEFAULT_SOUND | Notification.DEFAULT_VIBRATE);
        builder.setAutoCancel(true);
        Notification notification = builder.build();
        // Ids start at 2 and rise per notification, so earlier notifications are never replaced.
        int id = atomicInteger.incrementAndGet();
        notificationManager.notify(id, notification);
    }
}
