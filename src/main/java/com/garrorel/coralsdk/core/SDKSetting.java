/*
 * Holds compile-time constants for the SDK: the log tag and switch, the API and payment base URLs
 * for each environment, the protocol pages, the storage directory, file and preference names, and
 * the version string.
 */
package com.garrorel.coralsdk.core;

/**
 * sdk设置
 */
public class SDKSetting
{
    public static final String LOG_TAG_PREFIX = "CORAL_SDK";

    /**
     * These primitive and String constants are inlined into the classes that use them, so changing
     * one requires those classes to be recompiled.
     */
    public static final boolean isLog = true;
    public static final boolean SDK_PLATFORM_COMMON_ACCOUNT_IS_SAVE_PASSWORD = false; //是否保存聚合账号密码

    public static final String SDK_API_PATH = "api/";
    /**
     * There are three API bases (inner test, outer test and release), and each pay base is kept
     * apart from them.
     */
    public static final String SDK_URL_INNER_TEST = "http://192.168.124.188:8101/";
    public static final String SDK_URL_OUTER_TEST = "https://api.sdkvendor.example/";
    public static final String SDK_URL_RELEASE = "https://api.sdkvendor.example/";

    //测试pay地址
    public static final String SDK_URL_WAP_PAY_OUTER_TEST = "http://192.168.124.188:8101/";

    public static final String SDK_URL_WAP_PAY_TEST = "https://pay.sdkvendor.example/";
    public static final String SDK_URL_WAP_PAY_RELEASE = "https://pay.sdkvendor.example/";

    //服务协议地址
    public static final String USER_URL = "https://m.sdkvendor.example/protocol/user_protocol.html";

    //隐私协议地址
    public static final String PRIVACY_URL = "https://m.sdkvendor.example/protocol/user_secret_protocol.html";

    /**
     * These name the directory and file used for common account data; the save-password flag above
     * is false.
     */
    public static final String SDK_PLATFORM_COMMON_DATA_DIR = "coral";
    public static final String SDK_PLATFORM_COMMON_ACCOUNT_FILE = "common.info.coral";

    public static final String SDK_SP_NAME = "com.garrorel.coralsdk";

    public static final String SDK_VERSION_NAME = "1.1.8";

}
