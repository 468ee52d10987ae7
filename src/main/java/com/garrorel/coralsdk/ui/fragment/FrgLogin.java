/*
 * Drives the login screen, which has two tabs: account with password, and phone number with an SMS
 * code. Clicks and text watchers all funnel into one shared ParamLogin. The login button validates
 * the visible tab, copies its fields into that object and hands it to PopupWinLoginProcess, whose
 * callbacks either finish the activity or restore the form. A saved password that is already
 * hashed is shown masked, and the real value is kept in the password field's tag. Values handed in
 * by other screens wait in tempAccount and tempPwd until the view is rebuilt, then are written
 * over the restored text.
 */
package com.garrorel.coralsdk.ui.fragment;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.garrorel.coralsdk.contract.ContractVerifyCode;
import com.garrorel.coralsdk.manager.CoralSDK;
import com.garrorel.coralsdk.manager.CoralUser;
import com.garrorel.coralsdk.net.param.ParamGetVerifyCode;
import com.garrorel.coralsdk.net.param.ParamLogin;
import com.garrorel.coralsdk.presenter.PresenterVerifyCode;
import com.garrorel.coralsdk.ui.activity.AtyLoginRegister;
import com.garrorel.coralsdk.ui.activity.AtyMLH5;
import com.garrorel.coralsdk.ui.dialog.PopupWinAccountList;
import com.garrorel.coralsdk.ui.dialog.PopupWinLoginProcess;
import com.garrorel.coralsdk.ui.view.NestRadioGroup;
import com.garrorel.coralsdk.user.User;
import com.garrorel.coralsdk.utils.CheckTools;
import com.garrorel.coralsdk.utils.ClickDelayTimeUtil;
import com.garrorel.coralsdk.utils.LogUtils;
import com.garrorel.coralsdk.utils.RequestPermissionUtil;
import com.garrorel.coralsdk.utils.SDKResUtil;
import com.garrorel.coralsdk.utils.SharedPreferenceUtil;
import com.garrorel.coralsdk.utils.ToastUtils;
import com.garrorel.coralsdk.utils.VerifyCodeBtnUpdateUtil;

