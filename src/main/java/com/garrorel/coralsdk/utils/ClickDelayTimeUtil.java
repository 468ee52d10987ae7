package com.garrorel.coralsdk.utils;

/**
 * 防止按钮快速重复点击
 */
public class ClickDelayTimeUtil {

    //两次点击的最小间隔, 毫秒
    private static final long MIN_CLICK_DELAY_TIME = 1000;

    private static long lastClickTime = 0;

    /**
     * True when the previous accepted click was less than MIN_CLICK_DELAY_TIME ago. A click that
     * returns true does not restart the window. The time is shared by every button.
     */
    public static synchronized boolean isFastDoubleClick() {
        long now = System.currentTimeMillis();
        if (lastClickTime != 0 && now - lastClickTime >= 0 && now - lastClickTime < MIN_CLICK_DELAY_TIME) {
            return true;
        }
        lastClickTime = now;
        return false;
    }
}
