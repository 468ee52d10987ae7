/*
 * Shows support contacts. initView starts a service request, and the phone, QQ and WeChat values
 * from its response are stored in fields and written to the text views on the UI thread. Until
 * that response arrives, or if it fails, the phone and QQ taps do nothing because their values are
 * empty, while the WeChat tap passes wxLink as it stands. The copy button fetches game and role
 * info and puts a formatted summary on the clipboard. The phone option is gated by the
 * READ_PHONE_STATE permission, with permission requests throttled to one every three days. Unlike
 * the other dialogs it stays cancelable, and the close icon dismisses it directly.
 */
package com.garrorel.coralsdk.ui.dialog;

import android.Manifest;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.garrorel.coralsdk.net.ApiManager;
import com.garrorel.coralsdk.net.ErrorInfo;
import com.garrorel.coralsdk.net.HeyHttpUtils;
import com.garrorel.coralsdk.utils.HandlerUtil;
import com.garrorel.coralsdk.utils.LogUtils;
import com.garrorel.coralsdk.utils.RequestPermissionUtil;
import com.garrorel.coralsdk.utils.SDKResUtil;
import com.garrorel.coralsdk.utils.SharedPreferenceUtil;
import com.garrorel.coralsdk.utils.ToastUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class DialogContact extends DialogBase implements View.OnClickListener {

    private ImageView closeImage;
    private TextView phoneText, copyClick, qqText;
    private LinearLayout phoneClick, qqClick, wxClick;
    private Callback callback;
    private String phoneValue;
    private String qqValue;
    /**
     * phoneValue, qqValue and wxLink stay null until getContact's response is parsed; optString
     * turns missing keys into empty strings.
     */
    private String wxLink;

    public DialogContact(@NonNull Context context, Callback callback) {
        super(context, SDKResUtil.getStyle("coral_dialogBase"));
        this.callback = callback;
        setContentView(SDKResUtil.getLayout("coral_dialog_contact"));
        initView();
    }

    /*初始化点击事件*/
    private void initView() {
        View view = getWindow().getDecorView();
        this.phoneText = (TextView) view.findViewById(SDKResUtil.getId("contact_phone_value"));
        this.qqText = (TextView) view.findViewById(SDKResUtil.getId("contact_qq_value"));
        this.copyClick = (TextView) view.findViewById(SDKResUtil.getId("contact_copy"));
        this.phoneClick = (LinearLayout) view.findViewById(SDKResUtil.getId("contact_by_phone"));
        this.qqClick = (LinearLayout) view.findViewById(SDKResUtil.getId("contact_by_qq"));
        this.wxClick = (LinearLayout) view.findViewById(SDKResUtil.getId("contact_by_wx"));
        this.closeImage = (ImageView) view.findViewById(SDKResUtil.getId("contact_close"));

        this.copyClick.setOnClickListener(this);
        this.phoneClick.setOnClickListener(this);
        this.qqClick.setOnClickListener(this);
        this.wxClick.setOnClickListener(this);
        this.closeImage.setOnClickListener(this);

        getContact();
    }

    /**
     * Called once during construction. A failure is ignored, which leaves the layout's default
     * text and the values empty.
     */
    private void getContact() {
        ApiManager.getInstance().doGetService(new HeyHttpUtils.CallBack() {
            @Override
            public void onRequestSuccess(String result) {
                try {
                    JSONObject res = new JSONObject(result).optJSONObject("data");
                    if (res != null) {
                        qqValue = res.optString("qq");
                        phoneValue = res.optString("phone");
                        wxLink = res.optString("weChat");
                        // View updates are posted to the UI thread, and an empty value leaves the
                        // layout's text as it is.
                        HandlerUtil.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                if (!TextUtils.isEmpty(qqValue)) {
                                    qqText.setText(qqValue);
                                }
                                if (!TextUtils.isEmpty(phoneValue)) {
                                    phoneText.setText(phoneValue);
                                }
                            }
                        });
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onRequestFailure(ErrorInfo errorInfo) {
            }
        });
    }

    /**
     * Fetched fresh on every copy tap; a failed request shows nothing to the user.
     */
    private void getGameInfo() {
        ApiManager.getInstance().doGameInfo(new HeyHttpUtils.CallBack() {
            @Override
            public void onRequestSuccess(String result) {
                try {
                    LogUtils.e(result);
                    final JSONObject res = new JSONObject(result).optJSONObject("data");
                    if (res != null) {
                        HandlerUtil.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                String gameName = res.optString("gameName");
                                String userName = res.optString("userName");
                                String userId = res.optString("userId");
                                String zoneName = res.optString("zoneName");
                                String roleId = res.optString("roleId");
                                String roleName = res.optString("roleName");

                                // optString turns missing keys into empty strings, so every line
                                // still appears, just with a blank value.
                                String copyValue = "您好，我玩的游戏是《" + gameName + "》\n账号：" + userName + "\n用户ID：" + userId + "\n区服：" + zoneName + "\n角色名：" + roleName+"\n角色id："+roleId;
                                ClipboardManager clip = (ClipboardManager) getContext().getSystemService(Context.CLIPBOARD_SERVICE);
                                ClipData clipData = ClipData.newPlainText("Label", copyValue);
                                clip.setPrimaryClip(clipData);
                                ToastUtils.showShort("复制成功!");
                            }
                        });
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onRequestFailure(ErrorInfo errorInfo) {
            }
        });
    }

    @Override
    public void onClick(View v) {


        if (v == this.copyClick) {
            getGameInfo();
        } else if (v == this.phoneClick) {
            String[] permissionsList =  new String[]{Manifest.permission.READ_PHONE_STATE};
            // With the permission held, a tap forwards the phone number only once it has loaded.
            if (RequestPermissionUtil.checkPermission(permissionsList)) {
                if (callback != null && !TextUtils.isEmpty(phoneValue)) {
                    callback.contactByPhone(phoneValue);
                }
            }else {
                // The last request time is stored in seconds, and the default of 0 means the first
                // tap always requests.
                long saveTime=SharedPreferenceUtil.getLong("KEY_REQUEST_PHONE",0L);
                // 60*60*24*3 is 259200 seconds, or three days. For example, a request saved at
                // 1000 allows a new one only once the current time passes 260200; until then a
                // toast is shown.
                if (System.currentTimeMillis()/1000-saveTime>60*60*24*3){
                    // Even if the permission is then granted, this tap does not call the callback,
                    // so the user has to tap again.
                    RequestPermissionUtil.getPermission(2);
                    SharedPreferenceUtil.setLong("KEY_REQUEST_PHONE",System.currentTimeMillis()/1000);
                }else {
                    ToastUtils.showLong("未授权权限!");
                }
            }

        } else if (v == this.qqClick) {
            if (this.callback != null && !TextUtils.isEmpty(qqValue)) {
                this.callback.contactByQq(qqValue);
            }
        } else if (v == wxClick) {
            if (this.callback != null) {
                // wxLink is passed without an emptiness check, so the callback may receive null or
                // an empty string.
                this.callback.contactByWx(wxLink);
            }

        } else if (v == this.closeImage) {
            // Goes through DialogBase.dismiss, so FlowManager is shown again.
            this.dismiss();
        }
    }

    public interface Callback {

        void contactByPhone(String phone);

        void contactByQq(String qq);

        void contactByWx(String wx);
    }
}
