/*
 * Gates SDK startup behind a consent dialog and handles Android runtime permission requests.
 * requestPermission reads a first-entry flag from SharedPreferenceManager. When the flag is false
 * it shows a DialogPermission whose text carries tappable user-agreement and privacy-policy links
 * built by getContent, and confirming stores true and reports success through the Callback given
 * to the constructor. When the flag is already true, success is reported at once. The static
 * getPermission and checkPermission work against SDKContext's top activity, and
 * onRequestPermissionResult turns the system's grant results into success, or into a pair of tip
 * dialogs leading to the app settings page before reporting either outcome.
 */
package com.garrorel.coralsdk.utils;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.View;

import com.garrorel.coralsdk.core.SDKContext;
import com.garrorel.coralsdk.dao.SharedPreferenceManager;
import com.garrorel.coralsdk.manager.CoralSDK;
import com.garrorel.coralsdk.ui.activity.AtyMLH5;
import com.garrorel.coralsdk.ui.dialog.DialogBase;
import com.garrorel.coralsdk.ui.dialog.DialogPermission;
import com.garrorel.coralsdk.ui.dialog.DialogTip;

import java.util.ArrayList;
import java.util.List;

public class RequestPermissionUtil {

    /**
     * Receiver of every outcome; it may be null, and each call site checks for null before
     * notifying, so with no callback the outcomes are simply dropped.
     */
    private Callback callback;
    public static final int REQUEST_CODE_STORAGE = 1;
    /**
     * Permission set passed on by requestSDKAllPermission.
     */
    private static final String[] permissions = new String[]{//申请的权限
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.INTERNET,
            Manifest.permission.READ_PHONE_STATE,
    };

    /**
     * Requests a fixed group from the current top activity, and skips the system prompt when every
     * permission in that group is already granted. REQUEST_CODE_STORAGE selects the storage group
     * (read and write external storage plus internet). Any other value selects phone state alone.
     * For example, getPermission(2) asks only for READ_PHONE_STATE.
     */
    public static void getPermission(int requestType) {
        String[] permission;
        if (requestType == REQUEST_CODE_STORAGE) {
            permission = new String[]{//1 申请的权限
                    Manifest.permission.READ_EXTERNAL_STORAGE,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE,
                    Manifest.permission.INTERNET,
            };
        } else {
            permission = new String[]{Manifest.permission.READ_PHONE_STATE};
        }
        if (!checkPermission(permission)) {
            ActivityCompat.requestPermissions(SDKContext.getTopActivity(), permission, REQUEST_CODE_STORAGE);
        }
    }

