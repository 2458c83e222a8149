/*
 * Runs DetectTools.CheckAll when a package is newly installed, but only while this app's main
 * process is alive. Any non-empty result is kept in a static field that
 * GPService.GetSecurePackageName reads. The broadcast is the only thing here that starts the
 * check.
 */
package com.syvoro.gpservice;

import android.app.ActivityManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import co.seworks.appsecure.DetectTools;

import java.util.List;

public class AppSecure extends BroadcastReceiver
{
	public static String m_SecurePackageName = "";

    @Override
    public void onReceive(Context context, Intent intent) 
    {
        String push_app = intent.getData().getSchemeSpecificPart();
 
        if (intent.getAction().equals(Intent.ACTION_PACKAGE_ADDED) )
        {
            // A process whose name equals the package name is the app's default process; if it is
            // absent, the check is skipped.
            if(isRunningProcess(context, context.getPackageName()))
                searchMemhackTool(context, push_app);
        }
    }
    
    private void searchMemhackTool(Context context, String package_name)
    {
    	DetectTools memhack = new DetectTools(context);
 
    	final String result = memhack.CheckAll(); 
 
    	// A result containing "Send Error" leaves the previously stored value untouched, and so
    	// does an empty result.
    	if (result.contains("Send Error")) 
    	{
    		return;
    	} 
    	else if (result.length() > 0) 
    	{
    		Log.e("AppSecure", "Log : " + result);
    		m_SecurePackageName = result;
    	} 
    	else 
    	{
    		return;
    	}
    }
    
    private static boolean isRunningProcess(Context context, String packageName) 
    {
        ActivityManager actMng = (ActivityManager)context.getSystemService(Context.ACTIVITY_SERVICE);
        boolean isRunning = false;
 
        List<ActivityManager.RunningAppProcessInfo> list = actMng.getRunningAppProcesses();
        for(int i = 0; i < list.size(); i++) 
        {
            if(list.get(i).processName.equals(packageName)) 
            {
                isRunning = true;
                break;
            }
        }
 
        return isRunning;
    }

}
