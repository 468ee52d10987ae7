/*
 * Drives a reset-password screen: the user requests an SMS code for a phone number, then submits
 * that number with a new password and the code. Input is checked locally before any request goes
 * to PresenterVerifyCode or PresenterForgetPassword, and their results come back through the IView
 * callbacks below. VerifyCodeBtnUpdateUtil runs the send button's countdown. The countdown starts
 * when a code is requested, is reset when the view is built or the request fails, and is stopped
 * in onDestroyView. One ParamUpdatePwd instance is refilled on every submit and read again when
 * the reset succeeds.
 */
package com.garrorel.coralsdk.ui.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.garrorel.coralsdk.contract.ContractForgetPassword;
import com.garrorel.coralsdk.contract.ContractVerifyCode;
import com.garrorel.coralsdk.core.SDKContext;
import com.garrorel.coralsdk.net.param.ParamGetVerifyCode;
import com.garrorel.coralsdk.net.param.ParamUpdatePwd;
import com.garrorel.coralsdk.presenter.PresenterForgetPassword;
import com.garrorel.coralsdk.presenter.PresenterVerifyCode;
import com.garrorel.coralsdk.ui.activity.AtyLoginRegister;
import com.garrorel.coralsdk.utils.CheckTools;
import com.garrorel.coralsdk.utils.ClickDelayTimeUtil;
import com.garrorel.coralsdk.utils.SDKResUtil;
import com.garrorel.coralsdk.utils.ToastUtils;
import com.garrorel.coralsdk.utils.VerifyCodeBtnUpdateUtil;

public class FrgForgetPassword extends FrgBase implements View.OnClickListener, ContractForgetPassword.IView, ContractVerifyCode.IView {

    private Button btnConfirm, btnSendVerifyCode;
    private EditText editAccount, editPassword, editVerifyCode;
    private ImageView ivShowOrHidePassword;

    private ContractForgetPassword.IPresenter presenterForgetPassword;
    private PresenterVerifyCode presenterVerifyCode;

    /**
     * Shared between onConfirmBtnClicked, which overwrites all three fields on each submit, and
     * onResetPasswordSuccessed, which reads the phone number back out.
     */
    private ParamUpdatePwd paramUpdatePwd;
    private VerifyCodeBtnUpdateUtil verifyCodeBtnUpdateUtil;
    private TextView tvTitle;
    private View vTitleArea;

    /**
     * The presenters, the parameter object and the countdown helper are made here, before any view
     * exists, so every later onCreateView reuses the same instances.
     */
    public FrgForgetPassword() {
        super();
        presenterForgetPassword = new PresenterForgetPassword(this);
        presenterVerifyCode = new PresenterVerifyCode(this);
        paramUpdatePwd = new ParamUpdatePwd();
        verifyCodeBtnUpdateUtil = new VerifyCodeBtnUpdateUtil();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        // Hands the base class null instead of the saved state, so no restored state reaches
        // FrgBase.onCreate.
        super.onCreate(null);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        // The layout is looked up by name through SDKResUtil and inflated without a parent.
        View view = inflater.inflate(SDKResUtil.getRescourceId("R.layout.coral_fragment_forget_password"), null);
        initView(view);
        // The helper instance survives across views, so the send button is put back into its idle
        // state each time the view is rebuilt.
        verifyCodeBtnUpdateUtil.reset(btnSendVerifyCode);
        return view;
    }

    private void initView(View view) {
        editAccount = (EditText) view.findViewById(SDKResUtil.getRescourceId("R.id.edit_account"));
        editVerifyCode = (EditText) view.findViewById(SDKResUtil.getRescourceId("R.id.edit_verifyCode"));
        editPassword = (EditText) view.findViewById(SDKResUtil.getRescourceId("R.id.edit_password"));
        ivShowOrHidePassword = (ImageView) view.findViewById(SDKResUtil.getRescourceId("R.id.iv_showOrHidePassword"));
        btnConfirm = (Button) view.findViewById(SDKResUtil.getRescourceId("R.id.btn_confirm"));
        btnSendVerifyCode = (Button) view.findViewById(SDKResUtil.getRescourceId("R.id.btn_sendVerifyCode"));
        ivShowOrHidePassword.setOnClickListener(this);
        btnConfirm.setOnClickListener(this);
        btnSendVerifyCode.setOnClickListener(this);

        vTitleArea = view.findViewById(SDKResUtil.getId("lyt_backArea"));
        tvTitle = (TextView) view.findViewById(SDKResUtil.getId("tv_title"));
        tvTitle.setText(SDKContext.getApplication().getResources().getString(
                SDKResUtil.getStringId("coral_forgetPassword")));
        vTitleArea.setOnClickListener(this);

        // Runs once during setup. It flips the icon's selected state as the layout left it and
        // applies the matching transformation, so the field's masking agrees with the icon from
        // the start.
        showOrHidePassword();
    }

    @Override
    public void onClick(View v) {
        if (v == ivShowOrHidePassword) {
            showOrHidePassword();
        } else if (v == btnConfirm) {
            onConfirmBtnClicked();
        } else if (v == btnSendVerifyCode) {
            onSendVerifyCodeBtnClicked();
        } else if (v == vTitleArea) {
            returnLoginAndClearInput();
        }
    }

