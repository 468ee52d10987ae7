/*
 * Requests a password reset and brings the locally saved credentials in line with the result once
 * the server accepts it. For a logged-in user, the SHA3Util.SHA3_256 value of the new password is
 * stored and saved. Otherwise the saved password for the request's phone number is cleared. Only
 * after that is the view told, on the UI thread, with a fixed success text; a failure passes the
 * ErrorInfo tip message.
 */
package com.garrorel.coralsdk.presenter;

import com.garrorel.coralsdk.contract.ContractForgetPassword;
import com.garrorel.coralsdk.dao.SharedPreferenceManager;
import com.garrorel.coralsdk.manager.CoralUser;
import com.garrorel.coralsdk.net.ApiManager;
import com.garrorel.coralsdk.net.ErrorInfo;
import com.garrorel.coralsdk.net.HeyHttpUtils;
import com.garrorel.coralsdk.net.param.ParamUpdatePwd;
import com.garrorel.coralsdk.utils.HandlerUtil;
import com.garrorel.coralsdk.utils.SHA3Util;

public class PresenterForgetPassword implements ContractForgetPassword.IPresenter {

    private ContractForgetPassword.IView viewForgetPassword = null;

    public PresenterForgetPassword(ContractForgetPassword.IView viewForgetPassword) {
        this.viewForgetPassword = viewForgetPassword;
    }

    /**
     * Swaps the view. Callbacks already in flight deliver to the view that is set when their
     * runnable runs.
     */
    public void setViewForgetPassword(ContractForgetPassword.IView viewForgetPassword) {
        this.viewForgetPassword = viewForgetPassword;
    }

    @Override
    public void doResetPassword(final ParamUpdatePwd paramUpdatePwd) {
        ApiManager.getInstance().doUpdatePassword(paramUpdatePwd, new HeyHttpUtils.CallBack() {
            @Override
            public void onRequestSuccess(String result) {
                // 重置密码后更新下本地的密码信息
                if (CoralUser.isLogin()) {
                    // 重置密码后更新下本地的密码信息
                    CoralUser.getCurrentUser().setPassword(SHA3Util.SHA3_256(paramUpdatePwd.getNewPassword()));
                    // Marks the stored value as already hashed. Both fields are set before
                    // saveLoginInfo, so the saved record holds them together.
                    CoralUser.getCurrentUser().setPasswordAlreadySHA256(true);
                    // 保存登陆信息
                    CoralUser.saveLoginInfo();
                } else {
                    // With no logged-in user there is no current record to update, so the stored
                    // password is cleared by phone number instead.
                    SharedPreferenceManager.clearDestAccountPwd(paramUpdatePwd.getPhoneNum());
                }
                if (viewForgetPassword != null) {
                    HandlerUtil.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (viewForgetPassword != null) {
                                viewForgetPassword.onResetPasswordSuccessed("重置密码成功");
                            }
                        }
                    });
                }
            }

            @Override
            public void onRequestFailure(final ErrorInfo errorInfo) {
                if (viewForgetPassword != null) {
                    HandlerUtil.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (viewForgetPassword != null) {
                                viewForgetPassword.onResetPasswordFailure(errorInfo.getTipMessage());
                            }
                        }
                    });
                }
            }
        });
    }

    @Override
    public void onViewDestroy(ContractForgetPassword.IView destroyedView) {
        // The argument is ignored; the attached view is always dropped.
        viewForgetPassword = null;
    }

}
