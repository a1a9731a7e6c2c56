/*
 * Gathers device and package details and builds a device identifier that survives restarts.
 * getUtdid computes the identifier only after CacheHelper reports the privacy notice as read. It
 * takes the stored value, or else the stored OAID, or else a random string, then stores the result
 * through CacheHelper and keeps it in memory. The version lookups query the PackageManager for the
 * app's own package and fall back to defaults on failure.
 */
package com.quatabex.ytmb.util;

import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.text.TextUtils;

import com.quatabex.ytmb.db.CacheHelper;

import java.security.SecureRandom;
import java.util.List;
import java.util.UUID;

/**
 * class：DeviceInfoUtils
 * description：获取设备信息工具
 */

public class DeviceInfoUtils {
    /**
     * In-memory copy of the identifier for this process, empty until getUtdid first computes it.
     */
    private static String sUtdid = "";

    /**
     * description：获取设备信息
     */
    public static String getDeviceInfo() {
        String deviceInfo = "";
        try {
            // Example of the result: brand, two spaces, model, a comma, the SDK level, a bar and
            // the release name, such as "Brand  Model,33|13".
            deviceInfo = Build.BRAND + "  " + Build.MODEL + "," + Build.VERSION.SDK_INT + "|" + Build.VERSION.RELEASE;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return deviceInfo;
    }

    public static String getUtdid() {
        // Does nothing when the identifier is already cached or the privacy notice has not been
        // read; in the second case the current empty value is returned.
        if (StringUtils.isBlank(sUtdid) && CacheHelper.getInstance().getPrivacyReadStatus()) {
            String adid = "";
            try {
                adid = CacheHelper.getInstance().getUTDID();
                if (!TextUtils.isEmpty(adid)) {
                    // The stored value was hashed before it was saved, so it is returned without
                    // passing through the UUID step below again.
                    return sUtdid = adid;
                }
                if (AppLifecycle.getAppContext() != null) {
                    if (!TextUtils.isEmpty(CacheHelper.getInstance().getOAID())) {
                        adid = CacheHelper.getInstance().getOAID();
                    } else {
                        adid = generateRandomId();
                    }
                    sUtdid = adid;
                }
            } catch (Exception e) {
                LogUtils.logException(e);
                String androidId = generateRandomId();
                sUtdid = androidId;
            }
            // Both halves of the UUID come from the same 32-bit hashCode, widened to long, so the
            // same source string always gives the same identifier. For example, a hashCode of 1
            // gives 00000000-0000-0001-0000-000000000001.
            sUtdid = new UUID(sUtdid.hashCode(), sUtdid.hashCode()).toString();
            CacheHelper.getInstance().setUTDID(sUtdid);
        }
        return sUtdid;
    }

    public static int getVersionCode() {
        int versionCode = 1;
        try {
            // Falls back to 1 when the package info cannot be found.
            versionCode = AppLifecycle.getApplication().getPackageManager().getPackageInfo(AppLifecycle.getApplication().getPackageName(), PackageManager.GET_CONFIGURATIONS).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            LogUtils.logException(e);
        }
        return versionCode;
    }

    public static String getVersionName() {
        String versionName = "";
        try {
            versionName = AppLifecycle.getApplication().getPackageManager().getPackageInfo(AppLifecycle.getApplication().getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            LogUtils.logException(e);
        }
        return versionName;
    }

    /**
     * description：是否安装了
     */
    public static boolean isAppInstalled(String packageName) {
        // True only when the package has a launcher intent, so an installed app without a
        // launchable activity counts as not installed.
        return AppLifecycle.getApplication()
                .getPackageManager()
                .getLaunchIntentForPackage(packageName) != null;
    }


    /**
     * Builds 32 characters, each drawn by SecureRandom from the 62 digits and letters.
     */
    private static String generateRandomId() {
        String chars = "0123456789abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ";
        StringBuilder sb = new StringBuilder(32);
        SecureRandom random = new SecureRandom();
        for (int i = 0; i < 32; i++) {
            int index = random.nextInt(chars.length());
            sb.append(chars.charAt(index));
        }
        return sb.toString();
    }

    /**
     * description：判断当前是否处于主进程中
     */
    public static boolean isMainProcess() {
        // True only when an entry has both this process's pid and the package name. A null process
        // list causes a NullPointerException, which is caught and gives false.
        try {
            ActivityManager am = (ActivityManager) AppLifecycle.getApplication().getSystemService(Context.ACTIVITY_SERVICE);
            List<ActivityManager.RunningAppProcessInfo> processInfo = am.getRunningAppProcesses();
            String mainProcessName = AppLifecycle.getApplication().getPackageName();
            int myPid = android.os.Process.myPid();
            for (ActivityManager.RunningAppProcessInfo info : processInfo) {
                if (info.pid == myPid && mainProcessName.equals(info.processName)) {
                    return true;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }
}
