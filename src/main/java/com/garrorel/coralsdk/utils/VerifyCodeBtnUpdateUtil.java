package com.garrorel.coralsdk.utils;

import android.os.Handler;
import android.os.Looper;
import android.widget.Button;

/**
 * 验证码按钮倒计时
 * One countdown at a time: the button is disabled and shows the seconds left ("60s", "59s", ...),
 * then after 60 seconds it is enabled again with the text "获取验证码". Ticks are posted to the
 * main looper, so all methods are meant for the main thread.
 */
public class VerifyCodeBtnUpdateUtil {

    private static final int COUNT_DOWN_SECONDS = 60;
    private static final String DEFAULT_TEXT = "获取验证码";

    private final Handler mHandler = new Handler(Looper.getMainLooper());

    /**
     * Button being counted down, null when no countdown runs.
     */
    private Button mButton;
    private int mRemainSeconds;

    private final Runnable mTickTask = new Runnable() {
        @Override
        public void run() {
            if (mButton == null) {
                return;
            }
            mRemainSeconds--;
            if (mRemainSeconds > 0) {
                mButton.setText(mRemainSeconds + "s");
                mHandler.postDelayed(this, 1000);
            } else {
                cancel(true);
            }
        }
    };

    public VerifyCodeBtnUpdateUtil() {
    }

    /**
     * Starts a new 60 s countdown on the button. A countdown still running on another button is
     * stopped and that button restored first.
     */
    public void startTimer(Button button) {
        cancel(true);
        mButton = button;
        mRemainSeconds = COUNT_DOWN_SECONDS;
        button.setEnabled(false);
        button.setText(mRemainSeconds + "s");
        mHandler.postDelayed(mTickTask, 1000);
    }

    /**
     * Stops any countdown and restores the running button and the given one (enabled, "获取验证码").
     * Also used on freshly inflated buttons.
     */
    public void reset(Button button) {
        cancel(true);
        restore(button);
    }

    /**
     * Stops the countdown without touching any view; called before the views are destroyed.
     */
    public void onStop() {
        cancel(false);
    }

    private void cancel(boolean restoreButton) {
        mHandler.removeCallbacks(mTickTask);
        if (restoreButton) {
            restore(mButton);
        }
        mButton = null;
    }

    private void restore(Button button) {
        if (button != null) {
            button.setEnabled(true);
            button.setText(DEFAULT_TEXT);
        }
    }
}
