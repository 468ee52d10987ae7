/*
 * Holds process-wide SDK settings and status flags as static fields with getters and setters, so
 * every SDK class reads the same values without passing them around. CoralUser reads these flags
 * during login, logout and certification. For example, isLogoutOpt stops auto-login, hasSwitchOpt
 * skips the post-login steps, and the real-name state decides whether certification is needed.
 * initSuccessOpt is the one method here that does more than store a value: it marks the SDK as
 * initialised and notifies the game.
 */
package com.garrorel.coralsdk.manager;

public class CoralSDK {

    /**
     * Set to true by initSuccessOpt; nothing shown here resets it.
     */
    private static boolean isSDKInit = false;

    public static boolean isLog() {
        return isLog;
    }

    public static void setIsLog(boolean isLog) {
        CoralSDK.isLog = isLog;
    }

    private static boolean isLog = false;

    public static boolean isSDKInit() {
        return isSDKInit;
    }

    public static void setIsSDKInit(boolean isSDKInit) {
        CoralSDK.isSDKInit = isSDKInit;
    }

    public static int getHeartInterval() {
        return heartInterval;
    }

    public static void setHeartInterval(int heartInterval) {
        // Clamped to a minimum of 5, so setHeartInterval(2) stores 5 while setHeartInterval(30)
        // stores 30. CoralUser passes this value to HeartTask when a login completes.
        CoralSDK.heartInterval = Math.max(5, heartInterval);
    }

    private static int heartInterval = 5;

    public static int getTimeSwitch() {
        return timeSwitch;
    }

    public static void setTimeSwitch(int timeSwitch) {
        CoralSDK.timeSwitch = timeSwitch;
    }

    private static int timeSwitch = 0;

    public static String getGuestPrompt() {
        return guestPrompt;
    }

    public static void setGuestPrompt(String guestPrompt) {
        CoralSDK.guestPrompt = guestPrompt;
    }

    /**
     * Empty by default; CoralUser shows it as the text of the follow-up tip when a user closes an
     * optional authentication dialog.
     */
    private static String guestPrompt = "";

    private static int realNameRegister;

    public static void setRealNameRegister(int realNameRegister) {
        CoralSDK.realNameRegister = realNameRegister;
    }

    public static int getRealNameRegister() {
        return realNameRegister;
    }

    public static int getRealNameVerifyState() {
        return realNameVerifyState;
    }

    public static void setRealNameVerifyState(int state) {
        realNameVerifyState = state;
    }

    /**
     * State 0 gives the not-certified label, 1 in progress and 2 complete. Every other value,
     * including 3 (which CoralUser.isNeedCertification treats as needing certification), gives the
     * failed label.
     */
    public static String getCertificationState() {
        return getRealNameVerifyState() == 0 ?
                "未认证" : getRealNameVerifyState() == 1 ?
                "认证中..." : getRealNameVerifyState() == 2 ?
                "完成认证" : "认证失败";
    }

    private static int realNameVerifyState;

    public static boolean isLandscape() {
        return isLandscape;
    }

    public static void setIsLandscape(boolean isLandscape) {
        CoralSDK.isLandscape = isLandscape;
    }

    private static boolean isLandscape = true;

    /**
     * 标志是否是注销操作
     *
     * @return
     */
    public static boolean isLogoutOpt() {
        return isLogoutOpt;
    }

    public static void setIsLogoutOpt(boolean isLogoutOpt) {
        CoralSDK.isLogoutOpt = isLogoutOpt;
    }

    /**
     * Set to true by CoralUser's logout cleanup; while it is true,
     * CoralUser.isExistAccountNeedAutoLogin returns false.
     */
    private static boolean isLogoutOpt = false;

    /**
     * 标志是否允许切换账号
     *
     * @return
     */
    public static boolean isCanSwitchAccount() {
        return canSwitchAccount;
    }

    public static void setCanSwitchAccount(boolean canSwitchAccountAtUserCenter) {
        canSwitchAccount = canSwitchAccountAtUserCenter;
    }

    private static boolean canSwitchAccount = true;

    /**
     * 标志是否是切换账号操作
     *
     * @return
     */
    public static boolean isHasSwitchOpt() {
        return hasSwitchOpt;
    }

    /**
     * While this is true, CoralUser.afterLoginSuccessedOperation does nothing at all.
     */
    public static void setHasSwitchOpt(boolean hasSwitchOpt) {
        CoralSDK.hasSwitchOpt = hasSwitchOpt;
    }

    /**
     * 标志是否是切换账号操作
     */
    private static boolean hasSwitchOpt = false;

    public static void initSuccessOpt() {
        // The flag is set before the event is published, so isSDKInit() already returns true when
        // the game handles the init-success event.
        setIsSDKInit(true);
        EventManager.publishInitSuccess();
    }
}
