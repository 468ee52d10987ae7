/*
 * User info fetch contract: it takes no input, the presenter reports the request time, and failure
 * carries a message.
 */
package com.garrorel.coralsdk.contract;

public interface ContractUserInfo {
    interface IPresenter {
        void doUserInfo();

        void onViewDestroy(IView iView);

        long getApiRequestConsumeTime();
    }

    interface IView {

        void onUserInfoSuccessed();

        void onUserInfoFailure(String msg);

    }
}
