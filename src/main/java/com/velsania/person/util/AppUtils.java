package com.velsania.person.util;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.provider.Settings;
import android.util.DisplayMetrics;

/**
 * Display helpers, and app and device information for the request headers and the update check.
 */
public class AppUtils {

    private AppUtils() {
    }

    public static DisplayMetrics getDisplayMetrics(Context context) {
        return context.getResources().getDisplayMetrics();
    }

    /**
     * Converts dp to whole pixels, rounded to the nearest pixel.
     */
    public static int dp2px(Context context, float dp) {
        float density = getDisplayMetrics(context).density;
        return (int) (dp * density + 0.5f);
    }

    /**
     * True only for an http:// or https:// address with something after the scheme. A pack id
     * such as "2", an empty string or null is not a URL.
     */
    public static boolean isUrl(String text) {
        return text != null && text.matches("(?i)https?://[^/\\s].*");
    }

    /**
     * The installed version code, or 0 when the package manager cannot tell.
     */
    @SuppressWarnings("deprecation")
    public static int getVersionCode(Context context) {
        PackageInfo info = getPackageInfo(context);
        return info != null ? info.versionCode : 0;
    }

    /**
     * The installed version name, or "" when the package manager cannot tell.
     */
    public static String getAppVersion(Context context) {
        PackageInfo info = getPackageInfo(context);
        return info != null && info.versionName != null ? info.versionName : "";
    }

    /**
     * Settings.Secure.ANDROID_ID, or "" when it is unavailable. It needs no permission.
     */
    public static String getDeviceId(Context context) {
        String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        return id != null ? id : "";
    }

    public static String getSystemVersion() {
        return Build.VERSION.RELEASE;
    }

    public static String getDeviceModel() {
        return Build.MODEL;
    }

    private static PackageInfo getPackageInfo(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }
}
