/*
 * Acts as the singleton entry point for game code. Every public call first checks for a null
 * activity, showing a toast and returning if there is one. Most calls then read the init flag from
 * CoralSDK and hand the work to the one SdkImpl instance. Login, pay, logout, exit, the user
 * center and the permission calls are posted through HandlerUtil.runOnUiThread, while
 * submitRoleData and initSdk run on the caller's thread. payAgain skips the delegate: it builds a
 * Base64 JSON payment URL and opens the H5 page on SDKContext's current game activity.
 */
package com.garrorel.coralsdk.core;

import android.app.Activity;

import com.garrorel.coralsdk.event.SDKEventReceiver;
import com.garrorel.coralsdk.manager.CoralSDK;
import com.garrorel.coralsdk.manager.CoralUser;
import com.garrorel.coralsdk.net.ApiManager;
import com.garrorel.coralsdk.open.SDKParams;
import com.garrorel.coralsdk.ui.activity.AtyMLH5;
import com.garrorel.coralsdk.ui.activity.AtyUserCenter;
import com.garrorel.coralsdk.utils.Base64Utils;
import com.garrorel.coralsdk.utils.HandlerUtil;
import com.garrorel.coralsdk.utils.LogUtils;
import com.garrorel.coralsdk.utils.ToastUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * sdk接口调用中转类
 */
public class Coral {

    /**
     * Created eagerly when the class loads; the private constructor below keeps this the only
     * instance.
     */
    private static final Coral instance = new Coral();
    /**
     * No duplicate check: registering the same receiver twice adds it twice and calls attach
     * twice, and each unregister removes one entry.
     */
    private List<SDKEventReceiver> listSdkEventReceivers = Collections.synchronizedList(new ArrayList<>());

    /**
     * Every delegated platform call goes to this one implementation, fixed when the singleton is
     * built.
     */
    private ISdk sdkImpl = new SdkImpl(); //平台sdk

    private Coral(){}

    public static Coral getInstance(){
        return instance;
    }

    /**
     * A null receiver is ignored with no error; otherwise it is added to the list before attach is
     * called.
     */
    public synchronized void registerSDKEventReceiver(SDKEventReceiver eventReceiver){
        if (eventReceiver != null){
            listSdkEventReceivers.add(eventReceiver);
            eventReceiver.attach();
        }
    }

    /**
     * detach is called even when the receiver was never in the list, because the result of remove
     * is not checked.
     */
    public synchronized void unregisterSDKEventReceiver(SDKEventReceiver eventReceiver){
        if (eventReceiver != null){
            listSdkEventReceivers.remove(eventReceiver);
            eventReceiver.detach();
        }
    }

    /**
     * 初始化sdk
     * @param activity 一般为游戏入口Activity
     */
    public void initSdk(Activity activity, SDKParams sdkParams){
        // There is no hasInit check here, so a repeated call reaches sdkImpl.init again.
        if (!isActivityNotNull(activity)){
            LogUtils.i("游戏Activity为空");
            return;
        }

        sdkImpl.init(activity, sdkParams);
    }

