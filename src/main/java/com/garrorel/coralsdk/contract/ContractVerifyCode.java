/*
 * Verification code contract: the presenter requests a code from a ParamGetVerifyCode; success
 * carries nothing, and failure carries a message.
 */
package com.garrorel.coralsdk.contract;

import com.garrorel.coralsdk.net.param.ParamGetVerifyCode;

public interface ContractVerifyCode {
    interface IPresenter {
        void doGetVerifyCode(ParamGetVerifyCode param);

        void onViewDestroy(IView iView);
    }

    interface IView {

        void onGetVerifyCodeSuccessed();

        void onGetVerifyCodeFailured(String msg);

    }
}
