/*
 * Runs one pass through the game's host-side services under Robolectric and prints each result
 * instead of asserting it. BillingServiceStandIn is registered for the billing bind before
 * GPService.InitGPService binds. The main looper is idled wherever Android delivers something
 * later: the service connection and the package-added broadcast. Sign-in is played by connecting
 * the client that ActozAuth hands out, and the tool install goes through the package manager and
 * the manifest's receivers. The push message is run straight through NPushIntentService, and the
 * same GPService instance serves every step up to onDestroyPuchase.
 */
package com.linecorp.LGWONDER;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.ResolveInfo;
import android.content.pm.Signature;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;

import com.actoz.auth.ActozAuth;
import com.android.vending.billing.BillingServiceStandIn;
import com.nhn.npush.NPushBaseIntentService;
import com.syvoro.gpservice.GPService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The start: plays Android, the Play Store, the game engine's scripts, the push SDK and the user,
 * and prints what the project's code returns for each job. Run it with
 * mvn -B -q test -Dtest=GameHostExample
 */
@RunWith(RobolectricTestRunner.class)
public class GameHostExample {

    @Test
    public void run() {
        // Android: the engine's activity.
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        Context android = activity.getApplicationContext();

        // The Play Store: its billing service, bound through the billing intent.
        BillingServiceStandIn playStore = new BillingServiceStandIn();
        playStore.addProduct("gem_100", "100 Gems", "₩1,200", "KRW");
        playStore.addProduct("gem_500", "500 Gems", "₩5,500", "KRW");
        // A bindService call with an intent equal to this action-and-package pair gets the store
        // as its binder, under the given component name; it has to be registered before
        // InitGPService binds.
        shadowOf(activity.getApplication()).setComponentNameAndServiceForBindServiceForIntent(
                new Intent("com.android.vending.billing.InAppBillingService.BIND").setPackage("com.android.vending"),
                new ComponentName("com.android.vending", "BillingService"), playStore);

        // The engine's scripts: billing.
        GPService gpService = GPService.getInstance();
        gpService.InitGPService(activity);
        // The service connection is reported through the main looper, so without this idle
        // IsPurchaseGet would still read false, as BillingTest checks.
        shadowOf(Looper.getMainLooper()).idle();
        System.out.println("billing connected: " + gpService.IsPurchaseGet());
        gpService.SettingPurchaseID("gem_100");
        gpService.SettingPurchaseID("gem_500");
        // Only ids registered with SettingPurchaseID before onProduct get a price; BillingTest
        // shows that an id the store does not list reads back as an empty string.
        gpService.onProduct();
        for (String id : new String[] {"gem_100", "gem_500"}) {
            System.out.println("price of " + id + ": " + gpService.GGetPuchasePrice(id) + " " + gpService.GGetPurchaseCurrency(id));
        }
        // The store owns nothing, so this query gets empty purchase lists.
        gpService.GGetPurchases();

        // Sign-in, achievements and leaderboards; the user signs in between the two checks.
        gpService.InitGoogleApi();
        System.out.println("signed in before: " + gpService.IsGoogleLoginCheck());
        // Connecting the client held by the ActozAuth singleton plays the user finishing sign-in,
        // so IsGoogleLoginCheck reads false before this line and true after it.
        ActozAuth.getInstance().getGoogleApiClient().connect();
        System.out.println("signed in after: " + gpService.IsGoogleLoginCheck());
        gpService.UnllockAchievements("ach_first_win");
        gpService.IncrementAchievements("ach_collector", 12);
        gpService.ShowAchievements(activity);
        // Each Show call starts a screen whose extras carry what Games was sent, so printScreen
        // follows each one to take that started intent off the queue.
        printScreen(activity);
        gpService.UpdateLeaderboards("lb_stage", 900);
        gpService.ShowLeaderboards(activity, "lb_stage");
        printScreen(activity);
        gpService.ShowAllLeaderboards(activity);
        printScreen(activity);

        // Device and app facts.
        System.out.println("version: " + gpService.GetBundleVersion(activity) + " (" + gpService.GetVersionCode(activity)
                + "), Android API " + gpService.GetAndroidVersion());
        System.out.println("SIM country: " + gpService.GetCounturyISO(activity) + ", locale: "
                + gpService.GetLocaleLanguage(activity) + "-" + gpService.GetLocaleCountry(activity)
                + ", location country: \"" + gpService.GetLocationCountryCode(activity) + "\"");
        // Android: the installed app is signed, as every installed package is.
        shadowOf(android.getPackageManager()).getInternalMutablePackageInfo(android.getPackageName()).signatures =
                new Signature[] {new Signature("308201a53082010ea003020102")};
        gpService.FacebookKeyHash(activity, activity.getPackageName());
        System.out.println("key hash: computed and logged through Log_e, which stays silent");

        // Cheat checks, then Android installs a memory-editing tool and broadcasts PACKAGE_ADDED
        // to the receivers that its manifest filter resolves to.
        System.out.println("tools: " + gpService.DetectoTools(activity) + ", rooted: " + gpService.GetRooting(activity)
                + ", emulator: " + gpService.GetEmulator());
        PackageInfo tool = new PackageInfo();
        tool.packageName = "com.cih.game_cih";
        // The tool is installed before the broadcast, as on a device, so anything that looks the
        // package up while handling the broadcast, and the later DetectoTools, finds it.
        shadowOf(android.getPackageManager()).installPackage(tool);
        Intent added = new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:" + tool.packageName));
        // Each receiver is addressed by class name because Robolectric keeps only a manifest
        // filter's actions, as CheatChecksTest explains.
        for (ResolveInfo receiver : android.getPackageManager().queryBroadcastReceivers(added, 0)) {
            android.sendBroadcast(new Intent(added).setClassName(android, receiver.activityInfo.name));
        }
        // Broadcasts are delivered on the main looper, so this idle runs the receivers before
        // GetSecurePackageName is read.
        shadowOf(Looper.getMainLooper()).idle();
        System.out.println("install scan: " + gpService.GetSecurePackageName() + "; tools now: " + gpService.DetectoTools(activity));

        // The push SDK delivers one message.
        Intent push = new Intent(NPushBaseIntentService.ACTION_MESSAGE)
                .putExtra(NPushBaseIntentService.EXTRA_MESSAGE, "Your energy is full")
                .putExtra("trackId", "track-7");
        // create() and handleIntent() run onHandleIntent on this thread, so the notification is
        // posted before the next line reads it.
        Robolectric.buildIntentService(NPushIntentService.class, push).create().handleIntent();
        // get(0) takes the one notification this run posts; with none, get would throw
        // IndexOutOfBoundsException.
        Notification notification = shadowOf((NotificationManager) android.getSystemService(Context.NOTIFICATION_SERVICE))
                .getAllNotifications().get(0);
        System.out.println("notification: " + notification.extras.getString(Notification.EXTRA_TITLE) + " | "
                + notification.extras.getString(Notification.EXTRA_TEXT) + " | "
                + shadowOf(notification.contentIntent).getSavedIntent().getData());

        // onDestroyPuchase releases the billing connection made by InitGPService, and the printed
        // count of unbound connections is 1 here.
        gpService.onDestroyPuchase();
        System.out.println("billing unbound: " + shadowOf(activity.getApplication()).getUnboundServiceConnections().size());
    }

    /**
     * Prints the action and every extra of the oldest started screen not yet taken; it must follow
     * a call that started one, since with none getNextStartedActivity gives null and
     * screen.getExtras() throws.
     */
    private static void printScreen(Activity activity) {
        Intent screen = shadowOf(activity).getNextStartedActivity();
        Bundle extras = screen.getExtras();
        StringBuilder line = new StringBuilder("screen " + screen.getAction() + ":");
        for (String key : extras.keySet()) {
            line.append(' ').append(key).append('=').append(extras.get(key));
        }
        System.out.println(line);
    }
}
