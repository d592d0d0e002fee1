package com.syleno.enduser.utils;

import android.app.ActivityManager;
import android.content.Context;

import com.syleno.enduser.MainApplication;

import java.util.List;

/**
 * Tells whether the app's process is currently in the foreground, so a push can either go to
 * the system tray or be shown inside the running app.
 */
public class ApplicationStateHelper {

    /**
     * True when this process has a foreground or visible screen. Reads the running processes
     * through MainApplication.appInstance, and returns false while that is not yet set.
     */
    public static boolean isApplicationInForeground() {
        Context context = MainApplication.appInstance;
        if (context == null) {
            return false;
        }
        ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        if (activityManager == null) {
            return false;
        }
        List<ActivityManager.RunningAppProcessInfo> processes = activityManager.getRunningAppProcesses();
        if (processes == null) {
            return false;
        }
        int myPid = android.os.Process.myPid();
        for (ActivityManager.RunningAppProcessInfo process : processes) {
            if (process.pid == myPid) {
                return process.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND
                        || process.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_VISIBLE;
            }
        }
        return false;
    }
}
