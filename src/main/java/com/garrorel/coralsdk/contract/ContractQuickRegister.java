/*
 * Quick registration contract: the presenter registers from a ParamQuickRegister, and the view
 * gets a message on success or failure.
 */
package com.garrorel.coralsdk.contract;

import com.garrorel.coralsdk.net.param.ParamQuickRegister;

public interface ContractQuickRegister {
    interface IPresenter {
        void doQuickRegister(ParamQuickRegister param);

        void onViewDestroy(IView iView);
    }

    interface IView {
        void onRegisterSuccessed(String msg);

        void onRegisterFailure(String msg);

    }
}