    /**
     * Returns true only if every listed permission is granted to SDKContext's top activity,
     * stopping at the first one that is not; an empty array yields true because the loop never
     * runs.
     */
    public static boolean checkPermission(String[] permissions) {
        for (String permission : permissions) {//挨个遍历判断是否有某个权限
            if (ActivityCompat.checkSelfPermission(SDKContext.getTopActivity(), permission) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    /**
     * The callback is kept for the life of this instance and is shared by the consent dialog and
     * by onRequestPermissionResult.
     */
    public RequestPermissionUtil(Callback callback) {
        this.callback = callback;
    }

    public void requestSDKAllPermission(Activity activity) {
        requestPermission(activity, permissions);
    }

    /**
     * Chooses by the stored first-entry flag. False means consent has not been given yet, so the
     * consent dialog is shown and the outcome arrives later from its buttons. True reports success
     * immediately without showing anything.
     */
    public void requestPermission(Activity activity, String... permissions) {
        boolean isFirst = SharedPreferenceManager.getInstance().getIsFirstEnterApp();
        if (!isFirst) {
            permissionDialog(false, activity, null);
        } else {
            if (callback != null)
                callback.onRequestPermissionSuccessed();
        }
    }

    /**
     * Builds and shows the consent dialog with the styled text from getContent. Confirming reports
     * success. Cancelling ends the app's own process. Failure is reported from cancel only when
     * isToPermission is true, and requestPermission passes false.
     */
    private void permissionDialog(boolean isToPermission, Activity activity, String[] temp) {
        DialogPermission dialogPermission = new DialogPermission.Builder(activity).setTipContent(getContent(activity))
                .setCallback(new DialogPermission.Callback() {
                    @Override
                    public void onConfirmClicked(DialogBase dialog) {
                        // Stored before dismissing, so that later requestPermission calls take the
                        // immediate-success branch and never show this dialog again.
                        SharedPreferenceManager.getInstance().setIsFirstEnterApp(true);
                        dialog.dismiss();
                        if (callback != null)
                            callback.onRequestPermissionSuccessed();
                    }

                    @Override
                    public void onCancelClicked(DialogBase dialog) {
                        android.os.Process.killProcess(android.os.Process.myPid());
                        dialog.dismiss();
                        if (callback != null && isToPermission)
                            callback.onRequestPermissionFailure();
                    }
                })
                .create();
        dialogPermission.show();
    }

    /**
     * Locates the two bracketed titles in the fixed text and gives each the same highlight colour
     * plus a textClick span tagged "user" or "privacy". Each span runs from the title's index to
     * index plus the title's length, so the whole title, brackets included, is clickable. indexOf
     * returns -1 if a title is missing from the text, and setSpan rejects that, so the text and
     * the searched titles must be changed together.
     */
    private SpannableStringBuilder getContent(Activity activity) {
        String dialogContent = "欢迎使用示例游戏，我们非常重视个人信息和隐私保护，在使用示例游戏前请详细阅读并同意《用户协议》和《隐私政策》。\n为了给您提供良好的游戏体验，我们会向您申请部分必要的敏感权限，您可以选择同意或拒绝本相应权限的申请，如果您选择拒绝可能会导致游戏中部分功能体验异常，敏感权限包括:";
        int userIndex = dialogContent.indexOf("《用户协议》");
        int privacyIndex = dialogContent.indexOf("《隐私政策》");
        SpannableStringBuilder dialogContentStyle = new SpannableStringBuilder(dialogContent);
        dialogContentStyle.setSpan(new ForegroundColorSpan(Color.parseColor("#D6AE71")), userIndex, userIndex + "《用户协议》".length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        dialogContentStyle.setSpan(new textClick(activity, "user"), userIndex, userIndex + "《用户协议》".length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        dialogContentStyle.setSpan(new ForegroundColorSpan(Color.parseColor("#D6AE71")), privacyIndex, privacyIndex + "《隐私政策》".length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        dialogContentStyle.setSpan(new textClick(activity, "privacy"), privacyIndex, privacyIndex + "《隐私政策》".length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        return dialogContentStyle;
    }

    /**
     * Click span for one agreement link; mName selects which page onClick opens.
     */
    private static class textClick extends ClickableSpan {
        private Activity mActivity;
        private String mName;

        public textClick(Activity activity, String name) {
            this.mActivity = activity;
            this.mName = name;
        }

        @Override
        public void updateDrawState(@NonNull TextPaint ds) {
            // Replaces the default link look with no underline and the same colour as the
            // ForegroundColorSpan, so the links read as highlighted text.
            ds.setUnderlineText(false);
            ds.setColor(Color.parseColor("#D6AE71"));
        }

        @Override
        public void onClick(@NonNull View widget) {
            Log.v("textClick", "onClick " + mName);
            int screenWidth = DeviceInfoUtil.getScreenWidth();
            int screenHeight = DeviceInfoUtil.getScreenHeight();
            Log.v("textClick", "screenWidth " + screenWidth);
            Log.v("textClick", "screenHeight " + screenHeight);
            // Orientation is inferred from the current screen size and stored on CoralSDK before
            // the page opens. A square screen counts as landscape; 1080 wide by 2340 high gives
            // portrait.
            if (screenHeight > screenWidth) {
                CoralSDK.setIsLandscape(false);
            } else {
                CoralSDK.setIsLandscape(true);
            }
            // Both names open AtyMLH5 with the same TYPE_USER_PROTOCOL type and differ only in the
            // page address; any other name opens nothing.
            if (mName.equals("user"))
                AtyMLH5.actionStart(mActivity, AtyMLH5.TYPE_USER_PROTOCOL, "https://m.game-portal.example/protocol/user_protocol.html");
            if (mName.equals("privacy"))
                AtyMLH5.actionStart(mActivity, AtyMLH5.TYPE_USER_PROTOCOL, "https://m.game-portal.example/protocol/user_secret_protocol.html");
        }
    }

    /**
     * 授权结果
     *
     * @param activity
     * @param requestCode
     * @param permissions
     * @param grantResults
     */
    public void onRequestPermissionResult(final Activity activity, int requestCode, String[] permissions, int[] grantResults) {
        // Below Android M nothing runs, and the Callback receives no outcome from this call.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            LogUtils.i("requestCode: " + requestCode);
            boolean grant;
            //申请授权的结果中权限授权结果的展示
            for (int i = 0; i < permissions.length; i++) {
                // Pairs each permission with the grant result at the same index, for logging only.
                LogUtils.i("permission: " + permissions[i] + " 授权结果:" + (grantResults[i] == PackageManager.PERMISSION_GRANTED));
            }

            // One denial fails the whole request. An empty grantResults (an interrupted request)
            // is no grant.
            grant = grantResults.length > 0;
            for (int result : grantResults) {
                if (result != PackageManager.PERMISSION_GRANTED) {
                    grant = false;
                    break;
                }
            }

            // Success goes straight to the callback. On any denial the user is asked whether to
            // open settings. Choosing to go there opens the app details page and immediately shows
            // a second dialog asking whether permission was granted. That answer alone, not a
            // fresh permission check, decides between success and failure. Declining the first
            // dialog reports failure.
            if (grant) {
                if (callback != null)
                    callback.onRequestPermissionSuccessed();
            } else {
                //弹框中提示用户打开设置
                openAuthTipDialog(activity, new DialogTip.Callback() {
                    @Override
                    public void onConfirmClicked(DialogBase dialog) {
                        dialog.dismiss();
                        //前往授权
                        openAppSetting(activity);
                        // Shown over the same activity right after the settings screen is started,
                        // so it is waiting when the user comes back.
                        openAuthResultDialog(activity, new DialogTip.Callback() {
                            @Override
                            public void onConfirmClicked(DialogBase dialog) {
                                dialog.dismiss();
                                if (callback != null)
                                    callback.onRequestPermissionSuccessed();
                            }

                            @Override
                            public void onCancelClicked(DialogBase dialog) {
                                dialog.dismiss();
                                if (callback != null)
                                    callback.onRequestPermissionFailure();
                            }
                        });
                    }

                    @Override
                    public void onCancelClicked(DialogBase dialog) {
                        dialog.dismiss();
                        if (callback != null)
                            callback.onRequestPermissionFailure();
                    }
                });
            }
        }
    }

    /**
     * [打开应用的详细设置页面]
     */
    private static void openAppSetting(Activity activity) {
        // Opens the system application details screen for this package, where permissions can be
        // granted by hand. The data URI has the form package:<package name>.
        Intent intent = new Intent();
        intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        Log.d("CORAL_SDK", "getPackageName(): " + activity.getPackageName());
        Uri uri = Uri.fromParts("package", activity.getPackageName(), null);
        intent.setData(uri);
        activity.startActivity(intent);
    }

    /**
     * 授权提示
     *
     * @param activity
     * @param callback
     */
    private static void openAuthTipDialog(Activity activity, DialogTip.Callback callback) {
        // Confirm is the go-to-settings button and cancel the refuse button; the caller's callback
        // decides what each one does.
        DialogTip dialogTip = new DialogTip.Builder(activity)
                .setTipContent("应用需要一些必要权限,否则可能无法进行正常的游戏,是否去打开设置进行授权?")
                .setCancelBtnText("拒绝")
                .setConfirmBtnText("去授权")
                .setCallback(callback)
                .create();
        dialogTip.show();
    }

    /**
     * 授权结果提示
     *
     * @param activity
     * @param callback
     */
    private static void openAuthResultDialog(Activity activity, DialogTip.Callback callback) {
        // Confirm stands for the user saying permission was granted, and cancel for the user
        // saying it was not.
        DialogTip dialogTip = new DialogTip.Builder(activity)
                .setTipContent("您的授权结果?")
                .setCancelBtnText("未授权")
                .setConfirmBtnText("已授权")
                .setCallback(callback)
                .create();
        dialogTip.show();
    }

    /**
     * 查找未被授权的权限
     *
     * @param activity
     * @param permission
     * @return
     */
    private static List<String> findDeniedPermissions(Activity activity, String... permission) {
        // Collects each permission not granted to activity, keeping input order. Below Android M
        // the check is skipped, so the list comes back empty.
        List<String> denyPermissions = new ArrayList<>();
        for (String value : permission) {
            LogUtils.i("需要申请的权限: " + value);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                if (activity.checkSelfPermission(value) != PackageManager.PERMISSION_GRANTED) {
                    denyPermissions.add(value);
                    LogUtils.i("授权情况: " + "false");
                } else {
                    LogUtils.i("授权情况: " + "true");
                }
            }
        }
        return denyPermissions;
    }

    /**
     * Receives the outcome of the consent dialog and of onRequestPermissionResult.
     */
    public interface Callback {
        /**
         * 权限获取成功
         */
        void onRequestPermissionSuccessed();

        /**
         * 权限获取失败
         */
        void onRequestPermissionFailure();

    }
}