public class FrgLogin extends FrgBase implements View.OnClickListener, ContractVerifyCode.IView
        , PopupWinAccountList.Callback, PopupWinLoginProcess.CallbackLoginApi {

    private Button btnEnterGame;
    private TextView tvOneKeyRegister;
    private EditText editAccountNormalLoginArea;
    private EditText editAccountVerifyCodeLoginArea;
    private EditText editVerifyCode;
    private EditText editPassword;
    private ImageView ivShowAccountList;
    private View lineSplit;
    private ImageView ivClearInput;
    private View lytHideAreaAtShowList;
    private TextView tvForgetPassword;
    private TextView tvFlowPermissionTip;
    private Button btnSendVerifyCode;
    private View lytVerifyCodeLoginArea;
    private View lytNormalLoginArea;
    private NestRadioGroup rgroupTab;

    private PopupWinAccountList popupWinAccountList = null;
    /**
     * One instance is reused across attempts. Its isPwdAlreadySHA256 flag decides whether the
     * password comes from the field text or from the field's tag, so every path that fills the
     * password must set it.
     */
    private ParamLogin paramLogin = new ParamLogin();

    private boolean firstShow = true;
    /**
     * Once a masked hashed password is edited in any way, the whole field is cleared and the flag
     * dropped, so the user retypes the full password instead of editing the asterisks.
     */
    private TextWatcher watcherPassword = new TextWatcher() {
        private boolean isClearingPassword = false;
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // editPassword.setText("") below re-enters this method before it returns; this flag
            // makes that nested call a no-op.
            if(isClearingPassword) {
                isClearingPassword = false;
                return;
            }

            if(paramLogin.isPwdAlreadySHA256()) {
                isClearingPassword = true;
                paramLogin.setPwdAlreadySHA256(false);
                editPassword.setText("");
            }
        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    };

    private TextWatcher watcherAccount = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // Changing the account always empties the password. Callers that fill both fields must
            // therefore set the account first and the password after it.
            editPassword.setText("");
        }

        @Override
        public void afterTextChanged(Editable s) {
            ivClearInput.setVisibility( s.length() > 0 ? View.VISIBLE : View.GONE );
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(SDKResUtil.getLayout(mActivity, "coral_fragment_login"), null);
        initView(view);
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Prefills the saved account only on the first creation. It runs after initView has chosen
        // the tab, which updateAccountPasswordUi depends on.
        if(firstShow) {
            updateAccountPasswordUi();
            firstShow = false;
            ivClearInput.setVisibility(editAccountNormalLoginArea.getText().toString().length() > 0 ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * Built at field initialisation with this fragment as its view, so results come back through
     * onGetVerifyCodeSuccessed and onGetVerifyCodeFailured.
     */
    private PresenterVerifyCode presenterVerifyCode = new PresenterVerifyCode(this);
    private VerifyCodeBtnUpdateUtil verifyCodeBtnUpdateUtil = new VerifyCodeBtnUpdateUtil();
    private CheckBox agree;
    private TextView tvClause,tvPrivacyClause;

    private void initView(View view) {
        tvClause = view.findViewById(SDKResUtil.getId("tv_clause"));

        tvPrivacyClause = view.findViewById(SDKResUtil.getId("tv_clause2"));
        agree = view.findViewById(SDKResUtil.getId("agree"));


        btnEnterGame = (Button) view.findViewById(SDKResUtil.getId("btn_enterGame"));
        btnEnterGame.setOnClickListener(this);

        tvOneKeyRegister = (TextView) view.findViewById(SDKResUtil.getId("tv_oneKeyRegister"));
        tvOneKeyRegister.setOnClickListener(this);

        btnSendVerifyCode = (Button) view.findViewById(SDKResUtil.getRescourceId("R.id.btn_sendVerifyCode"));
        btnSendVerifyCode.setOnClickListener(this);

        //账号
        editAccountNormalLoginArea = (EditText) view.findViewById(SDKResUtil.getId("edit_account_normalLoginArea"));
        //手机号码
        editAccountVerifyCodeLoginArea = (EditText) view.findViewById(SDKResUtil.getId("edit_account"));
        //验证码
        editVerifyCode = (EditText) view.findViewById(SDKResUtil.getRescourceId("R.id.edit_verifyCode"));
        //密码
        editPassword = (EditText) view.findViewById(SDKResUtil.getId("edit_password"));
        //显示历史账号列表时隐藏的区域
        lytHideAreaAtShowList = view.findViewById(SDKResUtil.getId("lyt_HideAreaAtShowList"));
        //历史账号弹窗
        ivShowAccountList = (ImageView) view.findViewById(SDKResUtil.getId("iv_accountListArrow"));
        //忘记密码
        tvForgetPassword = (TextView) view.findViewById(SDKResUtil.getId("tv_forgetPassword"));
        //流量提示
        tvFlowPermissionTip = (TextView) view.findViewById(SDKResUtil.getId("tv_flowPermissionTip"));
        tvFlowPermissionTip.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        lineSplit = view.findViewById(SDKResUtil.getId("v_line_split"));
        ivClearInput = (ImageView) view.findViewById(SDKResUtil.getId("iv_clearInput"));

        lytVerifyCodeLoginArea = view.findViewById(SDKResUtil.getId("lyt_verifyCodeLoginArea"));
        lytNormalLoginArea = view.findViewById(SDKResUtil.getId("lyt_normalLoginArea"));

        ivClearInput.setOnClickListener(this);
        tvFlowPermissionTip.setOnClickListener(this);
        tvForgetPassword.setOnClickListener(this);
        ivShowAccountList.setOnClickListener(this);
        tvClause.setOnClickListener(this);
        tvPrivacyClause.setOnClickListener(this);

        rgroupTab = (NestRadioGroup) view.findViewById(SDKResUtil.getId("rgroup_tab"));
        rgroupTab.setOnCheckedChangeListener(new NestRadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(NestRadioGroup group, int checkedId) {
                if(checkedId == SDKResUtil.getId("rbtn_accountLogin")) {
                    switchTabSelect(LOGIN_VIEW_NORMAL);
                } else if(checkedId == SDKResUtil.getId("rbtn_mobileLogin")) {
                    switchTabSelect(LOGIN_VIEW_PHONE);
                }
            }
        });

        // The starting tab follows the last login method. switchTabSelect is also called directly,
        // so the visible area is set whatever check does with the listener.
        if(CoralUser.isCmcCodeLastLogin()) {
            rgroupTab.check(SDKResUtil.getId("rbtn_mobileLogin"));
            switchTabSelect(LOGIN_VIEW_PHONE);
        } else {
            rgroupTab.check(SDKResUtil.getId("rbtn_accountLogin"));
            switchTabSelect(LOGIN_VIEW_NORMAL);
        }

    }

    /**
     * Compared with equals in switchTabSelect. Any other value hides both login areas.
     */
    public static Integer LOGIN_VIEW_NORMAL = 1;
    public static Integer LOGIN_VIEW_PHONE = 2;
    public void switchTabSelect(Integer index) {
        lytVerifyCodeLoginArea.setVisibility(index.equals(LOGIN_VIEW_PHONE) ? View.VISIBLE : View.GONE);
        lytNormalLoginArea.setVisibility(index.equals(LOGIN_VIEW_NORMAL) ? View.VISIBLE : View.GONE);
    }

    /**
     * Fills the account tab from the last saved user, but only while that tab is the visible one.
     * Account is set before password (watcherAccount clears the password), and the flag is set
     * last, so watcherPassword does not wipe the text just written. On the phone tab, the number
     * is filled only on first show, so later resumes keep what the user typed.
     */
    public void updateAccountPasswordUi() {
        User lastLoginUser = CoralUser.getLastLoginAccount();
        LogUtils.i("当前默认用户信息: " + (lastLoginUser == null ? null : lastLoginUser.getUserName()) );
        if(lastLoginUser != null) {
            if(lytVerifyCodeLoginArea.getVisibility() != View.VISIBLE) {
                editAccountNormalLoginArea.setText(lastLoginUser.getUserName());
                if(lastLoginUser.isPasswordAlreadySHA256()) {
                    // The asterisks are only for display; onEnterGameBtnClicked reads the hashed
                    // value from the tag.
                    editPassword.setText("********");
                    editPassword.setTag(lastLoginUser.getPassword());
                    paramLogin.setPwdAlreadySHA256(true);
                } else {
                    editPassword.setText(lastLoginUser.getPassword());
                    paramLogin.setPwdAlreadySHA256(false);
                }
            } else if(firstShow) {
                editAccountVerifyCodeLoginArea.setText(lastLoginUser.getPhoneNumber());
            }
        }
    }

    @Override
    public void onClick(View v) {
        if (v == btnEnterGame) { // 登录
            onEnterGameBtnClicked();
        } else if (v == tvOneKeyRegister) { //快速注册
            // Times are in seconds: currentTimeMillis divided by 1000, and 259200 is 3 × 86400.
            // With the default of 0 the first click always requests the permission.
            long saveTime = SharedPreferenceUtil.getLong("KEY_REQUEST_DATA",0L);
            // request permissions at most once every three days
            if((System.currentTimeMillis() / 1000L) - saveTime > 259200L){
                RequestPermissionUtil.getPermission(RequestPermissionUtil.REQUEST_CODE_STORAGE);
                SharedPreferenceUtil.setLong("KEY_REQUEST_DATA",System.currentTimeMillis() / 1000L);
            }
            ((AtyLoginRegister) mActivity).getLoginUiFragmentManager().showQuickRegister();
        } else if (v == tvForgetPassword) { //忘记密码
            ((AtyLoginRegister) mActivity).getLoginUiFragmentManager().showForgetPassword();
        } else if (v == ivShowAccountList) {
            showAccountList();
        } else if (v == ivClearInput) {
            editAccountNormalLoginArea.setText("");
        } else if (v == tvFlowPermissionTip) {
            ((AtyLoginRegister) mActivity).getLoginUiFragmentManager().showFlowPermissionTip();
        } else if (v == btnSendVerifyCode) {
            onSendVerifyCodeBtnClicked();
        } else if(v == tvClause){
            // Both clause links open the same AtyMLH5 type with a different page address.
            AtyMLH5.actionStart(mActivity,AtyMLH5.TYPE_USER_PROTOCOL,"https://m.game-portal.example/protocol/user_protocol.html");
        } else if(v == tvPrivacyClause){
            AtyMLH5.actionStart(mActivity,AtyMLH5.TYPE_USER_PROTOCOL,"https://m.game-portal.example/protocol/user_secret_protocol.html");
        }
    }

    /**
     * The popup is created once and reused. It is placed in window coordinates at the left edge of
     * lineSplit, just below its bottom. The highlight, hidden area and selected arrow set here are
     * undone in onAccountListWindowDismiss.
     */
    private synchronized void showAccountList() {
        if(popupWinAccountList == null) {
            popupWinAccountList = new PopupWinAccountList(mActivity,this);
        }

        int[] location = new int[2];
        lineSplit.getLocationInWindow(location);
        lineSplit.setBackgroundColor(SDKResUtil.getColor(mActivity, "coral_main_color"));
        popupWinAccountList.showAtLocation(lineSplit, Gravity.NO_GRAVITY,
                location[0], location[1] + lineSplit.getHeight());
        lytHideAreaAtShowList.setVisibility(View.INVISIBLE);
        ivShowAccountList.setSelected(true);
    }

    private void onEnterGameBtnClicked() {
        // Reset before any validation, so even an attempt that stops at a toast clears this SDK
        // flag.
        CoralSDK.setHasSwitchOpt(false);
        if(lytVerifyCodeLoginArea.getVisibility() != View.VISIBLE) {
            String account = editAccountNormalLoginArea.getText().toString().trim();
            String password;
            // A hashed password comes from the tag. onLoginFailure clears that tag to "", so an
            // empty result fails the check below.
            if(paramLogin.isPwdAlreadySHA256()) {
                password = (String)editPassword.getTag();
            } else {
                password = editPassword.getText().toString().trim();
            }

            if(CheckTools.isNullOrEmpty(account)) {
                ToastUtils.showShort("账号不能为空");
                return;
            }

            if(CheckTools.isNullOrEmpty(password)) {
                ToastUtils.showShort("密码不能为空");
                return;
            }
           // A password accepted by CheckTools.isSHA3Password skips the length and format check,
           // which shows its own toast on failure.
           if (!CheckTools.isSHA3Password(password) && !CheckTools.isPasswordOkWithToast(password)) return;
            paramLogin.setPassword(password);
            paramLogin.setUserName(account);
            paramLogin.setUserFrom("mobile");
        } else {
            String account = editAccountVerifyCodeLoginArea.getText().toString().trim();
            String verifyCode = editVerifyCode.getText().toString().trim();

            if(CheckTools.isNullOrEmpty(account)) {
                ToastUtils.showShort("手机号不能为空");
                return ;
            } else if(!CheckTools.isPhoneNumWithErrorToast(account)) {
                return ;
            }

            if(CheckTools.isNullOrEmpty(verifyCode)) {
                ToastUtils.showShort("验证码不能为空");
                return ;
            }

            paramLogin.setUserName(account);
            paramLogin.setPhone(account);
            paramLogin.setVerifyCode(verifyCode);
            paramLogin.setUserFrom("msgCode");
        }
        // The agreement box is checked only after the fields pass, so missing input is reported
        // first. Nothing in paramLogin is sent until it is ticked.
        boolean select = agree.isChecked();
        if(!select){
            Toast.makeText(mActivity, "请先阅读并同意用户协议和隐私政策", Toast.LENGTH_SHORT).show();
        }else {
            //开始登录
            mActivity.getWindow().getDecorView().setVisibility(View.GONE);
            PopupWinLoginProcess popupWinLoginProcess = new PopupWinLoginProcess();
            popupWinLoginProcess.show(paramLogin, this);
        }
    }

    private void onSendVerifyCodeBtnClicked() {
        // Rapid repeat clicks are ignored. An invalid number gets its toast from
        // isPhoneNumWithErrorToast.
        if(!ClickDelayTimeUtil.isFastDoubleClick()) {
            editVerifyCode.setText("");
            String account = editAccountVerifyCodeLoginArea.getText().toString().trim();
            if(CheckTools.isNullOrEmpty(account)) {
                ToastUtils.showShort(SDKResUtil.getStringId("coral_phone_can_not_be_empty"));
            } else if(CheckTools.isPhoneNumWithErrorToast(account)) {
                ParamGetVerifyCode paramGetVerifyCode = new ParamGetVerifyCode();
                paramGetVerifyCode.setSmsType(ParamGetVerifyCode.SMS_TYPE_REGISTERORLOGIN);
                paramGetVerifyCode.setPhoneNumber(account);
                presenterVerifyCode.doGetVerifyCode(paramGetVerifyCode);
                // The countdown starts as soon as the request is sent, without waiting for the
                // result. onGetVerifyCodeFailured resets the button so the user can retry at once.
                verifyCodeBtnUpdateUtil.startTimer(btnSendVerifyCode);
            }
        }
    }

    /**
     * Both onLoginSuccessed and onActivityResult reach this. The isFinishing check stops a second
     * finish call when both fire.
     */
    private synchronized void finishActivity() {
        if(!mActivity.isFinishing()) {
            mActivity.finish();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // The clear icon is synced here because text restored or set while the watchers were
        // detached never reached afterTextChanged.
        ivClearInput.setVisibility(editAccountNormalLoginArea.getText().toString().length() > 0 ? View.VISIBLE : View.GONE);
        // Removed first, so a resume of the same view does not attach them twice.
        editAccountNormalLoginArea.removeTextChangedListener(watcherAccount);
        editPassword.removeTextChangedListener(watcherPassword);
        editAccountNormalLoginArea.addTextChangedListener(watcherAccount);
        editPassword.addTextChangedListener(watcherPassword);
        // An account handed over by a reset or a history pick, or typed by the user, stays; the
        // saved one fills only an empty form.
        if(tempAccount == null && editAccountNormalLoginArea.length() == 0 && editPassword.length() == 0) {
            updateAccountPasswordUi();
        }
        // The pending account applies to this one resume only. The pending password is cleared
        // separately in onViewStateRestored.
        tempAccount = null;
    }

    @Override
    public void onLoginSuccessed() {
        finishActivity();
    }

    @Override
    public void onLoginFailure(int stateCode, String msg) {
        mActivity.getWindow().getDecorView().setVisibility(View.VISIBLE);
        // The tag is cleared too, so a retry with the hashed flag still set finds an empty
        // password and stops at the empty-password toast.
        editPassword.setText("");
        editPassword.setTag("");
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any OK result ends the login activity, whatever the request code.
        if(resultCode== Activity.RESULT_OK) {
            finishActivity();
        }
    }

    /**
     * Pending values that survive the view being destroyed and rebuilt. A null means "keep what
     * the view restores"; an empty tempPwd means "empty the password field".
     */
    private String tempPwd = null;
    private String tempAccount = null;
    /**
     * After a reset the old password is useless, so the field is forced empty and marked plain. A
     * null account leaves any earlier pending account in place.
     */
    public void onResetPasswordSuccess(String newAccount) {
        tempPwd = "";
        paramLogin.setPwdAlreadySHA256(false);
        if(newAccount != null) {
            tempAccount = newAccount;
        }
    }

    /**
     * Records a pick made on the full history screen; onViewStateRestored writes it into the form
     * when this view comes back.
     */
    public void onHistoryAccountSelected(User newAccount) {
        tempAccount = newAccount.getUserName();
        tempPwd = newAccount.getPassword();
        paramLogin.setPwdAlreadySHA256(newAccount.isPasswordAlreadySHA256());
    }

    @Override
    public void onViewStateRestored(@Nullable Bundle savedInstanceState) {
        super.onViewStateRestored(savedInstanceState);

        // Runs after the EditTexts restore their own text, so these pending values override it.
        // Each is used once and then reset to null (the account in onResume).
        if(tempAccount != null) {
            editAccountNormalLoginArea.setText(tempAccount);
        }
        if(tempPwd != null) {
            if(paramLogin.isPwdAlreadySHA256()) {
                // In hashed mode the asterisks are shown and tempPwd holds the hash in the tag,
                // matching updateAccountPasswordUi.
                editPassword.setText("********");
                editPassword.setTag(tempPwd);
            } else {
                editPassword.setText(tempPwd);
            }
            tempPwd = null;
        }
    }

    @Override
    public void onDestroyView() {
        verifyCodeBtnUpdateUtil.onStop();
        super.onDestroyView();
        // The tag is not part of the saved view state, so a hashed password is copied into tempPwd
        // to be put back in onViewStateRestored.
        if(paramLogin.isPwdAlreadySHA256()) {
            tempPwd = (String)editPassword.getTag();
        }
        // Removed so that restoring text into the rebuilt view does not run the watchers. onResume
        // attaches them again.
        editAccountNormalLoginArea.removeTextChangedListener(watcherAccount);
        editPassword.removeTextChangedListener(watcherPassword);
    }

    @Override
    public void onAccountListWindowDismiss() {
        // Puts back the line color and hidden area that showAccountList changed.
        lineSplit.setBackgroundColor(SDKResUtil.getColor(mActivity, "coral_line_loginUi_input"));
        lytHideAreaAtShowList.setVisibility(View.VISIBLE);
        ivShowAccountList.setSelected(false);
    }

    @Override
    public void onHistoryAccountBtnClicked() {
        ((AtyLoginRegister) mActivity).getLoginUiFragmentManager().showHistoryAccountList();
    }

    @Override
    public void onAccountSelected(User user) {
        // Same order as updateAccountPasswordUi: account, then password, then flag. The tag always
        // gets the stored password and the text the display form, so either value of the flag
        // finds the right password.
        editAccountNormalLoginArea.setText(user.getUserName());
        editPassword.setText(user.getDisplayPassword());
        editPassword.setTag(user.getPassword());
        paramLogin.setPwdAlreadySHA256(user.isPasswordAlreadySHA256());
    }

    @Override
    public void onGetVerifyCodeSuccessed() {
        // Success here only means the request was accepted; the button's countdown keeps running.
        ToastUtils.showShort("验证码发送中,请稍等");
    }

    @Override
    public void onGetVerifyCodeFailured(String tipMsg) {
        ToastUtils.showLong(tipMsg);
        verifyCodeBtnUpdateUtil.reset(btnSendVerifyCode);
    }

}
