/*
 * Implements the game-facing SDK calls: initialization, login, payment, role-data submission,
 * logout, exit and permission handling. init stores the parameters and asks for permissions, and
 * the permission callback, whether granted or denied, runs initCoral. initCoral picks the server
 * base URLs from manifest metadata, resolves credentials, orientation and channel into static
 * state on ApiManager, CommonInfo and CoralSDK, then calls the init API. The other calls branch on
 * CoralUser login state and report outcomes through EventManager. Most entry points first record
 * the calling activity in SDKContext, so later UI and callbacks use the most recent one.
 */
package com.garrorel.coralsdk.core;

import android.app.Activity;
import android.content.res.Configuration;
import android.text.TextUtils;
import android.util.Log;

import com.garrorel.coralsdk.dao.SharedPreferenceManager;
import com.garrorel.coralsdk.manager.CoralSDK;
import com.garrorel.coralsdk.manager.CoralUser;
import com.garrorel.coralsdk.manager.EventManager;
import com.garrorel.coralsdk.net.ApiManager;
import com.garrorel.coralsdk.net.CommonInfo;
import com.garrorel.coralsdk.net.ErrorInfo;
import com.garrorel.coralsdk.net.HeyHttpUtils;
import com.garrorel.coralsdk.net.ResponseJsonUtils;
import com.garrorel.coralsdk.net.param.ParamInit;
import com.garrorel.coralsdk.net.param.ParamLogin;
import com.garrorel.coralsdk.net.response.ResponseInit;
import com.garrorel.coralsdk.open.GameParamInfo;
import com.garrorel.coralsdk.open.PayInfo;
import com.garrorel.coralsdk.open.SDKOrientation;
import com.garrorel.coralsdk.open.SDKParams;
import com.garrorel.coralsdk.open.UserExtraData;
import com.garrorel.coralsdk.ui.activity.AtyLoginRegister;
import com.garrorel.coralsdk.ui.activity.AtyMLH5;
import com.garrorel.coralsdk.ui.dialog.DialogBase;
import com.garrorel.coralsdk.ui.dialog.DialogTip;
import com.garrorel.coralsdk.ui.dialog.PopupWinLoginProcess;
import com.garrorel.coralsdk.ui.fragment.FrgRecharge;
import com.garrorel.coralsdk.user.User;
import com.garrorel.coralsdk.utils.Base64Utils;
import com.garrorel.coralsdk.utils.ChannelUtils;
import com.garrorel.coralsdk.utils.CheckTools;
import com.garrorel.coralsdk.utils.CrashHandler;
import com.garrorel.coralsdk.utils.DeviceInfoUtil;
import com.garrorel.coralsdk.utils.HandlerUtil;
import com.garrorel.coralsdk.utils.LogUtils;
import com.garrorel.coralsdk.utils.RequestPermissionUtil;
import com.garrorel.coralsdk.utils.SDKResUtil;
import com.garrorel.coralsdk.utils.SDKTools;
import com.garrorel.coralsdk.utils.ToastUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Serves as the permission callback for its own RequestPermissionUtil, which is how init regains
 * control after the permission request.
 */
public class SdkImpl implements ISdk, RequestPermissionUtil.Callback {

    /**
     * Holds the parameters from init, because initCoral runs later from permission callbacks that
     * do not receive them.
     */
    private SDKParams initParams;
    /**
     * Built with this instance as the callback, so both permission outcomes come back to
     * onRequestPermissionSuccessed or onRequestPermissionFailure.
     */
    private RequestPermissionUtil requestPermissionUtil = new RequestPermissionUtil(this);

