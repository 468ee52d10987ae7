/*
 * Fetches the coupon list for a voucher screen through ApiManager, splits it into valid and
 * invalid lists, and hands the chosen list to the view on the UI thread. One request fills both
 * caches. After the first success, either list can be served from memory when the caller asks for
 * cached data. Until then, or when the caller passes false, a fresh request is made. The view
 * reference is dropped by onViewDestroy, and every delivery checks it again inside the posted
 * Runnable, so a view destroyed between posting and running receives nothing.
 */
package com.garrorel.coralsdk.presenter;

import com.garrorel.coralsdk.contract.ContractVoucher;
import com.garrorel.coralsdk.net.ApiManager;
import com.garrorel.coralsdk.net.ErrorInfo;
import com.garrorel.coralsdk.net.ResponseJsonUtils;
import com.garrorel.coralsdk.net.callback.ApiCallback;
import com.garrorel.coralsdk.net.response.ResponseCoupon;
import com.garrorel.coralsdk.utils.HandlerUtil;

import java.util.ArrayList;
import java.util.List;

public class PresenterVoucher implements ContractVoucher.IPresenter {
    private ContractVoucher.IView view;

    /**
     * Both caches hold the last successful response split by usability; each success replaces them
     * with new lists rather than changing them in place.
     */
    private List<ResponseCoupon.Coupon> listValidCouponCache = new ArrayList<>();
    private List<ResponseCoupon.Coupon> listInValidCouponCache = new ArrayList<>();
    /**
     * Set only by a successful request; while false, cache requests go to the network even when
     * isUseCache is true.
     */
    private boolean isAlreadyFirstLoadVoucher = false;

    public PresenterVoucher(ContractVoucher.IView view) {
        this.view = view;
    }

    @Override
    public void doLoadVoucherEvent() {

    }

    @Override
    public void doLoadValidVoucherList(boolean isUseCache) {
        // Example: isUseCache=true before any success falls through to doLoadVoucherList(true);
        // after one success the stored valid list is posted again with no request.
        if (isUseCache && isAlreadyFirstLoadVoucher) {
            if (view != null && view instanceof ContractVoucher.IVoucherList) {
                HandlerUtil.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Checked again because onViewDestroy may null the view before this
                        // Runnable runs; instanceof is false for null, so no cast is attempted
                        // then.
                        if (view instanceof ContractVoucher.IVoucherList) {
                            ((ContractVoucher.IVoucherList) view).onLoadValidVoucherListSuccessed(listValidCouponCache);
                        }
                    }
                });
            }
        } else {
            doLoadVoucherList(true);
        }
    }

    @Override
    public void doLoadInvalidVoucherList(boolean isUseCache) {
        if (isUseCache && isAlreadyFirstLoadVoucher) {
            if (view != null && view instanceof ContractVoucher.IVoucherList) {
                HandlerUtil.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (view instanceof ContractVoucher.IVoucherList) {
                            ((ContractVoucher.IVoucherList) view).onLoadValidVoucherListSuccessed(listInValidCouponCache);
                        }
                    }
                });
            }
        } else {
            // canUse=false makes the success handler pick the invalid list for the view.
            doLoadVoucherList(false);
        }
    }

    @Override
    public void onViewDestroy(ContractVoucher.IView view) {
        this.view = null;
    }

    /**
     * Any call refreshes both caches whatever canUse is; the flag only selects which list the view
     * receives. A failure leaves the caches and the first-load flag as they were.
     */
    public void doLoadVoucherList(final Boolean canUse) {
        ApiManager.getInstance().doGetVoucherList(new ApiCallback<ResponseCoupon>() {
            @Override
            protected ResponseCoupon handlerDataParse(String apiRequestResult) throws Exception {
                return ResponseJsonUtils.parseResponseVoucherListJson(apiRequestResult);
            }

            @Override
            protected void onApiRequestSuccessed(ResponseCoupon response) {
                isAlreadyFirstLoadVoucher = true;

                // 更新优惠券缓存: new lists, so a list the view may still be sorting or reading on
                // the UI thread is not changed under it.
                listValidCouponCache = new ArrayList<>(response.getListCoupon(true));
                listInValidCouponCache = new ArrayList<>(response.getListCoupon(false));
                if (view != null && view instanceof ContractVoucher.IVoucherList) {
                    HandlerUtil.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (view instanceof ContractVoucher.IVoucherList) {
                                ((ContractVoucher.IVoucherList) view).onLoadValidVoucherListSuccessed(canUse ? listValidCouponCache : listInValidCouponCache);
                            }
                        }
                    });
                }
            }

            @Override
            protected void onApiRequestFailure(final ErrorInfo errorInfo) {
                // The failure is passed to the view unchanged, on the UI thread, with the same
                // null and type check as success.
                if (view != null && view instanceof ContractVoucher.IVoucherList) {
                    HandlerUtil.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (view instanceof ContractVoucher.IVoucherList) {
                                ((ContractVoucher.IVoucherList) view).onLoadValidVoucherListFailure(errorInfo);
                            }
                        }
                    });
                }
            }
        });
    }
}
