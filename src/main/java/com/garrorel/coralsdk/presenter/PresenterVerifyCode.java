/*
 * Asks the server to send a verification code and tells the attached view, on the UI thread,
 * whether the request succeeded. The reply body is ignored. A view can be given through the
 * constructor or the setter, and onViewDestroy detaches it so that late results are dropped.
 */
package com.garrorel.coralsdk.presenter;

import com.garrorel.coralsdk.contract.ContractVerifyCode;
import com.garrorel.coralsdk.net.ApiManager;
import com.garrorel.coralsdk.net.ErrorInfo;
import com.garrorel.coralsdk.net.HeyHttpUtils;
import com.garrorel.coralsdk.net.param.ParamGetVerifyCode;
import com.garrorel.coralsdk.utils.HandlerUtil;

public class PresenterVerifyCode implements ContractVerifyCode.IPresenter {

    /**
     * Null when the no-argument constructor is used until setVerifyCodeView is called; results
     * that arrive while it is null are not delivered.
     */
    private ContractVerifyCode.IView viewVerifyCode = null;

    public PresenterVerifyCode(){}

    public PresenterVerifyCode(ContractVerifyCode.IView viewVerifyCode){
        this.viewVerifyCode = viewVerifyCode;
    }

    public void setVerifyCodeView(ContractVerifyCode.IView viewVerifyCode){
        this.viewVerifyCode = viewVerifyCode;
    }

    @Override
    public void doGetVerifyCode(ParamGetVerifyCode paramGetVerifyCode) {
        // The parameters are passed through unchanged; no validation happens here.
        ApiManager.getInstance().doGetVerifyCode(paramGetVerifyCode, new HeyHttpUtils.CallBack() {
            @Override
            public void onRequestSuccess(final String result) {

                // Success carries no data to the view: the result string is not read, so only the
                // request outcome is reported.
                if(viewVerifyCode != null){
                    HandlerUtil.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // Checked again on the UI thread because onViewDestroy may have run
                            // after the task was posted.
                            if(viewVerifyCode != null){
                                viewVerifyCode.onGetVerifyCodeSuccessed();
                            }
                        }
                    });
                }
            }

            @Override
            public void onRequestFailure(final ErrorInfo errorInfo) {
                if(viewVerifyCode != null){
                    HandlerUtil.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if(viewVerifyCode != null){
                                // Only the error's tip message reaches the view; other ErrorInfo
                                // fields are not passed on.
                                viewVerifyCode.onGetVerifyCodeFailured(errorInfo.getTipMessage());
                            }
                        }
                    });
                }
            }
        });
    }

    @Override
    public void onViewDestroy(ContractVerifyCode.IView destroyedView) {
        // The destroyed view argument is ignored; any attached view is cleared.
        this.viewVerifyCode = null;
    }
}
