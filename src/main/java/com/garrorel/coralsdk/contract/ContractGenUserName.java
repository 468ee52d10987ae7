/*
 * Username generation: the presenter takes no input; the view gets the generated name or a failure
 * message.
 */
package com.garrorel.coralsdk.contract;

public interface ContractGenUserName {

    interface IView {
        void onGenUserNameSuccess(String username);

        void onGenUserNameFailure(String msg);
    }

    interface IPresenter {
        void doGenUserName();

        void onViewDestroy(IView iView);
    }
}
