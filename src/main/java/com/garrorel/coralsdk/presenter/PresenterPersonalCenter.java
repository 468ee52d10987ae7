/*
 * Holds only a reference to the personal-center view and sends no requests. The view can be
 * swapped with setViewPersonalCenter and is dropped by onViewDestroy, whatever view that call
 * passes.
 */
package com.garrorel.coralsdk.presenter;

import com.garrorel.coralsdk.contract.ContractPersonalCenter;

public class PresenterPersonalCenter implements ContractPersonalCenter.IPresenter {

    private ContractPersonalCenter.IView viewPersonalCenter = null;

    public PresenterPersonalCenter(ContractPersonalCenter.IView viewPersonalCenter) {
        this.viewPersonalCenter = viewPersonalCenter;
    }

    public void setViewPersonalCenter(ContractPersonalCenter.IView viewPersonalCenter) {
        this.viewPersonalCenter = viewPersonalCenter;
    }

    @Override
    public void onViewDestroy(ContractPersonalCenter.IView destroyedView) {
        viewPersonalCenter = null;
    }

}
