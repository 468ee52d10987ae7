/*
 * Tracks the logged-in user in one static field, and derives account checks from it and from
 * CoralSDK's flags. Login completion runs through afterLoginSuccessedOperation, called directly or
 * after the bind-phone or authentication dialogs close. It starts the heartbeat, tells the game,
 * saves login info and shows the floating window, then checks overlay permission. Logout asks the
 * server first and then always runs the same local cleanup: stop the heartbeat, clear the token
 * and user, publish events and hide the floating window. Account history is kept through
 * SharedPreferenceManager, plus an encrypted file list. HeyHttpUtils.dialogTips is shared state
 * that keeps a second authentication dialog from opening while one is showing.
 */
package com.garrorel.coralsdk.manager;

import android.annotation.TargetApi;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.text.TextUtils;

import com.garrorel.coralsdk.ben.BenGift;
import com.garrorel.coralsdk.core.SDKContext;
import com.garrorel.coralsdk.dao.SharedPreferenceManager;
import com.garrorel.coralsdk.net.ApiManager;
import com.garrorel.coralsdk.net.ErrorInfo;
import com.garrorel.coralsdk.net.HeyHttpUtils;
import com.garrorel.coralsdk.ui.dialog.DialogAuth;
import com.garrorel.coralsdk.ui.dialog.DialogBase;
import com.garrorel.coralsdk.ui.dialog.DialogBindPhone;
import com.garrorel.coralsdk.ui.dialog.DialogBindPhoneTip;
import com.garrorel.coralsdk.ui.dialog.DialogTip;
import com.garrorel.coralsdk.ui.flow.FlowManager;
import com.garrorel.coralsdk.user.User;
import com.garrorel.coralsdk.utils.CheckTools;
import com.garrorel.coralsdk.utils.DESUtils;
import com.garrorel.coralsdk.utils.DeviceInfoUtil;
import com.garrorel.coralsdk.utils.FileUtils;
import com.garrorel.coralsdk.utils.HandlerUtil;
import com.garrorel.coralsdk.utils.HeartTask;
import com.garrorel.coralsdk.utils.LogUtils;
import com.garrorel.coralsdk.utils.SDKTools;
import com.garrorel.coralsdk.utils.ToastUtils;

import java.io.File;
import java.util.LinkedList;
import java.util.List;

