/*
 * Stand-in for the SEWorks AppSecure SDK's root check, which no registry serves: a working
 * replacement that looks at the device it runs on.
 */
package co.seworks.appsecure;

import android.content.Context;
import android.os.Build;

import java.io.File;

public class DetectRoot {
    private static final String[] SU_PATHS = {
        "/system/bin/su", "/system/xbin/su", "/sbin/su", "/system/sd/xbin/su",
        "/data/local/bin/su", "/data/local/xbin/su", "/su/bin/su"
    };
    private static final String[] ROOT_MANAGER_PACKAGES = {
        "eu.chainfire.supersu", "com.topjohnwu.magisk", "com.noshufou.android.su",
        "com.koushikdutta.superuser"
    };

    private final Context mContext;

    public DetectRoot(Context context) {
        mContext = context;
    }

    /** True on a test-keys build, with an su binary in a usual path, or with a root manager. */
    public boolean isRooting() {
        if (Build.TAGS != null && Build.TAGS.contains("test-keys")) {
            return true;
        }
        for (String path : SU_PATHS) {
            if (new File(path).exists()) {
                return true;
            }
        }
        for (String packageName : ROOT_MANAGER_PACKAGES) {
            if (DetectTools.isInstalled(mContext, packageName)) {
                return true;
            }
        }
        return false;
    }
}
