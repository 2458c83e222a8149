/*
 * Stand-in for the SEWorks AppSecure SDK's emulator check, which no registry serves: a working
 * replacement that reads the android.os.Build fields that mark an emulator.
 */
package co.seworks.appsecure;

import android.os.Build;

public class DetectEmulator {
    public boolean isEmulator() {
        return Build.FINGERPRINT.startsWith("generic")
                || Build.FINGERPRINT.contains("emulator")
                || Build.HARDWARE.contains("goldfish")
                || Build.HARDWARE.contains("ranchu")
                || Build.PRODUCT.contains("sdk")
                || Build.MODEL.contains("Emulator")
                || Build.MODEL.contains("Android SDK built for");
    }
}
