package com.garrorel.coralsdk.utils;

import android.content.Context;
import android.util.Log;

/**
 * Default handler for uncaught exceptions. It logs the stack trace and then passes the exception
 * on to the handler that was installed before, so the app still crashes as usual.
 */
public class CrashHandler implements Thread.UncaughtExceptionHandler {

    private static CrashHandler instance;

    private Thread.UncaughtExceptionHandler mDefaultHandler;

    private CrashHandler() {
    }

    public static synchronized CrashHandler getInstance() {
        if (instance == null) {
            instance = new CrashHandler();
        }
        return instance;
    }

    /**
     * Installs this handler. Calling it again while it is already installed changes nothing, so
     * the handler never chains to itself.
     */
    public void init(Context context) {
        Thread.UncaughtExceptionHandler current = Thread.getDefaultUncaughtExceptionHandler();
        if (current != this) {
            mDefaultHandler = current;
            Thread.setDefaultUncaughtExceptionHandler(this);
        }
    }

    @Override
    public void uncaughtException(Thread thread, Throwable ex) {
        saveExceptionInfo(ex);
        if (mDefaultHandler != null) {
            mDefaultHandler.uncaughtException(thread, ex);
        }
    }

    /**
     * Writes the stack trace to the SDK log. Never throws.
     */
    public void saveExceptionInfo(Throwable ex) {
        try {
            LogUtils.e(Log.getStackTraceString(ex));
        } catch (Throwable ignored) {
        }
    }
}
