/*
 * Shows toasts from any thread, using the application context from SDKContext. Every entry point
 * funnels into showToast. showToast shows the toast immediately when called on the main thread,
 * and otherwise posts the same work to a Handler bound to the main looper, because a toast needs a
 * looper thread.
 */
package com.garrorel.coralsdk.utils;

import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import com.garrorel.coralsdk.core.SDKContext;

public class ToastUtils {

    /**
     * Bound to the main looper at class load, so posted work always runs on the UI thread.
     */
    private static Handler mHandler = new Handler(Looper.getMainLooper());

    public static void showLong(final CharSequence content) {
        showToast(content, Toast.LENGTH_LONG);
    }

    public static void showShort(final CharSequence content) {
        showToast(content, Toast.LENGTH_SHORT);
    }

    /**
     * The string is resolved on the calling thread, before any hop to the main thread.
     */
    public static void showLong(final int resId) {
        String content = SDKContext.getApplication().getResources().getString(resId);
        showToast(content, Toast.LENGTH_LONG);
    }

    public static void showShort(final int resId) {
        String content = SDKContext.getApplication().getResources().getString(resId);
        showToast(content, Toast.LENGTH_SHORT);
    }

    private static void showToast(final CharSequence text, final int duration) {
        try {
            if (Looper.myLooper() == Looper.getMainLooper()) {
                Toast.makeText(SDKContext.getApplication(), text, duration).show();
            } else {
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(SDKContext.getApplication(), text, duration).show();
                    }
                });
            }
        } catch (Exception e) {
            // Only failures on the calling thread land here; a failure inside the posted Runnable
            // happens later on the main thread and is not covered by this catch.
            e.printStackTrace();
        }
    }
}
