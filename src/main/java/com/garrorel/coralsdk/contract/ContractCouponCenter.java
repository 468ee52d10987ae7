/*
 * Coupon center contract: the presenter fetches one page by refresh flag, page number and page
 * size; the view gets the coupon list or an ErrorInfo.
 */
package com.garrorel.coralsdk.contract;

import com.garrorel.coralsdk.net.ErrorInfo;
import com.garrorel.coralsdk.net.response.ResponseCouponCenter;

import java.util.List;

public interface ContractCouponCenter {

    interface IView {

        void onActionSuccess(List<ResponseCouponCenter.CouponCenter> listData);

        void onActionFailure(ErrorInfo errorInfo);

    }

    interface IPresenter {

        void doAction(boolean isRefresh, int page, int pageSize);

        void onViewDestroy(IView iView);

    }

}
