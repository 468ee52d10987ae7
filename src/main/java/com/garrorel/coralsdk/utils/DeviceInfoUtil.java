package com.garrorel.coralsdk.utils;

import android.content.Context;
import android.content.res.Resources;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.DisplayMetrics;

import com.garrorel.coralsdk.core.SDKContext;
import com.garrorel.coralsdk.net.param.ParamInit;

import java.util.UUID;

/**
 * Device and screen facts. Apart from collectDeviceInfo, all methods read the application known to
 * SDKContext.
 */
public class DeviceInfoUtil {

    /**
     * Random id stored when the device has no ANDROID_ID.
     */
    private static final String KEY_DEVICE_UUID = "KEY_DEVICE_UUID";

    /**
     * 收集设备信息
     * The unique id is the ANDROID_ID; without one, a random UUID is made once and kept in the SDK
     * preferences, so the id stays the same across starts.
     */
    public static void collectDeviceInfo(ParamInit paramInit, Context context) {
        String deviceId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        if (TextUtils.isEmpty(deviceId)) {
            deviceId = SharedPreferenceUtil.getString(KEY_DEVICE_UUID, null);
            if (TextUtils.isEmpty(deviceId)) {
                deviceId = UUID.randomUUID().toString();
                SharedPreferenceUtil.setString(KEY_DEVICE_UUID, deviceId);
            }
        }
        paramInit.setUniqueID(deviceId);
    }

    public static String getPackageName() {
        return SDKContext.getApplication().getPackageName();
    }

    /**
     * Width in pixels in the current orientation, so it is the larger side in landscape.
     */
    public static int getScreenWidth() {
        return getDisplayMetrics().widthPixels;
    }

    /**
     * Height in pixels in the current orientation.
     */
    public static int getScreenHeight() {
        return getDisplayMetrics().heightPixels;
    }

    /**
     * 状态栏高度
     * Status bar height in pixels from the system dimen "status_bar_height", or null when the
     * system does not define it.
     */
    public static Integer getStatusHeight() {
        Resources resources = Resources.getSystem();
        int resourceId = resources.getIdentifier("status_bar_height", "dimen", "android");
        if (resourceId > 0) {
            return resources.getDimensionPixelSize(resourceId);
        }
        return null;
    }

    private static DisplayMetrics getDisplayMetrics() {
        return SDKContext.getApplication().getResources().getDisplayMetrics();
    }

    public static class HexUtils {

        private static final char[] HEX_CHARS = "0123456789abcdef".toCharArray();

        /**
         * Lower-case hex, two characters per byte: {0x0a, (byte) 0xff} gives "0aff".
         */
        public static String convertBytesToString(byte[] bytes) {
            char[] chars = new char[bytes.length * 2];
            for (int i = 0; i < bytes.length; i++) {
                int v = bytes[i] & 0xff;
                chars[i * 2] = HEX_CHARS[v >>> 4];
                chars[i * 2 + 1] = HEX_CHARS[v & 0x0f];
            }
            return new String(chars);
        }
    }
}
