/*
 * Shows a form that either binds a phone number to the current account or, when one is already
 * bound, unbinds it. The mode is read from CoralUser.isBindPhone() each time: in updateView to set
 * up the views, on each click to build the request, and again in the presenter callbacks. Sending
 * a code goes through PresenterVerifyCode and starts a countdown on the matching send button.
 * Confirming goes through PresenterBindPhone. The bind callbacks clear the form and redraw it with
 * updateView.
 */
package com.garrorel.coralsdk.ui.fragment;

import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.garrorel.coralsdk.contract.ContractBindPhone;
import com.garrorel.coralsdk.contract.ContractVerifyCode;
import com.garrorel.coralsdk.manager.CoralUser;
import com.garrorel.coralsdk.net.param.ParamBindPhone;
import com.garrorel.coralsdk.net.param.ParamGetVerifyCode;
import com.garrorel.coralsdk.presenter.PresenterBindPhone;
import com.garrorel.coralsdk.presenter.PresenterVerifyCode;
import com.garrorel.coralsdk.user.User;
import com.garrorel.coralsdk.utils.CheckTools;
import com.garrorel.coralsdk.utils.ClickDelayTimeUtil;
import com.garrorel.coralsdk.utils.SDKResUtil;
import com.garrorel.coralsdk.utils.ToastUtils;
import com.garrorel.coralsdk.utils.VerifyCodeBtnUpdateUtil;

public class FrgBindPhone extends FrgUserCenterTitleBase implements View.OnClickListener,ContractBindPhone.IView, ContractVerifyCode.IView {
    private TextView tvAccountSafeTip;
    private View lytBindPhoneTip;
    /**
     * Both presenters are built in field initializers with this fragment as their view, so they
     * exist before onCreateView; their replies arrive in the on... callback methods at the end of
     * the class.
     */
    private ContractBindPhone.IPresenter presenterBindPhone = new PresenterBindPhone(this);
    private PresenterVerifyCode presenterVerifyCode = new PresenterVerifyCode(this);
    private EditText editAccount;
    private EditText editVerifyCode;
    private Button btnConfirm;
    private View mRoot;
    private Button btnSendVerifyCode,btnSendOldPhoneVerifyCode;

    /**
     * One countdown helper serves both send buttons: startTimer and reset are given whichever
     * button fits the current mode, and onDestroyView stops it.
     */
    private VerifyCodeBtnUpdateUtil verifyCodeBtnUpdateUtil = new VerifyCodeBtnUpdateUtil();
    public FrgBindPhone(){

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The root is kept in mRoot because updateView needs it for initTitle, and updateView runs
        // again after each bind reply.
        mRoot = inflater.inflate(SDKResUtil.getLayout(mActivity, "coral_fragment_bind_phone"), null);
        initView(mRoot);
        return mRoot;
    }

