package com.garrorel.coralsdk.presenter;

import com.garrorel.coralsdk.contract.ContractModifyPassword;
import com.garrorel.coralsdk.manager.CoralUser;
import com.garrorel.coralsdk.net.ApiManager;
import com.garrorel.coralsdk.net.ErrorInfo;
import com.garrorel.coralsdk.net.HeyHttpUtils;
import com.garrorel.coralsdk.net.param.ParamUpdatePwd;
import com.garrorel.coralsdk.utils.HandlerUtil;
import com.garrorel.coralsdk.utils.SHA3Util;

/**
 * Presenter for changing a password while signed in. Success and failure reach the view on the UI
 * thread only while a view is attached; a success updates the saved password either way.
 */
public class PresenterModifyPassword implements ContractModifyPassword.IPresenter {

    private ContractModifyPassword.IView viewModifyPassword = null;

    public PresenterModifyPassword(ContractModifyPassword.IView viewModifyPassword) {
        this.viewModifyPassword = viewModifyPassword;
    }

    public void setViewMofityPassword(ContractModifyPassword.IView viewModifyPassword) {
        this.viewModifyPassword = viewModifyPassword;
    }

    @Override
    public void doModifyPassword(final ParamUpdatePwd paramUpdatePwd) {
        ApiManager.getInstance().doUpdatePassword(paramUpdatePwd, new HeyHttpUtils.CallBack() {
            @Override
            public void onRequestSuccess(String result) {
                // Posted with or without a view, so the local password is updated also after the
                // screen is gone.
                HandlerUtil.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (viewModifyPassword != null) {
                            viewModifyPassword.onModifyPasswordSuccessed("重置密码成功");
                        }
                        // 重置密码后更新下本地的密码信息
                        CoralUser.getCurrentUser().setPassword(SHA3Util.SHA3_256(paramUpdatePwd.getNewPassword()));
                        // The SHA3-256 digest of the new password is stored and marked as
                        // already hashed, so it is not hashed again when reused.
                        CoralUser.getCurrentUser().setPasswordAlreadySHA256(true);
                        // 保存登陆信息
                        CoralUser.saveLoginInfo();
                    }
                });
            }

            @Override
            public void onRequestFailure(final ErrorInfo errorInfo) {
                if (viewModifyPassword != null) {
                    HandlerUtil.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // The failure text comes from the server's tip message.
                            if (viewModifyPassword != null) {
                                viewModifyPassword.onModifyPasswordFailure(errorInfo.getTipMessage());
                            }
                        }
                    });
                }
            }
        });
    }

    @Override
    public void onViewDestroy(ContractModifyPassword.IView destroyedView) {
        viewModifyPassword = null;
    }

}
