package com.garrorel.coralsdk.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.garrorel.coralsdk.core.SDKContext;
import com.garrorel.coralsdk.core.SDKSetting;

/**
 * Key-value storage in the private preferences file SDKSetting.SDK_SP_NAME of the application.
 * SDKContext must already know the application; writes are applied asynchronously.
 */
public class SharedPreferenceUtil {

    private static SharedPreferences getSharedPreferences() {
        return SDKContext.getApplication().getSharedPreferences(SDKSetting.SDK_SP_NAME, Context.MODE_PRIVATE);
    }

    public static String getString(String key, String defValue) {
        return getSharedPreferences().getString(key, defValue);
    }

    /**
     * A null value removes the key, so a later getString returns the default.
     */
    public static void setString(String key, String value) {
        SharedPreferences.Editor editor = getSharedPreferences().edit();
        if (value == null) {
            editor.remove(key);
        } else {
            editor.putString(key, value);
        }
        editor.apply();
    }

    public static boolean getBoolean(String key, boolean defValue) {
        return getSharedPreferences().getBoolean(key, defValue);
    }

    public static void setBoolean(String key, boolean value) {
        getSharedPreferences().edit().putBoolean(key, value).apply();
    }

    public static long getLong(String key, long defValue) {
        return getSharedPreferences().getLong(key, defValue);
    }

    public static void setLong(String key, long value) {
        getSharedPreferences().edit().putLong(key, value).apply();
    }
}
