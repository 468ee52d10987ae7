/*
 * Reports a recharge success to the view straight away, with no request involved.
 */
package com.garrorel.coralsdk.presenter;

import com.garrorel.coralsdk.contract.ContractRecharge;

public class PresenterRecharge implements ContractRecharge.IPresenter {

    private ContractRecharge.IView mView = null;

    public PresenterRecharge(ContractRecharge.IView view) {
        mView = view;
    }

    @Override
    public void doAction() {
        // Calls the view on the caller's thread and with a fixed "success" string.
        mView.onRechargeSuccess("success");
    }

    @Override
    public void onViewDestroy(ContractRecharge.IView destroyedView) {
        mView = null;
    }
}