import javax.crypto.IllegalBlockSizeException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CoralUser {

    /**
     * Null means nobody is logged in; isLogin tests this field directly rather than going through
     * getCurrentUser.
     */
    private static User currentUser = null;

    /**
     * 获取当前登录的用户
     *
     * @return
     */
    public static User getCurrentUser() {
        if (currentUser == null) {
            LogUtils.e("currentUser是null");
            // Returns a new empty User instead of null, so chained getters still work. Anything
            // set on this placeholder is not stored in currentUser.
            return new User();
        }
        return currentUser;
    }

    /**
     * 设置当前登录的用户
     *
     * @param currentUser
     */
    public static void setCurrentUser(User currentUser) {
        CoralUser.currentUser = currentUser;
    }

    /**
     * 判断是否有用户登录
     * @return
     */
    public static boolean isLogin() {
        return null != currentUser;
    }

    /**
     * 判断当前登录用户是否可以设置自动登录
     * @return
     */
    public static boolean isCanSetAutoLogin() {
        // Auto-login is refused in three cases: a third-party account with no phone, a guest
        // account, or an account with no password. Because isThirdLogin returns false, only the
        // guest and empty-password checks can refuse it.
        boolean isNotCanSet = (isThirdLogin() && !isBindPhone())
                || isTrusteeAccount()
                || TextUtils.isEmpty(CoralUser.getCurrentUser().getPassword());

        return !isNotCanSet;
    }

    /**
     * 设置随心页面设置新密码功能是否显示
     * 已绑定手机号 && 没有密码的情况下（密码为空时）才显示设置密码功能
     * @return
     */
    public static boolean isCanSetNewPassword() {
        return isBindPhone() && TextUtils.isEmpty(CoralUser.getCurrentUser().getPassword());
    }

    /**
     * 当前登录的用户是否是游客账号
     *
     * @return
     */
    public static boolean isTrusteeAccount() {
        return CoralUser.getCurrentUser().isTrusteeAccount();
    }

    /**
     * 判断当前登录的用户是否是第三方账号
     *
     * @return
     */
    public static boolean isThirdLogin() {
        // Returns false for every user.
        return false;
    }

    /**
     * 判断当前登录的用户是否是绑定手机号
     *
     * @return
     */
    public static boolean isBindPhone() {
        return !CheckTools.isNullOrEmpty(CoralUser.getCurrentUser().getPhoneNumber());
    }

    /**
     * 判断用户是否需要强制或主动实名认证
     *
     * @return
     */
    public static boolean isNeedCertification() {
        // Only states 0 and 3 need certification; 1 (in progress) and 2 (complete) do not.
        return CoralSDK.getRealNameVerifyState() == 0 ||
                CoralSDK.getRealNameVerifyState() == 3;
    }

    /**
     * 是否需要显示绑定手机号提示
     *
     * @return
     */
    public static boolean isNeedShowBindPhoneTip() {
        return !isBindPhone();
    }

    /**
     * 查询是否有存在的账号密码需要自动登陆
     *
     * @return
     */
    public static boolean isExistAccountNeedAutoLogin() {
        // After a logout in this process, auto-login stays off until CoralSDK's logout flag is set
        // back to false.
        if (CoralSDK.isLogoutOpt()) {
            return false;
        }

        User lastLoginUser = getLastLoginAccount();

        if (lastLoginUser != null) {
            boolean isNeedAutoFlag = SharedPreferenceManager.getInstance().isAutoLogin(lastLoginUser.getUserName());
            // Both conditions are needed: the stored auto-login flag for that username, and a
            // non-empty stored password.
            if (isNeedAutoFlag && !TextUtils.isEmpty(lastLoginUser.getPassword())) {
                return true;
            }
        }
        return false;
    }

    /**
     * 判断最近一次登录方式是否是「快速登陆」（手机号）
     *
     * @return
     */
    public static boolean isCmcCodeLastLogin() {
        User lastLoginUser = getLastLoginAccount();
        // A quick (phone code) login is recognised by a phone number being stored without a
        // password.
        return (lastLoginUser != null)
                && !TextUtils.isEmpty(lastLoginUser.getPhoneNumber())
                && TextUtils.isEmpty(lastLoginUser.getPassword());
    }

    /**
     * 清空注销后需要销毁的数据、并重置一些信息
     */
    private static void doActionAfterLogout(final String customTip, final boolean isExitGame) {
        // Both logout paths end here, whatever the server answered. The heartbeat is stopped and
        // the stored token cleared before the user is set to null and the logout event is
        // published.
        HeartTask.close();
        //销毁sharedPreferences内的token
        SharedPreferenceManager.getInstance().setLoginToken(null);
        CoralSDK.setIsLogoutOpt(true); // 表示注销
        CoralUser.setCurrentUser(null);// 销毁用户信息
        EventManager.publishLogoutSuccess(customTip); // 通知游戏注销成功

        if (isExitGame) { // 如果是游戏退出后触发的注销，则退出
            // Only for logouts caused by exiting the game. The exit event is scheduled with a 100
            // ms delay after the logout event has been posted.
            HandlerUtil.runOnUiThreadDelayed(new Runnable() {
                @Override
                public void run() {
                    EventManager.publishExitSuccess();
                }
            }, 100);
        }

        HandlerUtil.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Failures while hiding the floating window are caught and printed, so they cannot
                // break the rest of logout.
                try {
                    FlowManager.getInstance()
                            .hide(SDKContext.getCurrentGameActivity());
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * 注销 (自定义回调提示)
     *
     * @param isExitGame 用于退出游戏
     */
    public static void logout(final String customTip, final boolean isExitGame) {
        // A logged-in user gets a server logout first, and local cleanup runs on both success and
        // failure. A network error therefore still leaves the client logged out.
        if (CoralUser.isLogin()) {
            ApiManager.getInstance().doLogout(new HeyHttpUtils.CallBack() {
                @Override
                public void onRequestSuccess(String msg) {
                    doActionAfterLogout(customTip, isExitGame);
                }

                @Override
                public void onRequestFailure(ErrorInfo errorInfo) {
                    doActionAfterLogout(customTip, isExitGame);
                }
            });
        } else {
            LogUtils.e("重新登录===================");
            // With no user there is nothing to log out on the server, so only the local cleanup
            // runs.
            doActionAfterLogout(customTip, isExitGame);

        }
    }

    /**
     * 登录成功后的操作
     */
    public static void afterLoginSuccessedOperation() {
        // While an account switch is in progress, the whole sequence is skipped. Otherwise the
        // steps run in order: start the heartbeat with CoralSDK's interval (at least 5), publish
        // login success, record the login time, save login info, then load the gift list.
        if (!CoralSDK.isHasSwitchOpt()) { // 表示未发生切换

            // 初始化心跳包定时器
            HeartTask.getInstance().initTask(CoralSDK.getHeartInterval());

            // 给游戏服通知登录成功
            EventManager.publishLoginSuccess();
            // 记录登录时间
            CoralUser.getCurrentUser().setRecentlyLoginTime(System.currentTimeMillis());

            // 保存当前用户登陆信息至本地
            CoralUser.saveLoginInfo();

            // 加载礼品码
            BenGift.firstLoadGiftList();
            // Shown before the permission check, so the floating window is requested even when
            // overlay permission is missing.
            FlowManager.getInstance()
                    .show(SDKContext.getCurrentGameActivity());

            // On API 23 and above the check uses Settings.canDrawOverlays and offers a dialog.
            // Below that it uses SDKTools.getAppOps and only shows a toast, and only when the
            // stored preference asks for the tip.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                if (!Settings.canDrawOverlays(SDKContext.getCurrentGameActivity())) {
                    // 跳转到系统中悬浮窗授权界面
                    final DialogTip dialogPermissionTip = new DialogTip.Builder(SDKContext.getCurrentGameActivity())
                            .setTipContent("你尚未开启悬浮窗,会影响游戏功能正常运作,请将应用\"悬浮窗/在其他应用的上层显示\"权限开启")
                            .setConfirmBtnText("去开启")
                            .setCancelBtnText("拒绝")
                            .setCallback(new DialogTip.Callback() {
                                // This callback is only created inside the API 23+ branch, which
                                // matches the target API given here.
                                @TargetApi(Build.VERSION_CODES.M)
                                @Override
                                public void onConfirmClicked(DialogBase dlg) {
                                    // 去开启
                                    Intent intent = new Intent(Settings
                                            .ACTION_MANAGE_OVERLAY_PERMISSION, Uri
                                            .parse("package:" + DeviceInfoUtil.getPackageName()));
                                    // Opens the system overlay-permission screen for this app's
                                    // package, then closes the tip dialog.
                                    SDKContext.getCurrentGameActivity().startActivity(intent);
                                    dlg.dismissOriginal();
                                }

                                @Override
                                public void onCancelClicked(DialogBase dlg) {
                                    dlg.dismissOriginal();
                                }
                            })
                            .create();
                    dialogPermissionTip.show();
                }
            } else {
                // 如果需要提示悬浮窗权限
                if (SharedPreferenceManager.getInstance().isTipWindowPermission() && !SDKTools
                        .getAppOps(SDKContext.getApplication()))
                    ToastUtils.showLong("检测到没有悬浮窗权限!请在设置打开");
            }
        }
    }

    /**
     * 持久化用户登录信息
     */
    public static void saveLoginInfo() {
        // 保存成功登录账号历史记录队列
        SharedPreferenceManager.getInstance().saveLastLoginAccount();
    }

    /**
     * 保存成功登录账号历史记录队列
     *
     * @throws Exception
     */
    private synchronized static void saveLoginAccountToCommonList() throws Exception {
        // Synchronized so that two calls cannot interleave the read, filter and write of the same
        // file.
        File fileAccountInfo = new File(SDKTools.getSDKPlatformCommonDir(), "common.info.coral");

        if (!fileAccountInfo.exists())
            fileAccountInfo.createNewFile();

        try {
            // An empty file counts as an empty JSON array. Any other content is DES-decrypted
            // before it is parsed.
            String oldAccountJson = FileUtils.readFile(fileAccountInfo.getAbsolutePath(), "utf-8").toString();
            if (TextUtils.isEmpty(oldAccountJson))
                oldAccountJson = "[]";
            else
                oldAccountJson = new DESUtils().decrypt(oldAccountJson);

            User user = CoralUser.getCurrentUser();
            JSONArray jsonArray = new JSONArray(oldAccountJson);

            LinkedList<JSONObject> listResult = new LinkedList<>();

            // 过滤掉当前玩家之前登录的记录
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject jsonObject = jsonArray.getJSONObject(i);
                // Keeps only entries with a non-empty username that differs from the current
                // user's, so entries with a blank name are dropped too. Example: stored [a, b, c]
                // with current user b gives [a, c], and b is then appended to give [a, c, b].
                if (!(TextUtils.isEmpty(jsonObject.optString("username")) || jsonObject.getString("username").equals(user.getUserName())))
                    listResult.addLast(jsonObject);
            }

            JSONObject jsonObject = new JSONObject();
            jsonObject.put("username", user.getUserName());
            // The current user always goes at the end, so the newest login is the last entry in
            // the file.
            listResult.addLast(jsonObject);

            JSONArray newJsonArray = new JSONArray();

            for (int i = 0; i < listResult.size(); i++)
                newJsonArray.put(i, listResult.get(i));

            String newAccountJson = newJsonArray.toString();
            FileUtils.writeFile(fileAccountInfo.getAbsolutePath(), new DESUtils().encrypt(newAccountJson));
        } catch (JSONException e) {
            e.printStackTrace();
            // A file that cannot be parsed, or that fails to decrypt because of its block size, is
            // deleted, so the next save starts from an empty list.
            FileUtils.deleteFile(fileAccountInfo.getAbsolutePath());
        } catch (IllegalBlockSizeException e) {
            e.printStackTrace();
            FileUtils.deleteFile(fileAccountInfo.getAbsolutePath());
        }
    }

    public static void removeLoginInfo(User user) {
        // Clears only the saved account list entry; removeAllLoginInfo also removes the history
        // entry.
        SharedPreferenceManager.getInstance().removeFromAccountList(user);
    }

    public static void removeAllLoginInfo(User user) {
        // 删除登陆列表：存储的密码、自动登录状态等...
        SharedPreferenceManager.getInstance().removeFromAccountList(user);
        // 删除登陆记录列表：用户id等...
        SharedPreferenceManager.getInstance().removeFromHistoryAccountList(user);
    }

    /**
     * 获取最近一次登录的账号
     *
     * @return
     */
    public static User getLastLoginAccount() {
        List<User> listUser = getLoginInfoList();

        LogUtils.i("最近登录列表: " + (listUser == null ? null : listUser.toString()));

        // A null or empty list gives null; otherwise the first entry is taken as the most recent
        // login.
        return (listUser != null && listUser.size() > 0) ? listUser.get(0) : null;
    }

    /**
     * 返回已登录账号历史记录列表
     *
     * @return
     */
    public static List<User> getLoginInfoList() {
        return SharedPreferenceManager.getInstance().getLoginAccountList();
    }

    /**
     * The login flow finishes either way. Cancel continues straight to
     * afterLoginSuccessedOperation. Confirm opens the bind dialog 500 ms after this tip closes,
     * and both outcomes of that dialog also continue the flow.
     */
    public static void showBindPhoneTip() {
        HandlerUtil.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                DialogBindPhoneTip dialogBindPhoneTip = new DialogBindPhoneTip(SDKContext.getCurrentGameActivity(), new DialogBindPhoneTip.Callback() {
                    @Override
                    public void onConfirmClicked(Dialog dlg) {
                        dlg.dismiss();
                        HandlerUtil.runOnUiThreadDelayed(new Runnable() {
                            @Override
                            public void run() {
                                showBindPhoneDialog();
                            }
                        }, 500);
                    }

                    @Override
                    public void onCancelClicked(Dialog dlg) {
                        dlg.dismiss();

                        afterLoginSuccessedOperation();
                    }
                });
                dialogBindPhoneTip.show();
            }
        });
    }

    private static void showBindPhoneDialog() {
        DialogBindPhone dialogBindPhone = new DialogBindPhone(SDKContext.getCurrentGameActivity(), new DialogBindPhone.Callback() {
            @Override
            public void onBindPhoneSuccessed(Dialog dlg) {
                dlg.dismiss();
                // A successful bind and a cancel both continue with the post-login steps.
                afterLoginSuccessedOperation();
            }

            @Override
            public void onCancelBtnClicked(Dialog dlg) {
                dlg.dismiss();
                afterLoginSuccessedOperation();
            }
        });
        dialogBindPhone.show();
    }

    /**
     * 获取 登陆 token
     * @return
     */
    public static String getLoginToken() {
        User user = CoralUser.getCurrentUser();

        // Prefers the in-memory token and falls back to the persisted one when the current user's
        // token is null. That includes the placeholder user returned when nobody is logged in.
        return user.getToken() == null ? SharedPreferenceManager.getInstance().getLoginToken() : user.getToken();
    }

    /**
     * 显示健康认证窗口
     *
     * @param force       显示默认不可关闭的认证
     * @param afterLogin  认证结束后是否继续执行登录成功后的操作
     */
    public static void showAuthenticationDialog(final boolean force, final boolean afterLogin) {
        // HeyHttpUtils.dialogTips stays true while the authentication dialog or its guest-prompt
        // follow-up is open, so repeated calls return without opening another dialog. Each closing
        // path sets it back to false.
        if (!HeyHttpUtils.dialogTips) {
            HeyHttpUtils.dialogTips = true;
            DialogAuth dialogAuth = new DialogAuth(SDKContext.getCurrentGameActivity(), force, new DialogAuth.Callback() {
                @Override
                public void onAuthSuccessed(Dialog dlg) {
                    dlg.dismiss();
                    HeyHttpUtils.dialogTips = false;
                    // afterLogin decides whether closing the dialog after success continues the
                    // login sequence.
                    if(afterLogin){
                        afterLoginSuccessedOperation();
                    }
                }

                @Override
                public void onCancelBtnClicked(Dialog dlg) {
                    dlg.dismiss();
                    // Cancelling has three outcomes. An optional dialog during login shows the
                    // guest prompt. A forced dialog clears the user and logs out. An optional
                    // dialog outside login only releases the guard.
                    if(!force&&afterLogin) {
                        final DialogTip dialogGuestPrompt = new DialogTip.Builder(SDKContext.getCurrentGameActivity())
                                .setTipContent(CoralSDK.getGuestPrompt())
                                .setConfirmBtnText("去认证")
                                .setCancelBtnText("知道了")
                                .setCallback(new DialogTip.Callback() {
                                    @Override
                                    public void onConfirmClicked(DialogBase dlg) {
                                        // The guard must be cleared before reopening, otherwise
                                        // the recursive call would return at once without showing
                                        // anything.
                                        HeyHttpUtils.dialogTips = false;
                                        dlg.dismiss();
                                        //去认证再次打开认证弹窗
                                        showAuthenticationDialog(force, afterLogin);
                                    }

                                    @Override
                                    public void onCancelClicked(DialogBase dlg) {
                                        dlg.dismiss();
                                        HeyHttpUtils.dialogTips = false;
                                        //继续登录成功后的流程
                                        afterLoginSuccessedOperation();
                                    }
                                })
                                .create();
                        dialogGuestPrompt.show();
                    }else{
                        HeyHttpUtils.dialogTips = false;
                        if(force) {
                            // The user is cleared first, so isLogin is false and logout skips the
                            // server request and runs only the local cleanup.
                            setCurrentUser(null);
                            logout(null, false);
                        }
                    }
                }
            });
            dialogAuth.show();
        }
    }
}
