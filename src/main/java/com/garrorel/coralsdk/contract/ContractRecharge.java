/*
 * Recharge contract: doAction takes no arguments, and the view gets a message on success or
 * failure.
 */
package com.garrorel.coralsdk.contract;

public interface ContractRecharge {

    interface IView {

        void onRechargeSuccess(String msg);

        void onRechargeFailure(String msg);

    }

    interface IPresenter {

        void doAction();

        void onViewDestroy(IView iView);

    }

}
