package com.optimizely.device;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Build;

import com.optimizely.OptlyIoService;

/**
 * Device and app metadata for events and metric tags.
 */
public class DeviceInfo {
    public static String getAndroidVersion() {
        return Build.VERSION.RELEASE;
    }

    public static String getBundleIdentifier(Context context) {
        return context.getPackageName();
    }

    public static String getDevice() {
        return Build.MANUFACTURER + " " + Build.MODEL;
    }

    /**
     * True when the app was installed from Google Play.
     */
    public static boolean isAppStore(Context context) {
        return "com.android.vending".equals(context.getPackageManager().getInstallerPackageName(context.getPackageName()));
    }

    public static String getPlatform() {
        return "android";
    }

    /**
     * True while the SDK's I/O service is running.
     */
    public static boolean areServicesRunning(Context context) {
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        for (ActivityManager.RunningServiceInfo service : manager.getRunningServices(Integer.MAX_VALUE)) {
            if (OptlyIoService.class.getName().equals(service.service.getClassName())) {
                return true;
            }
        }
        return false;
    }

    /**
     * The element id of a view goal is the screen name itself, the id EventsManager.findGoal
     * matches view goals against.
     */
    public static String viewGoalId(String screenName) {
        return screenName;
    }
}
