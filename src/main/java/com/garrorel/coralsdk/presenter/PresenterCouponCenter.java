/*
 * Serves a coupon-center list to a view, either from an in-memory cache or from the network.
 * doAction picks the path: with isUseCache true the cached list is delivered as it is. Otherwise a
 * ParamGetCoupon is built, and doLoadCompleteCouponList first posts the current cache, then
 * requests the page and replaces the cache with the result. Every delivery goes through
 * HandlerUtil.runOnUiThread and reads listCache only when its runnable runs, so it sees whatever
 * list is newest at that moment. onViewDestroy nulls the view so late results are dropped.
 */
package com.garrorel.coralsdk.presenter;

import com.garrorel.coralsdk.contract.ContractCouponCenter;
import com.garrorel.coralsdk.net.ApiManager;
import com.garrorel.coralsdk.net.ErrorInfo;
import com.garrorel.coralsdk.net.ResponseJsonUtils;
import com.garrorel.coralsdk.net.callback.ApiCallback;
import com.garrorel.coralsdk.net.param.ParamGetCoupon;
import com.garrorel.coralsdk.net.response.ResponseCouponCenter;
import com.garrorel.coralsdk.utils.HandlerUtil;

import java.util.ArrayList;
import java.util.List;

public class PresenterCouponCenter implements ContractCouponCenter.IPresenter {

    private ContractCouponCenter.IView view;
    /**
     * Starts as an empty list and is only ever replaced with a new ArrayList, so it is never null.
     */
    private List<ResponseCouponCenter.CouponCenter> listCache = new ArrayList<>();

    public PresenterCouponCenter(ContractCouponCenter.IView view) {
        this.view = view;
    }


    /**
     * Posts the cache before the request so the view shows the old data at once. A second
     * onActionSuccess follows with the fresh page. If the request fails, onActionFailure follows
     * instead and the cache stays as it was.
     */
    private void doLoadCompleteCouponList(final ParamGetCoupon paramGetCoupon) {
        if (view != null) {
            HandlerUtil.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (view != null) {
                        view.onActionSuccess(listCache);
                    }
                }
            });
        }
        ApiManager.getInstance().doGetCouponCenterList(paramGetCoupon, new ApiCallback<ResponseCouponCenter>() {
            @Override
            protected ResponseCouponCenter handlerDataParse(String apiRequestResult) throws Exception {
                return ResponseJsonUtils.parseResponseCouponCenterJson(apiRequestResult);
            }

            @Override
            protected void onApiRequestSuccessed(ResponseCouponCenter response) {
                // The new page goes into a new list, so the instance the view may still be reading
                // on the UI thread is not changed under it.
                listCache = new ArrayList<>(response.getListCouponCenter());
                if (view != null) {
                    HandlerUtil.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (view != null) {
                                view.onActionSuccess(listCache);
                            }
                        }
                    });
                }
            }

            @Override
            protected void onApiRequestFailure(final ErrorInfo errorInfo) {
                if (view != null) {
                    HandlerUtil.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (view != null) {
                                view.onActionFailure(errorInfo);
                            }
                        }
                    });
                }
            }
        });
    }

    @Override
    public void doAction(boolean isUseCache, int pageNum, int pageSize) {
        // listCache is never null, so isUseCache alone decides the path. A first call with
        // isUseCache true delivers the empty starting list and sends no request. On that path
        // pageNum and pageSize are ignored.
        if (isUseCache && listCache != null) {
            if (view != null) {
                HandlerUtil.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (view != null) {
                            view.onActionSuccess(listCache);
                        }
                    }
                });
            }
        } else {
            // For example, pageNum 2 and pageSize 10 are sent as given. This class does not check
            // them or record which page the cache holds.
            ParamGetCoupon paramGetCoupon = new ParamGetCoupon();
            paramGetCoupon.setPageNum(pageNum);
            paramGetCoupon.setPageSize(pageSize);
            doLoadCompleteCouponList(paramGetCoupon);
        }
    }

    @Override
    public void onViewDestroy(ContractCouponCenter.IView destroyedView) {
        view = null;
    }

}