    /**
     * Navigates back through the host activity, then empties all three fields.
     */
    private void returnLoginAndClearInput() {
        mActivity.onBackPressed();
        editAccount.setText("");
        editPassword.setText("");
        editVerifyCode.setText("");
    }

    private void onSendVerifyCodeBtnClicked() {
        // Returns early on any tap that ClickDelayTimeUtil reports as a fast double click.
        if (ClickDelayTimeUtil.isFastDoubleClick()) {
            return;
        }
        // Any previously typed code is cleared before a new one is requested.
        editVerifyCode.setText("");
        String account = editAccount.getText().toString().trim();
        if (CheckTools.isNullOrEmpty(account)) {
            ToastUtils.showShort(SDKResUtil.getStringId("coral_phone_can_not_be_empty"));
        } else if (CheckTools.isPhoneNumWithErrorToast(account)) {
            ParamGetVerifyCode paramGetVerifyCode = new ParamGetVerifyCode();
            // Marks the request with the reset SMS type.
            paramGetVerifyCode.setSmsType(ParamGetVerifyCode.SMS_TYPE_RESET_ALTER);
            paramGetVerifyCode.setPhoneNumber(account);
            presenterVerifyCode.doGetVerifyCode(paramGetVerifyCode);
            // The countdown starts as soon as the request is issued, without waiting for its
            // result; onGetVerifyCodeFailured resets the button if the request fails.
            verifyCodeBtnUpdateUtil.startTimer(btnSendVerifyCode);
        }
    }

    private void onConfirmBtnClicked() {
        String account = editAccount.getText().toString(), password = editPassword.getText()
                .toString(), verifyCode = editVerifyCode.getText().toString();
        // Checks run in a fixed order and stop at the first problem: empty phone, phone format,
        // empty password, password rules, then empty code. paramUpdatePwd is filled and sent only
        // when all of them pass. Example: a valid phone and password with an empty code pass the
        // first four checks and stop at the code prompt.
        if (CheckTools.isNullOrEmpty(account)) {
            ToastUtils.showShort("请输入手机号");
        } else if (!CheckTools.isPhoneNumWithErrorToast(account)) {
            ToastUtils.showShort("手机号码不符合格式，请重新输入");
        } else if (CheckTools.isNullOrEmpty(password)) {
            ToastUtils.showShort("请输入新密码");
        } else if (CheckTools.isPasswordOkWithToast(password)) {
            if (CheckTools.isNullOrEmpty(verifyCode)) {
                ToastUtils.showShort("请输入短信验证码");
            } else {
                paramUpdatePwd.setVerifyCode(verifyCode);
                paramUpdatePwd.setNewPassword(password);
                paramUpdatePwd.setPhoneNum(account);
                presenterForgetPassword.doResetPassword(paramUpdatePwd);
            }
        }
    }

    private void showOrHidePassword() {
        // Toggles the icon's selected state and takes the mode from it: selected shows the
        // password as plain text, unselected masks it.
        ivShowOrHidePassword.setSelected(!ivShowOrHidePassword.isSelected());
        editPassword
                .setTransformationMethod(ivShowOrHidePassword.isSelected() ? HideReturnsTransformationMethod
                        .getInstance() : PasswordTransformationMethod.getInstance());
        // Swapping the transformation method can move the cursor, so it is put back after the last
        // character.
        editPassword.setSelection(editPassword.getText().length());
    }

    @Override
    public void onResetPasswordFailure(String errorMsg) {
        ToastUtils.showLong(errorMsg);
    }

    @Override
    public void onResetPasswordSuccessed(String msg) {
        ToastUtils.showShort(msg);
        // The hand-off back to the login screen happens only inside AtyLoginRegister; any other
        // host just gets the toast.
        if (mActivity instanceof AtyLoginRegister) {
            AtyLoginRegister.LoginUiFragmentManager loginUiFragmentManager = ((AtyLoginRegister) mActivity)
                    .getLoginUiFragmentManager();
            returnLoginAndClearInput();
            // The current fragment is read after returnLoginAndClearInput has pressed back, so it
            // is whatever screen back navigation lands on. If that is FrgLogin, it receives the
            // phone number from the last submitted paramUpdatePwd.
            if (loginUiFragmentManager.getFrgCurrent() instanceof FrgLogin) {
                ((FrgLogin) loginUiFragmentManager.getFrgCurrent()).onResetPasswordSuccess(paramUpdatePwd
                        .getPhoneNum());
            }
        }
    }

    @Override
    public void onDestroyView() {
        // Stops the countdown before the views it updates are torn down.
        verifyCodeBtnUpdateUtil.onStop();
        super.onDestroyView();
    }

    @Override
    public void onGetVerifyCodeSuccessed() {
        ToastUtils.showShort("验证码发送中,请稍等!");
        editVerifyCode.setText("");
    }

    @Override
    public void onGetVerifyCodeFailured(String tipMsg) {
        ToastUtils.showLong(tipMsg);
        // Puts the send button back into the same state it gets in onCreateView, so the user can
        // ask for a new code at once.
        verifyCodeBtnUpdateUtil.reset(btnSendVerifyCode);
    }

}
