/*
 * Collects a phone number and SMS code to bind the phone, driving two presenters:
 * PresenterVerifyCode sends the bind-type SMS request, and PresenterBindPhone submits the number
 * together with the code. The send button starts a countdown through VerifyCodeBtnUpdateUtil as
 * soon as the request is issued; a failed request resets it and dismissing stops it. Results come
 * back through the two IView contracts. Only a successful bind or the cancel icon reaches the
 * Callback, which is given this dialog to close.
 */
package com.garrorel.coralsdk.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.support.annotation.NonNull;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import com.garrorel.coralsdk.contract.ContractBindPhone;
import com.garrorel.coralsdk.contract.ContractVerifyCode;
import com.garrorel.coralsdk.net.param.ParamBindPhone;
import com.garrorel.coralsdk.net.param.ParamGetVerifyCode;
import com.garrorel.coralsdk.presenter.PresenterBindPhone;
import com.garrorel.coralsdk.presenter.PresenterVerifyCode;
import com.garrorel.coralsdk.utils.CheckTools;
import com.garrorel.coralsdk.utils.ClickDelayTimeUtil;
import com.garrorel.coralsdk.utils.SDKResUtil;
import com.garrorel.coralsdk.utils.ToastUtils;
import com.garrorel.coralsdk.utils.VerifyCodeBtnUpdateUtil;

public class DialogBindPhone extends DialogBase implements View.OnClickListener, ContractBindPhone.IView, ContractVerifyCode.IView {

    private Button btnConfirm;
    private EditText editAccount;
    private Button btnSendVerifyCode;
    private EditText editVerifyCode;
    private ImageView ivCancel;

    private ContractBindPhone.IPresenter presenterBindPhone = new PresenterBindPhone(this);
    private PresenterVerifyCode presenterVerifyCode = new PresenterVerifyCode(this);
    /**
     * Owns the send button's countdown, which is started on send, reset on failure and stopped in
     * dismiss.
     */
    private VerifyCodeBtnUpdateUtil verifyCodeBtnUpdateUtil = new VerifyCodeBtnUpdateUtil();

    private Callback callback;

    public DialogBindPhone(@NonNull Context context, Callback callback) {
        super(context, SDKResUtil.getRescourceId("R.style.coral_dialogBase"));
        setCanceledOnTouchOutside(false);
        setCancelable(false);
        setContentView(SDKResUtil.getRescourceId("R.layout.coral_dialog_bind_phone"));
        initView();
        // Assigned after initView; the callback is read only by click and presenter methods, which
        // run later.
        this.callback = callback;
    }

    private void initView() {
        View view = getWindow().getDecorView();

        btnConfirm = view.findViewById(SDKResUtil.getRescourceId("R.id.btn_confirm"));
        editAccount = view.findViewById(SDKResUtil.getRescourceId("R.id.edit_account"));
        btnSendVerifyCode = view.findViewById(SDKResUtil.getRescourceId("R.id.btn_sendVerifyCode"));
        editVerifyCode = view.findViewById(SDKResUtil.getRescourceId("R.id.edit_verifyCode"));
        ivCancel = (ImageView) view.findViewById(SDKResUtil.getId("iv_cancel"));
        ivCancel.setOnClickListener(this);

        btnConfirm.setOnClickListener(this);
        btnSendVerifyCode.setOnClickListener(this);

    }


    @Override
    public void onClick(View v) {
        if (v == btnConfirm) {
            String account = editAccount.getText().toString().trim();
            String verifyCode = editVerifyCode.getText().toString().trim();

            // Both fields are trimmed first, so input made only of whitespace counts as empty and
            // gets the combined empty message.
            if (CheckTools.isNullOrEmpty(account) || CheckTools.isNullOrEmpty(verifyCode)) {
                ToastUtils.showShort(SDKResUtil.getStringId("coral_phone_verifyCode_can_not_be_empty"));
                return;
            }

            // The phone check shows its own error toast, so an invalid number stops here with no
            // bind request.
            if (CheckTools.isPhoneNumWithErrorToast(account)) {
                ParamBindPhone paramBindPhone = new ParamBindPhone();
                paramBindPhone.setPhoneNum(account);
                paramBindPhone.setVerifyCode(verifyCode);
                presenterBindPhone.doBindPhone(paramBindPhone);
            }

        } else if (v == btnSendVerifyCode) {
            // Fast repeat taps are ignored entirely, before any field is touched.
            if (!ClickDelayTimeUtil.isFastDoubleClick()) {
                // Clears any old code so that a code from an earlier SMS is not submitted with the
                // new one.
                editVerifyCode.setText("");
                String account = editAccount.getText().toString();
                if (CheckTools.isNullOrEmpty(account)) {
                    ToastUtils.showShort(SDKResUtil.getStringId("coral_phone_can_not_be_empty"));
                    return;
                }

                if (CheckTools.isPhoneNumWithErrorToast(account)) {
                    ParamGetVerifyCode paramGetVerifyCode = new ParamGetVerifyCode();
                    paramGetVerifyCode.setPhoneNumber(account);
                    paramGetVerifyCode.setSmsType(ParamGetVerifyCode.SMS_TYPE_PHONE_BIND);
                    presenterVerifyCode.doGetVerifyCode(paramGetVerifyCode);
                    // The countdown starts as soon as the request is issued rather than on
                    // success; onGetVerifyCodeFailured resets it.
                    verifyCodeBtnUpdateUtil.startTimer(btnSendVerifyCode);
                }
            }
        } else if (v == ivCancel) {
            if (callback != null) {
                callback.onCancelBtnClicked(this);
            }
        }
    }

    @Override
    public void onBindPhoneSuccessed(String msg) {
        ToastUtils.showShort(msg);
        if (callback != null) {
            callback.onBindPhoneSuccessed(this);
        }
    }

    @Override
    public void onBindPhoneFailure(String errorMsg) {
        ToastUtils.showShort(errorMsg);
    }

    @Override
    public void dismiss() {
        // Stops the countdown before the dialog goes away; super.dismiss then asks FlowManager to
        // show.
        verifyCodeBtnUpdateUtil.onStop();
        super.dismiss();
    }

    @Override
    public void onGetVerifyCodeSuccessed() {
        ToastUtils.showShort("验证码发送中,请稍等!");
        // Clears the code field again in case text was entered while the request was pending.
        editVerifyCode.setText("");
    }

    @Override
    public void onGetVerifyCodeFailured(String tipMsg) {
        ToastUtils.showLong(tipMsg);
        verifyCodeBtnUpdateUtil.reset(btnSendVerifyCode);
    }

    public interface Callback {
        void onBindPhoneSuccessed(Dialog dialog);

        void onCancelBtnClicked(Dialog dialog);
    }
}
