/*
 * Checks that each message handed to NPushIntentService under the base service's message action
 * becomes its own posted notification, carrying the app title, the message text, the ic_stat icon
 * and a content intent whose data URI holds the trackId.
 */
package com.linecorp.LGWONDER;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import com.nhn.npush.NPushBaseIntentService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNotificationManager;

@RunWith(RobolectricTestRunner.class)
public class NPushIntentServiceTest {

    /**
     * Builds a fresh service for each message and runs it synchronously, so the notification is
     * already posted when deliver returns.
     */
    private static void deliver(String message, String trackId) {
        Intent intent = new Intent(NPushBaseIntentService.ACTION_MESSAGE)
                .putExtra(NPushBaseIntentService.EXTRA_MESSAGE, message)
                .putExtra("trackId", trackId);
        Robolectric.buildIntentService(NPushIntentService.class, intent).create().handleIntent();
    }

    @Test
    public void eachPushMessageIsPostedAsItsOwnNotification() {
        Context context = RuntimeEnvironment.getApplication();
        ShadowNotificationManager notifications =
                shadowOf((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE));

        deliver("Your energy is full", "track-7");
        deliver("A new event started", "track-8");

        // Two entries, not one replaced by the other, means the two messages were posted under
        // different ids or tags.
        assertEquals(2, notifications.size());
        Notification first = notifications.getAllNotifications().get(0);
        assertEquals("[LINE]LGWONDER", first.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("Your energy is full", first.extras.getString(Notification.EXTRA_TEXT));
        assertEquals("LGWONDER://?trtype=push&trid=track-7",
                shadowOf(first.contentIntent).getSavedIntent().getData().toString());
        int icStat = context.getResources().getIdentifier("ic_stat", "drawable", context.getPackageName());
        // Without this, a missing ic_stat drawable would give 0 from getIdentifier, and the icon
        // comparison below could still pass for an icon of 0.
        assertNotEquals(0, icStat);
        assertEquals(icStat, first.getSmallIcon().getResId());
        assertEquals("A new event started",
                notifications.getAllNotifications().get(1).extras.getString(Notification.EXTRA_TEXT));
    }
}
