package com.garrorel.coralsdk.constant;

/**
 * 说明: CP提供的 CoralCp AndroidManifest.xml 标签的名称
 */

public interface CoralCpParamKey {

    /*SDK的方向信息*/
    String SDK_ORIENTATION = "CORAL_ORIENTATION";
    /*SDK横屏*/
    String SDK_ORIENTATION_LANDSCAPE = "LANDSCAPE";
    /*SDK竖屏*/
    String SDK_ORIENTATION_PORTRAIT = "PORTRAIT";

    /*SDK的环境信息*/
    String SDK_ENVIRONMENT = "CORAL_ENVIRONMENT";
    /*SDK内测环境*/
    String SDK_ENVIRONMENT_INNER_TEST = "inner_test";
    /*SDK外测环境*/
    String SDK_ENVIRONMENT_OUTER_TEST = "outer_test";
    /*SDK正式环境*/
    String SDK_ENVIRONMENT_RELEASE = "release";

    /*SDK的AccessKeyId信息*/
    String SDK_ACCESS_KEY_ID = "ACCESS_KEY_ID";
    /*SDK的AccessKeySecret信息*/
    String SDK_CLIENT_KEY_SECRET = "CLIENT_KEY_SECRET";
}
