package com.garrorel.coralsdk.open;

/**
 * 游戏的屏幕方向
 */
public enum SDKOrientation {
    //横屏
    LANDSCAPE,
    //竖屏
    PORTRAIT
}