    /**
     * Does nothing beyond logging when a user is already logged in. Otherwise the steps run in
     * order: environment URLs, credentials, orientation and log flag, channel, CommonInfo, and
     * only then the init request.
     */
    private void initCoral(Activity activity, SDKParams sdkParams) {
        LogUtils.init(activity);   //初始化日志工具类
        if (CoralUser.isLogin()) {
            LogUtils.i("已经登录");
        } else {
            // 设置环境
            String environment = SDKTools.getMetaData(activity, "CORAL_ENVIRONMENT");
            // The match ignores case, and any other value, including missing metadata, falls to
            // the production branch. For example, "OUTER_TEST" selects the outer test branch,
            // while "staging" selects production.
            if ("outer_test".equalsIgnoreCase(environment)) {
                LogUtils.i("外网测试环境");
                ApiManager.BASE_URLS = "https://api.sdk-host.example/";
                ApiManager.H5_PAY_URL = "https://pay.sdk-host.example/";
            } else if ("inner_test".equalsIgnoreCase(environment)) {
                LogUtils.i("内网测试环境");
                // CORAL_INNER_TEST_URL lets a run point the inner test environment at another host.
                String innerTestUrl = SDKTools.getMetaData(activity, "CORAL_INNER_TEST_URL", "http://192.168.124.188:8101/");
                // In the inner test environment one host serves as both the API base and the H5
                // pay base.
                ApiManager.BASE_URLS = innerTestUrl;
                ApiManager.H5_PAY_URL = innerTestUrl;
            } else {
                LogUtils.i("外网正式环境");
                ApiManager.BASE_URLS = "https://api.sdk-host.example/";
                ApiManager.H5_PAY_URL = "https://pay.sdk-host.example/";
            }
            LogUtils.i("当前链接网络"+ApiManager.BASE_URLS);

            // Reads "gameParams" with an empty GameParamInfo as the default, so a missing entry
            // leaves both keys empty and sends the lookup to manifest metadata.
            SDKParams inSdkParams = new SDKParams(sdkParams);
            GameParamInfo gameParamInfo = inSdkParams.get("gameParams", new GameParamInfo());
            String accessKeyId = gameParamInfo.getAccessKeyId();
            String clientKeySecret = gameParamInfo.getClientKeySecret();

            // Values passed in code win, and metadata is read only when they are null or empty.
            // The "" default keeps a missing entry empty so the check below rejects it.
            if (CheckTools.isNullOrEmpty(accessKeyId)) {
                accessKeyId = SDKTools.getMetaData(activity, "ACCESS_KEY_ID", "");
            }

            if (CheckTools.isNullOrEmpty(clientKeySecret)) {
                clientKeySecret = SDKTools.getMetaData(activity, "CLIENT_KEY_SECRET", "");
            }

            // Both keys are required. If either is missing, only a toast is shown: no init request
            // is made and no init success or failure event is published.
            if (!CheckTools.isNullOrEmpty(accessKeyId) && !CheckTools.isNullOrEmpty(clientKeySecret)) {
                // An explicit orientation takes precedence. Otherwise the activity's configuration
                // at this moment decides, so a game that is portrait during init gets false even
                // if it later rotates.
                if (gameParamInfo.getOrientation() != null) {
                    CoralSDK.setIsLandscape(gameParamInfo.getOrientation() == SDKOrientation.LANDSCAPE);
                } else {
                    Configuration configuration = activity.getResources().getConfiguration(); //获取设置的配置信息
                    CoralSDK.setIsLandscape(configuration.orientation == Configuration.ORIENTATION_LANDSCAPE);

                }
                CoralSDK.setIsLog(gameParamInfo.getIsLog());

                //获取子渠道id
                String channelId = "0";
                // The channel stays "0" when the lookup returns empty or throws, so a channel
                // failure never stops initialization.
                try {
                    String channelRawId = ChannelUtils.getChannelInfo(activity);
                    if (!TextUtils.isEmpty(channelRawId)) {
                        channelId = channelRawId;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                LogUtils.i("子渠道"+channelId);
                // The keys, channel and device id are stored in CommonInfo before doSDKInit is
                // issued.
                CommonInfo.setClientKeySecret(clientKeySecret);
                CommonInfo.setAccessKeyId(accessKeyId);
                CommonInfo.setChannelId(channelId);

                //初始化接口请求
                ParamInit paramInit = new ParamInit();
                // collectDeviceInfo fills paramInit in place, and the unique ID it produces also
                // becomes the shared device id.
                DeviceInfoUtil.collectDeviceInfo(paramInit, activity);
                CommonInfo.setDeviceId(paramInit.getUniqueID());
                LogUtils.i("初始化接口请求");
                ApiManager.getInstance().doSDKInit(paramInit, new HeyHttpUtils.CallBack() {
                    @Override
                    public void onRequestSuccess(String result) {
                        try {
                            // The heartbeat interval, time switch and guest prompt are stored
                            // before initSuccessOpt runs. A parse error skips all of them and
                            // publishes an init failure instead.
                            ResponseInit responseInit = ResponseJsonUtils.parseResponseInitJson(result);
                            CoralSDK.setHeartInterval(responseInit.getHeartInterval());
                            CoralSDK.setTimeSwitch(responseInit.getTimeSwitch());
                            CoralSDK.setGuestPrompt(responseInit.getGuestPrompt());

                            //初始化成功后的处理
                            CoralSDK.initSuccessOpt();
                            LogUtils.i("初始化成功");
                        } catch (JSONException e) {
                            e.printStackTrace();
                            EventManager.publishInitFailure("SDK初始化结果数据解析失败!");
                            LogUtils.i("初始化失败");
                        }
                    }

                    @Override
                    public void onRequestFailure(ErrorInfo errorInfo) {
                        // A network or server failure publishes the server's tip message as the
                        // init failure reason.
                        EventManager.publishInitFailure(errorInfo.getTipMessage());
                        LogUtils.i("初始化失败");
                    }
                });

            } else {
                LogUtils.i("appId和appSign不能为空,请检查参数");
                ToastUtils.showLong("appId和appSign不能为空,请检查参数");
            }

        }
    }

    /**
     * <pre>
     * 初始化 首先调用的方法  主要初始化sdk初始化
     *
     * </pre>
     */
    @Override
    public void init(Activity activity, SDKParams sdkParams) {

        // The context and crash handler are set up before permissions are requested. initParams is
        // also stored first, because the permission callback reads it.
        SDKContext.initContext(activity);
        SDKContext.updateCurrentGameActivity(activity);
        CrashHandler.getInstance().init(activity);
        initParams = sdkParams;
        // If requesting permissions throws, initialization runs directly, so a permission error
        // does not block init.
        try {
            requestSDKPermission(activity);
        } catch (Exception e) {
            e.printStackTrace();
            initCoral(SDKContext.getCurrentGameActivity(), initParams);
        }
    }


    /**
     * <pre>
     * 登录  再登录之前调用 当账号已经登录 或者本地有上次登录数据
     * </pre>
     */
    @Override
    public synchronized void login(Activity activity, SDKParams sdkParams) {
        // Login takes one of four paths: an already logged-in user gets an immediate success
        // event, a stored token triggers token login, a saved account flagged for auto-login is
        // logged in with its stored credentials, and otherwise the login and registration screen
        // opens.
        SDKContext.updateCurrentGameActivity(activity);
        // 已经登录，则直接返回登录成功事件
        if (CoralUser.isLogin()) {
            LogUtils.e("已经登录===");
            EventManager.publishLoginSuccess();
        } else {
            String token = CoralUser.getLoginToken();
            LogUtils.e("本地token长度"+ token.length());
            // A non-empty stored token is tried before any saved account credentials.
            if (token.length() >0){
                LogUtils.e("使用本地token登录");
                PopupWinLoginProcess popupWinLoginProcess = new PopupWinLoginProcess();
                popupWinLoginProcess.tokenLogin();
            } else {
                if (CoralUser.isExistAccountNeedAutoLogin()) {
                    // 记录当前是注销回来的自动登录
                    CoralSDK.setIsLogoutOpt(true);
                    // The login request is built from the last saved account and forwards whether
                    // its stored password is already SHA-256 hashed.
                    ParamLogin paramLogin = new ParamLogin();
                    paramLogin.setUserFrom("mobile");
                    User lastLoginUser = CoralUser.getLastLoginAccount();
                    paramLogin.setUserName(lastLoginUser.getUserName());
                    paramLogin.setPassword(lastLoginUser.getPassword());
                    paramLogin.setPwdAlreadySHA256(lastLoginUser.isPasswordAlreadySHA256());
                    PopupWinLoginProcess popupWinLoginProcess = new PopupWinLoginProcess();
                    popupWinLoginProcess.showAutoLogin(paramLogin);
                } else {
                    AtyLoginRegister.actionStart(activity);
                }
            }
        }

    }

    /**
     * <pre>
     * 支付 接收商家 支付参数 并且启动支付相关活动
     *
     * </pre>
     */
    @Override
    public void pay(final Activity activity, SDKParams sdkParams) {
        // Reads "PAY_INFO" with a null default, and isPayInfoOk decides whether the order can
        // proceed.
        final PayInfo gamePayInfo = sdkParams.get("PAY_INFO", null);

        boolean isParamOk = CheckTools.isPayInfoOk(gamePayInfo);
        // The flag is reset to false on every pay call, before any validation branch.
        FrgRecharge.isBuyCoins = false;
        if (isParamOk) {
            if (CoralUser.isLogin()){
                // Creates the order on the server and reads data.orderToken from the response. A
                // malformed response is only printed, so no pay page opens and the user sees no
                // message.
                ApiManager.getInstance().doCreateOrder(gamePayInfo, new HeyHttpUtils.CallBack() {
                    @Override
                    public void onRequestSuccess(String result) {
                        try {
                            JSONObject dataJSONObject = new JSONObject(result);
                            JSONObject jsonObject = dataJSONObject.getJSONObject("data");
                            String orderToken = jsonObject.getString("orderToken");
                            LogUtils.i("支付token: "+orderToken);
                            goToH5Pay(activity, orderToken);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                    @Override
                    public void onRequestFailure(ErrorInfo errorInfo) {
                        ToastUtils.showShort(errorInfo.getTipMessage());
                    }
                });

            }else {
                ToastUtils.showShort("请先登录");
            }
        } else {
            // Invalid payment parameters are only logged, with no callback or toast.
            LogUtils.i("检测支付参数是否正确: ");
        }
    }

    /**
     * Posts to the UI thread because it is reached from a network callback. It builds
     * {"orderToken": …, "authToken": current login token}, Base64-encodes it, and appends the
     * result to H5_PAY_URL + "pay/". For order token "abc", the page path is "pay/" followed by
     * the encoding of that JSON.
     */
    public void goToH5Pay(final Activity activity, final String orderToken) {

        HandlerUtil.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                SDKContext.updateCurrentGameActivity(activity);
                JSONObject payJson = new JSONObject();
                try {
                    payJson.put("orderToken",orderToken);
                    payJson.put("authToken", CoralUser.getLoginToken());
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                String payString = Base64Utils.encode(payJson.toString());
                String url = ApiManager.H5_PAY_URL + "pay/"+payString;
                // 支付参数含登录token，日志中不输出
                LogUtils.i("支付Url: "+ApiManager.H5_PAY_URL + "pay/");
                AtyMLH5.actionStart(activity,AtyMLH5.TYPE_WAP_PAY,url);
            }
        });
    }

    /**
     * <pre>
     * 提交信息 必须在登录之后 才能调用  例如登录后的选择区服角色等 启动后
     *
     * </pre>
     */
    @Override
    public synchronized void submitRoleData(Activity activity, SDKParams sdkParams) {
        // Requires login. Type 6 is rejected, then zoneId, zoneName, roleId and roleName are
        // checked in that order, and only the first missing field is reported in a toast.
        SDKContext.updateCurrentGameActivity(activity);
        final UserExtraData userExtraData = sdkParams.get("EXTRA_INFO", null);
        LogUtils.i("提交角色数据: " + userExtraData.toString());

        if (!CoralUser.isLogin()) {
            LogUtils.i("请先登录: ");
        } else {
            if (userExtraData.getType() == 6) {
                LogUtils.i("没有说明同步数据的类型 type");
            } else if (CheckTools.isNullOrEmpty(userExtraData.getZoneId())) {
                ToastUtils.showLong("submitRoleData: zoneId不能为空!");
            } else if (CheckTools.isNullOrEmpty(userExtraData.getZoneName())) {
                ToastUtils.showLong("submitRoleData: zoneName不能为空!");
            } else if (CheckTools.isNullOrEmpty(userExtraData.getRoleId())) {
                ToastUtils.showLong("submitRoleData: roleId不能为空!");
            } else if (CheckTools.isNullOrEmpty(userExtraData.getRoleName())) {
                ToastUtils.showLong("submitRoleData: roleName不能为空!");
            } else {
                // For type 2, the zone name is stored on the current user and persisted with the
                // login info.
                if (userExtraData.getType() == 2) {
                    CoralUser.getCurrentUser().setGameServerName(userExtraData.getZoneName());
                    CoralUser.saveLoginInfo();
                }
                // The collection request runs on its own thread, and its result is not observed
                // here.
                new Thread() {
                    @Override
                    public void run() {
                        ApiManager.getInstance().doDataCollect(userExtraData);
                    }
                }.start();
            }
        }
    }

    /**
     * <pre>
     * 注销账户
     *
     * </pre>
     */
    @Override
    public void logout(Activity activity) {
        SDKContext.updateCurrentGameActivity(activity);

        if (!CoralUser.isLogin()) {
            ToastUtils.showShort("请先登录");
        } else {
            // Logout is delegated to CoralUser with a null argument and false.
            CoralUser.logout(null, false);

        }
    }

    /**
     * <pre>
     * 退出游戏  弹出退出确认提示框
     * </pre>
     */
    @Override
    public void exit(Activity activity, SDKParams sdkParams) {

        // Shows an exit confirmation dialog. The result is reported only through the exit success
        // or exit cancel events.
        SDKContext.updateCurrentGameActivity(activity);
        DialogTip tipDialog = new DialogTip.Builder(activity).setTipContent(SDKContext.getApplication().getString(SDKResUtil.getRescourceId("R.string.coral_tip_exit_game"))).setCallback(new DialogTip.Callback() {
            @Override
            public void onConfirmClicked(DialogBase dialog) {
                // With no logged-in user, exit succeeds at once without a server call.
                if (!CoralUser.isLogin()) { // 已经是注销状态
                    EventManager.publishExitSuccess();
                } else {
                    // The stored token is cleared before the logout request, so the next login
                    // will not try token login.
                    SharedPreferenceManager.getInstance().setLoginToken(null);
                    ApiManager.getInstance().doLogout(new HeyHttpUtils.CallBack() {
                        @Override
                        public void onRequestSuccess(String result) {
                            onComplete();
                        }

                        @Override
                        public void onRequestFailure(ErrorInfo errorInfo) {
                            onComplete();
                        }

                        // Both request outcomes end here, so a failed logout request still clears
                        // the current user and publishes exit success.
                        private void onComplete() {
                            CoralUser.setCurrentUser(null);
                            EventManager.publishExitSuccess();
                        }
                    });
                }
            }

            @Override
            public void onCancelClicked(DialogBase dialog) {
                // Cancel publishes its event and then dismisses the dialog.
                EventManager.publishExitCancel();
                dialog.dismiss();
            }

        }).create();
        tipDialog.show();
    }

    /**
     * <pre>
     * 处理权限请求结果
     *
     * </pre>
     */
    @Override
    public void onRequestPermissionResult(Activity activity, int requestCode, String[] permissions, int[] grantResults) {
        // Forwards the system result to the util, which then calls one of the two permission
        // callbacks below.
        requestPermissionUtil.onRequestPermissionResult(activity, requestCode, permissions, grantResults);
    }

    /**
     * <pre>
     * 请求SDK 需要的所有权限
     *
     * </pre>
     */
    @Override
    public void requestSDKPermission(final Activity activity) {
        SDKContext.updateCurrentGameActivity(activity);
        // Records the activity before the request, since initCoral later reads the current
        // activity from SDKContext.
        requestPermissionUtil.requestSDKAllPermission(activity);
    }


    @Override
    public void execute(Activity activity, SDKParams sdkParams) {
        // Only records the activity and performs no other action.
        SDKContext.updateCurrentGameActivity(activity);
    }


    /**
     * <pre>
     * 获取本地Sid
     *
     * </pre>
     */
    @Override
    public String getSid(){
        // Returns the login token as the sid only while logged in, and null otherwise.
        return CoralUser.isLogin() ? CoralUser.getLoginToken() : null;
    }

    @Override
    public void onRequestPermissionSuccessed() {
        Log.i("CoralSdk", "权限授权结束开始初始化");
        // Grant and denial both lead to initialization, using the activity last recorded in
        // SDKContext and the parameters saved by init.
        initCoral(SDKContext.getCurrentGameActivity(), initParams);
    }

    @Override
    public void onRequestPermissionFailure() {
        Log.i("CoralSdk", "权限授权结束开始初始化");
        // A denied permission still initializes, so missing permissions never block the init
        // request.
        initCoral(SDKContext.getCurrentGameActivity(), initParams);
    }
}
