/*
 * Stand-in for the SEWorks AppSecure SDK's tool scan, which no registry serves: a working
 * replacement that looks through the installed packages for well-known memory-editing and cheat
 * tools. It sends nothing, so it never answers "Send Error".
 */
package co.seworks.appsecure;

import android.content.Context;
import android.content.pm.PackageManager;

public class DetectTools {
    private static final String[] TOOL_PACKAGES = {
        "catch_.me_.if_.you_.can_",   // GameGuardian
        "com.cih.game_cih",           // GameCIH
        "cn.maocai.gamekiller",       // GameKiller
        "org.sbtools.gamehack",       // SB Game Hacker
        "com.dimonvideo.luckypatcher" // Lucky Patcher
    };

    private final Context mContext;

    public DetectTools(Context context) {
        mContext = context;
    }

    /** The installed tools' package names, comma-separated; "" when none is installed. */
    public String CheckAll() {
        StringBuilder found = new StringBuilder();
        for (String packageName : TOOL_PACKAGES) {
            if (isInstalled(mContext, packageName)) {
                found.append(found.length() > 0 ? "," : "").append(packageName);
            }
        }
        return found.toString();
    }

    static boolean isInstalled(Context context, String packageName) {
        try {
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }
}
