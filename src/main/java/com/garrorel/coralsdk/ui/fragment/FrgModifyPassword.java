/*
 * Collects the current password and a new one typed twice, validates them locally and passes the
 * pair to the password presenter. The presenter reports back through the two IView callbacks: a
 * failure shows the returned message, while success finishes the host activity and then calls
 * ApiManager.doHear(0).
 */
package com.garrorel.coralsdk.ui.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;

import com.garrorel.coralsdk.contract.ContractModifyPassword;
import com.garrorel.coralsdk.net.ApiManager;
import com.garrorel.coralsdk.net.param.ParamUpdatePwd;
import com.garrorel.coralsdk.presenter.PresenterModifyPassword;
import com.garrorel.coralsdk.utils.CheckTools;
import com.garrorel.coralsdk.utils.SDKResUtil;
import com.garrorel.coralsdk.utils.ToastUtils;

public class FrgModifyPassword extends FrgUserCenterTitleBase implements View.OnClickListener, ContractModifyPassword.IView {

    private Button btnConfirm;
    private EditText editNewPassword, editNewPasswordAgain, editPassword;
    /**
     * The presenter holds this fragment as its view, so results come back through
     * onModifyPasswordFailure or onModifyPasswordSuccessed.
     */
    private ContractModifyPassword.IPresenter presenterModifyPassword = new PresenterModifyPassword(this);


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(SDKResUtil.getLayout(mActivity, "coral_fragment_mofity_password"), null);
        initView(view);
        return view;
    }

    private void initView(View view) {
        initTitle(view, "coral_modify_password", true);
        btnConfirm = (Button) view.findViewById(SDKResUtil.getId("btn_confirm"));
        btnConfirm.setOnClickListener(this);
        editPassword = (EditText) view.findViewById(SDKResUtil.getId("edit_old_password"));
        editNewPassword = (EditText) view.findViewById(SDKResUtil.getId("edit_new_password"));
        editNewPasswordAgain = (EditText) view.findViewById(SDKResUtil.getId("edit_new_again_password"));
    }

    @Override
    public void onClick(View view) {
        if (view == btnConfirm) {
            onConfirmClicked();
        }
    }

    @Override
    protected void onBackButtonClicked() {
        // The fields are emptied before the base back handling runs, so typed passwords are not
        // left in the inputs when the user leaves the screen.
        clearInput();
        super.onBackButtonClicked();
    }

    private void clearInput() {
        editNewPassword.setText("");
        editNewPasswordAgain.setText("");
        editPassword.setText("");
    }

    private void onConfirmClicked() {
        // Only the old password is trimmed. The new entries keep any spaces, so " abc" and "abc"
        // count as different values and fail the match check.
        String oldPwd = editPassword.getText().toString().trim();
        String newPwd = editNewPassword.getText().toString();
        String newPwdAgain = editNewPasswordAgain.getText().toString();
        // The checks run in order and stop at the first failure: any empty field, then the new
        // password's rules, then equality of the two new entries. A request is built only when all
        // of them pass.
        if (CheckTools.isNullOrEmpty(oldPwd) || CheckTools.isNullOrEmpty(newPwd) || CheckTools.isNullOrEmpty(newPwdAgain)) {
            ToastUtils.showShort("密码不能为空!");
        } else if (!CheckTools.isPasswordOkWithToast(newPwd)) {
            // the check already shows its own toast
        } else if (!newPwd.equals(newPwdAgain)) {
            ToastUtils.showShort("新密码两次输入不一致!");
        } else {
            ParamUpdatePwd paramUpdatePwd = new ParamUpdatePwd();
            paramUpdatePwd.setOldPwd(oldPwd);
            paramUpdatePwd.setNewPassword(newPwd);
            presenterModifyPassword.doModifyPassword(paramUpdatePwd);
        }
    }

    @Override
    public void onModifyPasswordFailure(String errorMsg) {
        ToastUtils.showLong(errorMsg);
    }

    @Override
    public void onModifyPasswordSuccessed(String msg) {
        mActivity.finish();
        ApiManager.getInstance().doHear(0);
    }
}
