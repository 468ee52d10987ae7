/*
 * Holds the start-up settings a game passes to the SDK: an access key id, a client secret, a
 * logging switch and an optional screen orientation. It is a plain mutable holder with no checks,
 * and each field keeps its value until its setter runs again.
 */
package com.garrorel.coralsdk.open;

/**
 * 游戏初始化参数
 */
public class GameParamInfo {

    private String accessKeyId;
    private String clientKeySecret;
    //是否打印日志
    private boolean isLog = false;
    /**
     * null means "not set": SdkImpl then takes the orientation from the activity's configuration.
     */
    private SDKOrientation orientation;

    public String getAccessKeyId() {
        return accessKeyId;
    }

    public void setAccessKeyId(String accessKeyId) {
        this.accessKeyId = accessKeyId;
    }

    public String getClientKeySecret() {
        return clientKeySecret;
    }

    public void setClientKeySecret(String clientKeySecret) {
        this.clientKeySecret = clientKeySecret;
    }

    /**
     * Named getIsLog rather than isLog. The field starts false, so logging is off until
     * setIsLog(true) is called.
     */
    public boolean getIsLog() {
        return isLog;
    }

    public void setIsLog(boolean isLog) {
        this.isLog = isLog;
    }

    public SDKOrientation getOrientation() {
        return orientation;
    }

    public void setOrientation(SDKOrientation orientation) {
        this.orientation = orientation;
    }
}
