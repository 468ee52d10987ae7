/*
 * User info update contract: the presenter updates from a ParamUpdateUserInfo; success carries no
 * data, and failure carries a message string.
 */
package com.garrorel.coralsdk.contract;

import com.garrorel.coralsdk.net.param.ParamUpdateUserInfo;

public interface ContractUpdateUserInfo {
    interface IPresenter {
        void doUpdateUserInfo(ParamUpdateUserInfo param);

        void onViewDestroy(IView iView);
    }

    interface IView {

        void onUpdateUserInfoSuccess();

        void onUpdateUserInfoFailure(String msg);

    }
}
