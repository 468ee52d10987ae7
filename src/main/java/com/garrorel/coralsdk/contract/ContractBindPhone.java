/*
 * Pairs a presenter that binds a phone from a ParamBindPhone with view callbacks that report
 * success or failure as message text.
 */
package com.garrorel.coralsdk.contract;

import com.garrorel.coralsdk.net.param.ParamBindPhone;

public interface ContractBindPhone {
    interface IPresenter {
        void doBindPhone(ParamBindPhone param);

        void onViewDestroy(IView iView);
    }

    interface IView {

        void onBindPhoneSuccessed(String msgStr);

        void onBindPhoneFailure(String msgStr);

    }
}
