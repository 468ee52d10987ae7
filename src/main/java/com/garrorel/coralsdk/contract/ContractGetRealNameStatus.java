/*
 * Real-name status query contract: the success callback carries no data, while the failure
 * callback carries a message string.
 */
package com.garrorel.coralsdk.contract;

public interface ContractGetRealNameStatus {
        interface IPresenter {

            void doGetRealNameStatus();

            void onViewDestroy(IView iView);

        }

        interface IView {

            void onGetRealNameStatus();

            void onGetRealNameStatusFail(String msgStr);

        }
}
