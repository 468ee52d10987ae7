/*
 * App-download contract: an empty view interface and a presenter with only onViewDestroy.
 */
package com.garrorel.coralsdk.contract;

public interface ContractDownloadApp {

    interface IView {

    }

    interface IPresenter {

        void onViewDestroy(IView iView);
    }
}
