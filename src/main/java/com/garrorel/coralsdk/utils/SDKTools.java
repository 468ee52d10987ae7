package com.garrorel.coralsdk.utils;

import android.app.AppOpsManager;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Process;
import android.provider.Settings;

import com.garrorel.coralsdk.core.SDKSetting;

import java.io.File;
import java.lang.reflect.Method;
import java.util.Locale;

public class SDKTools {

    /**
     * AppOpsManager.OP_SYSTEM_ALERT_WINDOW, hidden in the SDK.
     */
    private static final int OP_SYSTEM_ALERT_WINDOW = 24;

    /**
     * Returns null when the key is missing.
     */
    public static String getMetaData(Context context, String key) {
        return getMetaData(context, key, null);
    }

    /**
     * Reads a &lt;meta-data&gt; entry of the application. Values are turned into text with
     * String.valueOf, because the manifest stores numbers-only values such as "123456" as Integer.
     * A missing key or unreadable package info gives defValue.
     */
    public static String getMetaData(Context context, String key, String defValue) {
        try {
            ApplicationInfo appInfo = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            Bundle metaData = appInfo.metaData;
            if (metaData != null && metaData.containsKey(key)) {
                return String.valueOf(metaData.get(key));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return defValue;
    }

    /**
     * 是否有悬浮窗权限
     * From API 23 the system answers directly. API 19-22 ask AppOpsManager through its hidden
     * checkOp; before API 19 there are no app ops and the manifest permission is enough. When the
     * check itself fails the permission counts as granted, so no wrong warning is shown.
     */
    public static boolean getAppOps(Context context) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            return Settings.canDrawOverlays(context);
        }
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
            return true;
        }
        try {
            AppOpsManager appOpsManager = (AppOpsManager) context.getSystemService(Context.APP_OPS_SERVICE);
            Method checkOp = AppOpsManager.class.getMethod("checkOp", int.class, int.class, String.class);
            int mode = (Integer) checkOp.invoke(appOpsManager, OP_SYSTEM_ALERT_WINDOW,
                    Process.myUid(), context.getPackageName());
            return mode == AppOpsManager.MODE_ALLOWED;
        } catch (Exception e) {
            e.printStackTrace();
            return true;
        }
    }

    /**
     * Directory SDKSetting.SDK_PLATFORM_COMMON_DATA_DIR at the root of external storage, created
     * when missing. Writing there needs the storage permission.
     */
    public static File getSDKPlatformCommonDir() {
        File dir = new File(Environment.getExternalStorageDirectory(), SDKSetting.SDK_PLATFORM_COMMON_DATA_DIR);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return dir;
    }

    /**
     * Always two decimals with '.', whatever the device locale: 12.5 gives "12.50", 3 gives
     * "3.00". Callers look for the '.' in the result.
     */
    public static String retainDoubleDigit(double value) {
        return String.format(Locale.US, "%.2f", value);
    }
}
