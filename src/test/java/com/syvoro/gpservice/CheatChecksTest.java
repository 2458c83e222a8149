/*
 * Checks the cheat checks reached through GPService and AppSecure. These are the install scan that
 * the AppSecure receiver runs on package broadcasts, the comma-separated list of installed tools,
 * the root check and the emulator check. Installed packages are faked in Robolectric's package
 * manager and build fields through ShadowBuild. Each test starts with a new GPService and an empty
 * kept package name.
 */
package com.syvoro.gpservice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Looper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBuild;

@RunWith(RobolectricTestRunner.class)
public class CheatChecksTest {
    private Activity activity;

    @Before
    public void setUp() {
        GPService.mInstance = null;
        // m_SecurePackageName is static, so a tool kept by one test would otherwise already be
        // there in the next.
        AppSecure.m_SecurePackageName = "";
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    private static void install(String packageName) {
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        // Adds the package to the package manager only; no broadcast goes out, so the receiver
        // hears of it only if broadcastPackageAdded is called too.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(info);
    }

    /**
     * Robolectric keeps only the actions of a manifest filter, so the broadcast goes to each
     * receiver that the package manager resolves from the manifest, as Android delivers it.
     */
    private static void broadcastPackageAdded(String packageName) {
        Context context = RuntimeEnvironment.getApplication();
        Intent intent = new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:" + packageName));
        for (ResolveInfo receiver : context.getPackageManager().queryBroadcastReceivers(intent, 0)) {
            context.sendBroadcast(new Intent(intent).setClassName(context, receiver.activityInfo.name));
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void installScanKeepsTheToolThatAndroidReportsAdded() {
        install("com.cih.game_cih");
        broadcastPackageAdded("com.cih.game_cih");

        // The tool was installed before the broadcast, and its name from the broadcast's package
        // data is expected to be kept.
        assertEquals("com.cih.game_cih", GPService.getInstance().GetSecurePackageName());
    }

    @Test
    public void installScanKeepsNothingForOtherBroadcastsOrCleanInstalls() {
        // A PACKAGE_ADDED for a name that is neither installed nor a known tool must keep nothing.
        broadcastPackageAdded("com.example.clean");
        install("org.sbtools.gamehack");
        // The removal goes straight to a new AppSecure, and although the named tool is installed
        // the scan must keep nothing, so only additions count.
        new AppSecure().onReceive(RuntimeEnvironment.getApplication(),
                new Intent(Intent.ACTION_PACKAGE_REMOVED, Uri.parse("package:org.sbtools.gamehack")));

        assertEquals("", GPService.getInstance().GetSecurePackageName());
    }

    @Test
    public void detectoToolsNamesInstalledToolsOrNone() {
        assertEquals("None", GPService.getInstance().DetectoTools(activity));
        install("cn.maocai.gamekiller");
        install("org.sbtools.gamehack");
        // Both names come back in this order, joined by one comma with none trailing.
        assertEquals("cn.maocai.gamekiller,org.sbtools.gamehack", GPService.getInstance().DetectoTools(activity));
    }

    @Test
    public void rootingFollowsTagsAndRootManagers() {
        ShadowBuild.setTags("release-keys");
        assertFalse(GPService.getInstance().GetRooting(activity));
        ShadowBuild.setTags("test-keys");
        assertTrue(GPService.getInstance().GetRooting(activity));
        // Tags go back to release-keys first, so the last true comes from the magisk package
        // rather than the tags.
        ShadowBuild.setTags("release-keys");
        install("com.topjohnwu.magisk");
        assertTrue(GPService.getInstance().GetRooting(activity));
    }

    @Test
    public void emulatorFollowsBuildFields() {
        // Robolectric's default build fields are expected to match none of the emulator markers.
        assertFalse(GPService.getInstance().GetEmulator());
        ShadowBuild.setHardware("ranchu");
        assertTrue(GPService.getInstance().GetEmulator());
        // reset() clears the ranchu hardware; without it the next check would be true whatever the
        // fingerprint held.
        ShadowBuild.reset();
        ShadowBuild.setFingerprint("generic/sdk_gphone64_x86_64/emu64x:15/AE3A/1:userdebug/dev-keys");
        assertTrue(GPService.getInstance().GetEmulator());
    }
}
