/*
 * Recharge history contract: the presenter loads records with a refresh flag but no page
 * arguments, and the view gets the record list or an ErrorInfo.
 */
package com.garrorel.coralsdk.contract;

import com.garrorel.coralsdk.net.ErrorInfo;
import com.garrorel.coralsdk.net.response.ResponseRechargeRecord;

import java.util.List;

public interface ContractRechargeRecord {

    interface IView {

        void onActionSuccess(List<ResponseRechargeRecord.RechargeRecord> listData);

        void onActionFailure(ErrorInfo errorInfo);

    }

    interface IPresenter {

        void doAction(boolean isRefresh);

        void onViewDestroy(IView iView);

    }

}
