package com.garrorel.coralsdk.utils;

import android.os.Handler;
import android.os.Looper;

/**
 * Posts work to the main thread. The runnable is always posted, even when the caller is already on
 * the main thread, so it runs after the current message has finished.
 */
public class HandlerUtil {

    private static Handler mHandler = new Handler(Looper.getMainLooper());

    public static void runOnUiThread(Runnable runnable) {
        mHandler.post(runnable);
    }

    /**
     * @param delayMillis delay in milliseconds
     */
    public static void runOnUiThreadDelayed(Runnable runnable, long delayMillis) {
        mHandler.postDelayed(runnable, delayMillis);
    }
}
