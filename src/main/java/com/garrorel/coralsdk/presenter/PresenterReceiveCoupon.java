/*
 * Claims a coupon by id through the API and reports the outcome to the attached view on the UI
 * thread. doReceive wraps the id in a parameter object and hands it to the private request method.
 * The network callback logs each result, then posts it to the view. The view reference is shared
 * with onViewDestroy, which clears it so that late results are dropped.
 */
package com.garrorel.coralsdk.presenter;

import com.garrorel.coralsdk.contract.ContractReceiveCoupon;
import com.garrorel.coralsdk.net.ApiManager;
import com.garrorel.coralsdk.net.ErrorInfo;
import com.garrorel.coralsdk.net.ResponseJsonUtils;
import com.garrorel.coralsdk.net.callback.ApiCallback;
import com.garrorel.coralsdk.net.param.ParamReceiveCoupon;
import com.garrorel.coralsdk.net.response.ResponseBase;
import com.garrorel.coralsdk.utils.HandlerUtil;
import com.garrorel.coralsdk.utils.LogUtils;

public class PresenterReceiveCoupon implements ContractReceiveCoupon.IPresenter{

    /**
     * Set only by the constructor and cleared by onViewDestroy; both callbacks read it on the
     * network thread and again on the UI thread.
     */
    private ContractReceiveCoupon.IView view = null;

    public PresenterReceiveCoupon(ContractReceiveCoupon.IView view){
        this.view = view;
    }

    private void doReceiveCoupon(final ParamReceiveCoupon paramReceiveCoupon){

        // The response is parsed only as a base response, so the view gets no coupon-specific
        // fields.
        ApiManager.getInstance().doReceiveCoupon(paramReceiveCoupon, new ApiCallback<ResponseBase>() {
            @Override
            protected ResponseBase handlerDataParse(String apiRequestResult) throws Exception {
                return ResponseJsonUtils.parseResponseBaseJson(apiRequestResult);
            }

            @Override
            protected void onApiRequestSuccessed(final ResponseBase response) {

                // Logs through the response's string form before the view is touched, so a result
                // is logged even when no view is attached.
                LogUtils.i("onApiRequestSuccessed " + response);

                if(view != null){
                    // The second null check inside run covers a view destroyed between posting and
                    // running.
                    HandlerUtil.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if(view != null){
                                // The whole response object is passed on, so the view decides what
                                // to show from it.
                                view.onReceiveSuccess(response);
                            }
                        }
                    });
                }
            }

            @Override
            protected void onApiRequestFailure(final ErrorInfo errorInfo) {

                LogUtils.i("onApiRequestFailure " + errorInfo);

                if(view != null){
                    HandlerUtil.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if(view != null){
                                // The view receives the full ErrorInfo rather than just its tip
                                // message.
                                view.onReceiveFailure(errorInfo);
                            }
                        }
                    });
                }
            }
        });

    }

    @Override
    public void doReceive(String id) {

        ParamReceiveCoupon paramReceiveCoupon = new ParamReceiveCoupon();
        // Only the id is set; the id is passed through as given, even if it is null or empty.
        paramReceiveCoupon.setId(id);

        doReceiveCoupon(paramReceiveCoupon);
    }

    @Override
    public void onViewDestroy(ContractReceiveCoupon.IView destroyedView) {
        this.view = null;
    }
}
