package com.garrorel.coralsdk.core;

import android.app.Activity;

import com.garrorel.coralsdk.open.SDKParams;

/**
 * Platform contract that Coral forwards to. Coral calls login, pay, logout, exit and the
 * permission methods on the UI thread, and calls init and submitRoleData on the caller's thread.
 */
public interface ISdk {

    /**
     * 初始化sdk
     * @param activity 尽量传入游戏入口Activity
     * @param sdkParams 初始化参数
     */
    void init(Activity activity, SDKParams sdkParams);

    /**
     * 登录
     * @param activity 登录使用的activity，一般为游戏入口Activity
     * @param sdkParams 登录参数
     */
    void login(Activity activity, SDKParams sdkParams);

    /**
     * 支付
     * @param activity 支付使用的activity，一般为游戏入口Activity
     * @param sdkParams 支付参数
     */
    void pay(Activity activity, SDKParams sdkParams);

    /**
     * 提交角色信息
     * @param activity 提交角色信息使用的activity，一般为游戏入口Activity
     * @param sdkParams 提交角色信息参数
     */
    void submitRoleData(Activity activity, SDKParams sdkParams);

    /**
     * 登出
     * @param activity 登出使用的activity，一般为游戏入口Activity
     */
    void logout(Activity activity);

    /**
     * 退出
     * @param activity 退出使用的activity，一般为游戏入口Activity
     * @param sdkParams 退出参数
     */
    void exit(Activity activity, SDKParams sdkParams);

    /**
     * 获取SID
     * @return sid
     */
    String getSid();

    /**
     * 申请SDK所需权限
     * @param activity 尽量传入游戏入口Activity
     */
    void requestSDKPermission(final Activity activity);

    /**
     * 处理权限申请结果
     * @param activity 尽量传入游戏入口Activity
     */
    void onRequestPermissionResult(Activity activity, int requestCode, String[] permissions, int[] grantResults);

    /**
     * 平台自主处理的扩展接口
     * @param activity activity
     * @param sdkParams 参数
     */
    void execute(Activity activity, SDKParams sdkParams);
}
