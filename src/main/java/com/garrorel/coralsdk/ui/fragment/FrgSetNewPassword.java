/*
 * Lets the current user set a new password by confirming an SMS verification code sent to the
 * phone number stored on CoralUser; the number is never typed on this screen. The send button asks
 * PresenterVerifyCode for a reset-type code and starts VerifyCodeBtnUpdateUtil's timer on the
 * button, and a failed send resets the button. The confirm button validates the phone number,
 * password and code, fills the shared ParamUpdatePwd and passes it to PresenterForgetPassword.
 * That presenter's success callback finishes the host activity. The timer is stopped in
 * onDestroyView.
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

import com.garrorel.coralsdk.contract.ContractForgetPassword;
import com.garrorel.coralsdk.contract.ContractVerifyCode;
import com.garrorel.coralsdk.manager.CoralUser;
import com.garrorel.coralsdk.net.ApiManager;
import com.garrorel.coralsdk.net.param.ParamGetVerifyCode;
import com.garrorel.coralsdk.net.param.ParamUpdatePwd;
import com.garrorel.coralsdk.presenter.PresenterForgetPassword;
import com.garrorel.coralsdk.presenter.PresenterVerifyCode;
import com.garrorel.coralsdk.utils.CheckTools;
import com.garrorel.coralsdk.utils.ClickDelayTimeUtil;
import com.garrorel.coralsdk.utils.SDKResUtil;
import com.garrorel.coralsdk.utils.ToastUtils;
import com.garrorel.coralsdk.utils.VerifyCodeBtnUpdateUtil;

public class FrgSetNewPassword extends FrgUserCenterTitleBase implements View.OnClickListener, ContractForgetPassword.IView, ContractVerifyCode.IView {

    private EditText editPassword, editVerifyCode;
    private Button btnConfirm, btnSendVerifyCode;
    private ImageView ivShowOrHidePassword;
    /**
     * Both presenters receive this fragment, which implements both view contracts, so their
     * results come back through the callback methods below.
     */
    private ContractForgetPassword.IPresenter presenterForgetPassword = new PresenterForgetPassword(this);
    private PresenterVerifyCode presenterVerifyCode = new PresenterVerifyCode(this);
    /**
     * One parameter object is reused for every submit, and each submit overwrites all three fields
     * it sets before sending.
     */
    private ParamUpdatePwd paramUpdatePwd = new ParamUpdatePwd();

    private VerifyCodeBtnUpdateUtil verifyCodeBtnUpdateUtil = new VerifyCodeBtnUpdateUtil();

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(null);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(SDKResUtil.getRescourceId("R.layout.coral_fragment_set_new_password"), null);// 直接获取一个布局文件
        initView(view);
        // This must run after initView, which assigns btnSendVerifyCode; it puts the send button
        // in its starting state.
        verifyCodeBtnUpdateUtil.reset(btnSendVerifyCode);
        return view;
    }


    private void initView(View view) {
        editVerifyCode = (EditText) view.findViewById(SDKResUtil.getRescourceId("R.id.edit_verifyCode"));
        editPassword = (EditText) view.findViewById(SDKResUtil.getRescourceId("R.id.edit_password"));
        ivShowOrHidePassword = (ImageView) view.findViewById(SDKResUtil.getRescourceId("R.id.iv_showOrHidePassword"));
        btnConfirm = (Button) view.findViewById(SDKResUtil.getRescourceId("R.id.btn_confirm"));
        btnSendVerifyCode = (Button) view.findViewById(SDKResUtil.getRescourceId("R.id.btn_sendVerifyCode"));

        ivShowOrHidePassword.setOnClickListener(this);
        btnConfirm.setOnClickListener(this);
        btnSendVerifyCode.setOnClickListener(this);
        initTitle(view,"coral_set_password", true);
        // It is called once here so the field's masking matches the eye icon from the start. The
        // toggle flips the icon's selected state from whatever the layout set, then applies the
        // matching transformation.
        showOrHidePassword();
    }


    @Override
    public void onClick(View v) {
        if (v == ivShowOrHidePassword) {
            showOrHidePassword();
        } else if (v == btnConfirm) {
            onConfirmBtnClicked();
        }else if (v == btnSendVerifyCode) {
            onSendVerifyCodeBtnClicked();
        }
    }

    @Override
    protected void onBackButtonClicked() {
        // Both inputs are emptied before leaving, so the entered password and code do not stay in
        // the fields.
        editPassword.setText("");
        editVerifyCode.setText("");
        super.onBackButtonClicked();
    }

    private void onSendVerifyCodeBtnClicked() {
        // Taps that ClickDelayTimeUtil counts as a fast double click are ignored, so a quick
        // repeat does not send a second request.
        if (!ClickDelayTimeUtil.isFastDoubleClick()) {
            // Clears any earlier code so an old code is not submitted along with the new request.
            editVerifyCode.setText("");
            String account = CoralUser.getCurrentUser().getPhoneNumber();
            // An empty number gets its own toast. A non-empty number must still pass
            // isPhoneNumWithErrorToast, which shows its own message on failure, before anything is
            // sent.
            if(CheckTools.isNullOrEmpty(account)){
                ToastUtils.showShort(SDKResUtil.getStringId("coral_phone_can_not_be_empty"));
            }else if(CheckTools.isPhoneNumWithErrorToast(account)) {
                ParamGetVerifyCode paramGetVerifyCode = new ParamGetVerifyCode();
                paramGetVerifyCode.setSmsType(ParamGetVerifyCode.SMS_TYPE_RESET_ALTER);
                paramGetVerifyCode.setPhoneNumber(account);
                presenterVerifyCode.doGetVerifyCode(paramGetVerifyCode);
                // The timer starts right after the request is issued, without waiting for the
                // result; onGetVerifyCodeFailured undoes it with reset.
                verifyCodeBtnUpdateUtil.startTimer(btnSendVerifyCode);
            }
        }
    }

    /*
     * 点击了提交按钮
     */
    private void onConfirmBtnClicked() {
        String account = CoralUser.getCurrentUser().getPhoneNumber();
        String password = editPassword.getText().toString();
        String verifyCode = editVerifyCode.getText().toString();

        // If any of the three values is null or empty, a single combined toast is shown. The phone
        // and password format checks run only when all three are present, and && stops at the
        // first failing check, so at most one of their toasts appears.
        if (CheckTools.isNullOrEmpty(account) || CheckTools.isNullOrEmpty(password) || CheckTools.isNullOrEmpty(verifyCode)) {
            ToastUtils.showShort(SDKResUtil.getStringId("coral_phone_pwd_verifyCode_can_not_be_empty"));
        }else if(CheckTools.isPhoneNumWithErrorToast(account)&&CheckTools.isPasswordOkWithToast(password)){
            paramUpdatePwd.setVerifyCode(verifyCode);
            paramUpdatePwd.setNewPassword(password);
            paramUpdatePwd.setPhoneNum(account);
            presenterForgetPassword.doResetPassword(paramUpdatePwd);
        }
    }

    private void showOrHidePassword() {
        // Selected means shown: HideReturnsTransformationMethod displays the plain text, while
        // PasswordTransformationMethod masks it.
        ivShowOrHidePassword.setSelected(!ivShowOrHidePassword.isSelected());
        editPassword.setTransformationMethod(ivShowOrHidePassword.isSelected() ? HideReturnsTransformationMethod.getInstance() : PasswordTransformationMethod.getInstance());
        // Changing the transformation method can move the cursor, so it is put back at the end of
        // the text.
        editPassword.setSelection(editPassword.getText().length());
    }


    @Override
    public void onResetPasswordFailure(String errorMsg) {
        ToastUtils.showLong(errorMsg);
    }

    @Override
    public void onResetPasswordSuccessed(String msg) {
        ToastUtils.showShort(msg);
        // On success the whole host activity is finished, not only this fragment.
        mActivity.finish();
        ApiManager.getInstance().doHear(0);
    }


    @Override
    public void onDestroyView() {
        // Stops the timer tied to btnSendVerifyCode before the view is destroyed.
        verifyCodeBtnUpdateUtil.onStop();
        super.onDestroyView();
    }

    @Override
    public void onGetVerifyCodeSuccessed() {
        ToastUtils.showShort("验证码发送中,请稍等!");
    }

    @Override
    public void onGetVerifyCodeFailured(String tipMsg) {
        ToastUtils.showLong(tipMsg);
        // A failed send resets the button that startTimer changed when the request went out.
        verifyCodeBtnUpdateUtil.reset(btnSendVerifyCode);

    }
}