    private void initView(View view) {
        btnConfirm = (Button) view.findViewById(SDKResUtil.getRescourceId("R.id.btn_confirm"));
        btnConfirm.setOnClickListener(this);
        editAccount = (EditText) view.findViewById(SDKResUtil.getRescourceId("R.id.edit_account"));
        btnSendVerifyCode = (Button) view.findViewById(SDKResUtil.getRescourceId("R.id.btn_sendVerifyCode"));
        btnSendOldPhoneVerifyCode = (Button) view.findViewById(SDKResUtil.getRescourceId("R.id.btn_sendVerifyCode2"));
        editVerifyCode = (EditText) view.findViewById(SDKResUtil.getRescourceId("R.id.edit_verifyCode"));
        tvAccountSafeTip = (TextView) view.findViewById(SDKResUtil.getId("tv_accountSafeTip"));
        lytBindPhoneTip = view.findViewById(SDKResUtil.getId("lyt_bindPhoneTip"));
        // updateView must run after every view above has been looked up, since both of its
        // branches touch them.
        updateView();

        SpannableString safeTipSpan = new SpannableString(tvAccountSafeTip.getText());
        ForegroundColorSpan foregroundColorSpan = new ForegroundColorSpan(SDKResUtil.getColor(mActivity, "coral_main_color"));

        // Colors characters 4 to 7 of the tip with the main color, because the end index 8 is
        // exclusive; the tip text must be at least 8 characters long or setSpan throws.
        safeTipSpan.setSpan(foregroundColorSpan, 4, 8, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        tvAccountSafeTip.setText(safeTipSpan);


    }

    private void updateView() {

        if (CoralUser.isBindPhone()) {
            initTitle(mRoot, "coral_change_bind_phone", true);
            //修改绑定手机方式
            lytBindPhoneTip.setVisibility(View.GONE);
            btnSendVerifyCode.setVisibility(View.GONE);
            btnSendOldPhoneVerifyCode.setVisibility(View.VISIBLE);
            btnSendOldPhoneVerifyCode.setOnClickListener(this);
            User user = CoralUser.getCurrentUser();
            // In bound mode the field only displays the stored number and is locked; the unbind
            // request below reads the stored number again instead of this text.
            editAccount.setText(user.getPhoneNumber());
            editAccount.setEnabled(false);
            editVerifyCode.setHint("输入验证码");
            btnConfirm.setText("解绑手机");
        } else {
            // Re-enabled explicitly because the same field is locked by the bound branch whenever
            // that branch has run.
            editAccount.setEnabled(true);
            initTitle(mRoot, "coral_bind_phone", true);
            lytBindPhoneTip.setVisibility(View.VISIBLE);
            btnSendVerifyCode.setOnClickListener(this);
            btnConfirm.setText("绑定手机");

        }
    }

    @Override
    public void onClick(View view) {
        if (view == btnConfirm) {
            String account = editAccount.getText().toString().trim();
            String verifyCode = editVerifyCode.getText().toString().trim();
            // Both values are trimmed first, so input of only spaces counts as empty and gets the
            // toast.
            if (CheckTools.isNullOrEmpty(account) || CheckTools.isNullOrEmpty(verifyCode)) {
                ToastUtils.showShort(SDKResUtil.getStringId("coral_phone_verifyCode_can_not_be_empty"));
                return;
            }
            // Nothing is sent when this check returns false; the method adds no message of its own
            // for that case.
            if (CheckTools.isPhoneNumWithErrorToast(account)) {
                ParamBindPhone paramBindPhone = new ParamBindPhone();
                // Bound mode sends PHONE_UNBIND with the stored number; otherwise PHONE_BIND with
                // the typed number. The code from the form is attached in both cases.
                if (CoralUser.isBindPhone()) {
                    paramBindPhone.setPhoneNum(CoralUser.getCurrentUser().getPhoneNumber());
                    paramBindPhone.setType(ParamBindPhone.PHONE_UNBIND);
                } else {
                    paramBindPhone.setPhoneNum(account);
                    paramBindPhone.setType(ParamBindPhone.PHONE_BIND);
                }
                paramBindPhone.setVerifyCode(verifyCode);
                presenterBindPhone.doBindPhone(paramBindPhone);
            }
        } else if (view == btnSendVerifyCode) {
            // Unlike the confirm path, the typed number is passed untrimmed to the same empty and
            // format checks.
            String account = editAccount.getText().toString();
            doSendVerifyCode(account);
        }else if(view == btnSendOldPhoneVerifyCode){
            // The old-phone button always sends to the stored number, whatever the field shows.
            User user = CoralUser.getCurrentUser();
            doSendVerifyCode(user.getPhoneNumber());
        }
    }

    private void doSendVerifyCode(String phoneNumber) {
        // A rapid second tap skips the whole step, including clearing the field and sending the
        // request.
        if(!ClickDelayTimeUtil.isFastDoubleClick()){
            // Clears any earlier code so a stale code is not submitted together with the new
            // request.
            editVerifyCode.setText("");
            if (CheckTools.isNullOrEmpty(phoneNumber)) {
                ToastUtils.showShort(SDKResUtil.getStringId("coral_phone_can_not_be_empty"));
            } else {

                if (CheckTools.isPhoneNumWithErrorToast(phoneNumber)) {
                    ParamGetVerifyCode paramGetVerifyCode = new ParamGetVerifyCode();
                    paramGetVerifyCode.setPhoneNumber(phoneNumber);
                    // The SMS type follows the mode. The countdown starts right after the request
                    // is issued, without waiting for the reply; a failure reply resets it in
                    // onGetVerifyCodeFailured.
                    if(CoralUser.isBindPhone()){
                        paramGetVerifyCode.setSmsType(ParamGetVerifyCode.SMS_TYPE_BIND_UNBIND);
                        presenterVerifyCode.doGetVerifyCode(paramGetVerifyCode);
                        verifyCodeBtnUpdateUtil.startTimer(btnSendOldPhoneVerifyCode);
                    }else{
                        paramGetVerifyCode.setSmsType(ParamGetVerifyCode.SMS_TYPE_PHONE_BIND);
                        presenterVerifyCode.doGetVerifyCode(paramGetVerifyCode);
                        verifyCodeBtnUpdateUtil.startTimer(btnSendVerifyCode);
                    }

                }
            }

        }

    }

    @Override
    public void onBindPhoneSuccessed(String msg) {
        ToastUtils.showShort(msg);
        editAccount.setText("");
        editVerifyCode.setText("");
        // Leaves the screen first; updateView then redraws the views from the account state the
        // presenter has just changed.
        mActivity.onBackPressed();
        updateView();
    }

    @Override
    public void onBindPhoneFailure(String errorMsg) {
        // Both fields are cleared; in bound mode updateView then puts the stored number back into
        // the locked field.
        editAccount.setText("");
        editVerifyCode.setText("");
        ToastUtils.showLong(errorMsg);
        updateView();
    }

    @Override
    public void onDestroyView() {
        // Stops the countdown before the view goes away, so it no longer drives a button of a
        // destroyed layout.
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
        // The button is picked with the same isBindPhone test used when the code was sent.
        verifyCodeBtnUpdateUtil.reset(CoralUser.isBindPhone() ? btnSendOldPhoneVerifyCode : btnSendVerifyCode);
    }
}
