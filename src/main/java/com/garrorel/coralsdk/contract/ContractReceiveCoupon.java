/*
 * Coupon claiming contract: the presenter claims a coupon by its id string; the view gets the
 * ResponseBase on success or an ErrorInfo on failure.
 */
package com.garrorel.coralsdk.contract;

import com.garrorel.coralsdk.net.ErrorInfo;
import com.garrorel.coralsdk.net.response.ResponseBase;

public interface ContractReceiveCoupon {

    interface IView {

        void onReceiveSuccess(ResponseBase responseCoupon);

        void onReceiveFailure(ErrorInfo errorInfo);

    }

    interface IPresenter {

        void doReceive(String couponId);

        void onViewDestroy(IView iView);

    }

}
