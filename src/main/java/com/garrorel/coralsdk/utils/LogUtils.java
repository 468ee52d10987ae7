package com.garrorel.coralsdk.utils;

import android.content.Context;
import android.util.Log;

import com.garrorel.coralsdk.core.SDKSetting;
import com.garrorel.coralsdk.manager.CoralSDK;

/**
 * Log wrapper with the fixed tag SDKSetting.LOG_TAG_PREFIX. A message is written only while
 * SDKSetting.isLog and CoralSDK.isLog() are both true; the second flag comes from the game params,
 * so messages before init are dropped until the game turns logging on.
 */
public class LogUtils {

    private static final String TAG = SDKSetting.LOG_TAG_PREFIX;

    /**
     * Needs no set-up: the methods below read only static flags, so they also work when called
     * before init (static initialisers, UiSkip).
     */
    public static void init(Context context) {
    }

    public static void i(String msg) {
        if (isLog()) {
            Log.i(TAG, String.valueOf(msg));
        }
    }

    public static void d(String msg) {
        if (isLog()) {
            Log.d(TAG, String.valueOf(msg));
        }
    }

    public static void e(String msg) {
        if (isLog()) {
            Log.e(TAG, String.valueOf(msg));
        }
    }

    private static boolean isLog() {
        return SDKSetting.isLog && CoralSDK.isLog();
    }
}
