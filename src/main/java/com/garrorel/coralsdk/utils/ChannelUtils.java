package com.garrorel.coralsdk.utils;

import android.content.Context;

public class ChannelUtils {

    /**
     * 获取子渠道id
     * The sub-channel id comes from the application meta-data "CORAL_CHANNEL_ID"; "" when it is not
     * set (SdkImpl then uses "0").
     */
    public static String getChannelInfo(Context context) {
        return SDKTools.getMetaData(context, "CORAL_CHANNEL_ID", "");
    }
}