    /**
     * sdk登录接口
     * @param activity 一般为游戏入口Activity
     * @param sdkParams 参数
     */
    public void login(final Activity activity, final SDKParams sdkParams){
        if (!isActivityNotNull(activity)){
            return;
        }

        // When the SDK is not yet initialised, the caller gets only a toast; the request is
        // neither queued nor retried.
        if (!hasInit()){
            ToastUtils.showShort("SDK还未初始化完成!");
            return;
        }

        // Because the work is posted, login returns before sdkImpl.login runs, so no result can
        // come back through this method.
        HandlerUtil.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The new SDKParams is built from the caller's object when the runnable runs, not
                // at the moment login was called.
                sdkImpl.login(activity, new SDKParams(sdkParams));
            }
        });
    }

    /**
     * sdk 支付接口
     * @param activity 一般为游戏入口Activity
     * @param sdkParams 参数
     * @throws IllegalArgumentException 参数错误
     */
    public void pay(final Activity activity, final SDKParams sdkParams) throws IllegalArgumentException{
        if (!isActivityNotNull(activity)){
            return;
        }

        if (!hasInit()){
            ToastUtils.showShort("SDK还未初始化完成!");
            return;
        }

        // The activity and init checks come first, so a null activity or an uninitialised SDK
        // returns quietly before this exception can be thrown.
        if (sdkParams == null || sdkParams.isEmpty()){
            throw new IllegalArgumentException("sdkParams不能为空");
        }

        HandlerUtil.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                sdkImpl.pay(activity, new SDKParams(sdkParams));
            }
        });
    }

    /**
     * 再次支付
     * @param orderToken 再次支付的token
     */
    public void payAgain(final String orderToken){

        // Has no activity, init or login check; the page opens on SDKContext's current game
        // activity, which stays null until updateCurrentGameActivity has received a non-null
        // activity.
        HandlerUtil.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                JSONObject payJson = new JSONObject();
                try {
                    payJson.put("orderToken", orderToken);
                    payJson.put("authToken", CoralUser.getLoginToken());
                } catch (JSONException e) {
                    // On a JSONException the trace is printed and the URL is still built from
                    // whatever fields were put.
                    e.printStackTrace();
                }
                // For example, {"orderToken":"t1","authToken":"a1"} is Base64-encoded and added
                // after "pay/" on H5_PAY_URL, then opened with TYPE_WAP_PAY.
                String payString = Base64Utils.encode(payJson.toString());
                String url = ApiManager.H5_PAY_URL + "pay/" + payString;
                AtyMLH5.actionStart(SDKContext.getCurrentGameActivity(), AtyMLH5.TYPE_WAP_PAY, url);
            }
        });
    }

    /**
     * 提交角色接口
     * @param activity 一般为游戏入口Activity
     * @param sdkParams 参数
     * @throws IllegalArgumentException 参数错误
     */
    public void submitRoleData(final Activity activity, final SDKParams sdkParams)throws IllegalArgumentException {
        if (!isActivityNotNull(activity)){
            return;
        }

        if (!hasInit()){
            ToastUtils.showShort("SDK还未初始化完成!");
            return;
        }

        if (sdkParams == null || sdkParams.isEmpty()){
            throw new IllegalArgumentException("sdkParams不能为空");
        }

        // Unlike login and pay, this runs on the calling thread and is not posted.
        sdkImpl.submitRoleData(activity, new SDKParams(sdkParams));
    }

    /**
     * 登出接口
     * @param activity 一般为游戏入口Activity
     */
    public void logout(final Activity activity){
        if (!isActivityNotNull(activity)){
            return;
        }

        if (!hasInit()){
            ToastUtils.showShort("SDK还未初始化完成!");
            return;
        }

        HandlerUtil.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                sdkImpl.logout(activity);
            }
        });
    }

    /**
     * 退出接口
     * @param activity 一般为游戏入口Activity
     * @param sdkParams 参数
     */
    public void exit(final Activity activity, final SDKParams sdkParams){
        if (!isActivityNotNull(activity)){
            return;
        }

        // exit has no init check and no null check on sdkParams, so it goes ahead even before
        // initialisation.
        HandlerUtil.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                sdkImpl.exit(activity, new SDKParams(sdkParams));
            }
        });
    }

    /**
     * 显示用户中心
     * @param activity 一般为游戏入口Activity
     */
    public void showUserCenter(final Activity activity){
        if (!isActivityNotNull(activity)){
            return;
        }

        if (!hasInit()){
            ToastUtils.showShort("SDK未初始化完成!");
            return;
        }

        // The user center needs a login as well as init; both failures show only a toast.
        if (!CoralUser.isLogin()){
            ToastUtils.showShort("请先登录");
            return;
        }

        //update current activity
        SDKContext.updateCurrentGameActivity(activity);

        // The activity was recorded as the current game activity just before this, which the
        // lifecycle callbacks in SDKContext and payAgain depend on.
        HandlerUtil.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                AtyUserCenter.actionStart(activity);
            }
        });
    }

    /**
     * 申请SDK权限
     * @param activity 一般为游戏入口Activity
     */
    public void requestSDKPermission(final Activity activity){
        // The permission calls skip the null-activity and init checks and pass the activity
        // straight through.
        HandlerUtil.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                sdkImpl.requestSDKPermission(activity);
            }
        });
    }

    /**
     * sdk权限申请结果回调
     * @param activity 一般为游戏入口Activity
     */
    public void onRequestPermissionResult(final Activity activity, final int requestCode,
                                          final String[] permissions, final int[] grantResults){
        HandlerUtil.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                sdkImpl.onRequestPermissionResult(activity, requestCode, permissions, grantResults);
            }
        });
    }

    /**
     * On null it shows a long toast and returns false; callers then return without an exception.
     */
    private boolean isActivityNotNull(Activity activity){
        if (activity == null){
            ToastUtils.showLong("Sdk: Activity参数不能为null");
            return false;
        }
        return true;
    }

    /**
     * The init state is held by CoralSDK, not by this class.
     */
    private boolean hasInit(){
        return CoralSDK.isSDKInit();
    }
}
