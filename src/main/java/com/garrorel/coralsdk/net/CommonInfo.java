/*
 * Process-wide static store for the SDK version, channel id, device id, access key id and client
 * key secret, read and written through static accessors. addCommonParam stamps the shared request
 * fields onto an outgoing JSON body.
 */
package com.garrorel.coralsdk.net;

import java.util.Calendar;

import org.json.JSONException;
import org.json.JSONObject;

public class CommonInfo {
    private static String sdkVersion = "1.1.8";

    /**
     * Stays null until setChannelId is called, whereas deviceId starts as an empty string.
     */
    private static String channelId;
    private static String deviceId = "";
    private static String accessKeyId;
    private static String clientKeySecret;

    public static String getSdkVersion() {
        return sdkVersion;
    }

    public static String getChannelId() {
        return channelId;
    }


    public static void setChannelId(String channelId) {
        CommonInfo.channelId = channelId;
    }

    public static void setDeviceId(String deviceId) {
        CommonInfo.deviceId = deviceId;
    }

    public static String getDeviceId() {
        return deviceId;
    }

    public static String getAccessKeyId() {
        return accessKeyId;
    }

    public static void setAccessKeyId(String accessKeyId) {
        CommonInfo.accessKeyId = accessKeyId;
    }

    public static String getClientKeySecret() {
        return clientKeySecret;
    }

    public static void setClientKeySecret(String clientKeySecret) {
        CommonInfo.clientKeySecret = clientKeySecret;
    }


    /**
     * 接口公共参数
     */
    public static void addCommonParam(JSONObject jsonParam) {
        try {
            // The timestamp is the current time in milliseconds since the epoch. Any timestamp,
            // channelId or deviceId keys already in jsonParam are overwritten.
            jsonParam.put("timestamp", Calendar.getInstance().getTimeInMillis());
            // In org.json, putting a null value removes the key, so before setChannelId runs the
            // body carries no channelId at all.
            jsonParam.put("channelId", getChannelId());
            jsonParam.put("deviceId", getDeviceId());
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

}
