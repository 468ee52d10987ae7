/*
 * Password reset contract: the presenter resets a password from a ParamUpdatePwd, and the view
 * gets a message on success or failure.
 */
package com.garrorel.coralsdk.contract;

import com.garrorel.coralsdk.net.param.ParamUpdatePwd;

public interface ContractForgetPassword {
    interface IPresenter {
        void doResetPassword(ParamUpdatePwd param);

        void onViewDestroy(IView iView);
    }

    interface IView {
        void onResetPasswordSuccessed(String msg);

        void onResetPasswordFailure(String msg);

    }
}
