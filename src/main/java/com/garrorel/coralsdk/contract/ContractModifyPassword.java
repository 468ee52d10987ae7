/*
 * Password change contract: the presenter changes a password from a ParamUpdatePwd, and the view
 * gets a message on success or failure.
 */
package com.garrorel.coralsdk.contract;

import com.garrorel.coralsdk.net.param.ParamUpdatePwd;

public interface ContractModifyPassword {
    interface IPresenter {
        void doModifyPassword(ParamUpdatePwd param);

        void onViewDestroy(IView iView);
    }

    interface IView {
        void onModifyPasswordSuccessed(String msg);

        void onModifyPasswordFailure(String msg);

    }
}
