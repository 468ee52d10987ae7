package com.garrorel.coralsdk.utils;

import android.os.Handler;
import android.os.Looper;

import com.garrorel.coralsdk.net.ApiManager;

/**
 * 心跳包定时器
 * Sends a heartbeat right away and then every interval seconds, on the main looper. The first beat
 * after initTask carries firstHeart = 1, the following ones 0.
 */
public class HeartTask {

    private static HeartTask instance;

    private final Handler mHandler = new Handler(Looper.getMainLooper());

    private long mIntervalMillis;
    private int mFirstHeart = 1;

    private final Runnable mHeartTask = new Runnable() {
        @Override
        public void run() {
            ApiManager.getInstance().doHear(mFirstHeart);
            mFirstHeart = 0;
            mHandler.postDelayed(this, mIntervalMillis);
        }
    };

    private HeartTask() {
    }

    public static synchronized HeartTask getInstance() {
        if (instance == null) {
            instance = new HeartTask();
        }
        return instance;
    }

    /**
     * (Re)starts the beat; a schedule already running is dropped, and the next beat is a first one
     * again.
     *
     * @param interval seconds between beats (CoralSDK keeps it at 5 or more)
     */
    public synchronized void initTask(int interval) {
        mHandler.removeCallbacks(mHeartTask);
        mIntervalMillis = interval * 1000L;
        mFirstHeart = 1;
        mHandler.post(mHeartTask);
    }

    /**
     * Stops the beat and drops the instance; the next getInstance() makes a new one.
     */
    public static synchronized void close() {
        if (instance != null) {
            instance.mHandler.removeCallbacks(instance.mHeartTask);
            instance = null;
        }
    }
}
