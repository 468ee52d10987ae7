/*
 * Voucher contract with one presenter serving two kinds of view: IVoucherEvent for the voucher
 * event, and IVoucherList for the valid and invalid voucher lists. Both extend the empty IView, so
 * onViewDestroy accepts either one. The valid and invalid lists load separately, each with a
 * refresh flag and its own success and failure callbacks.
 */
package com.garrorel.coralsdk.contract;

import com.garrorel.coralsdk.net.ErrorInfo;
import com.garrorel.coralsdk.net.response.ResponseActivity;
import com.garrorel.coralsdk.net.response.ResponseCoupon;

import java.util.List;

/**
 * MVP：领券
 */

public interface ContractVoucher {

    // 代金券事件
    interface IVoucherEvent extends IView {

        void onLoadVoucherEventSuccessed(ResponseActivity.PlatformActivity platformActivity);

        void onLoadVoucherEventFailure(ErrorInfo errorInfo);
    }

    // 代金券列表
    interface IVoucherList extends IView {

        void onLoadValidVoucherListSuccessed(List<ResponseCoupon.Coupon> listVoucher);

        void onLoadValidVoucherListFailure(ErrorInfo errorInfo);

        void onLoadInvalidVoucherListSuccessed(List<ResponseCoupon.Coupon> listVoucher);

        void onLoadInvalidVoucherListFailure(ErrorInfo errorInfo);
    }

    interface IPresenter {

        void doLoadVoucherEvent();

        void doLoadValidVoucherList(boolean isRefresh);

        void doLoadInvalidVoucherList(boolean isRefresh);

        void onViewDestroy(IView iView);
    }

    interface IView {

    }
}
