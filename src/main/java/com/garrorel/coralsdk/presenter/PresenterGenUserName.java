/*
 * Asks the server for a generated user name and hands it to the view. The raw response is parsed
 * with ResponseJsonUtils on the callback thread, and only the resulting name crosses to the UI
 * thread. A JSONException is printed and reported as a failure with an empty message; a request
 * failure carries the ErrorInfo tip message instead. Each post checks the view twice, because
 * onViewDestroy may null it between posting and running.
 */
package com.garrorel.coralsdk.presenter;

import com.garrorel.coralsdk.contract.ContractGenUserName;
import com.garrorel.coralsdk.net.ApiManager;
import com.garrorel.coralsdk.net.ErrorInfo;
import com.garrorel.coralsdk.net.HeyHttpUtils;
import com.garrorel.coralsdk.net.ResponseJsonUtils;
import com.garrorel.coralsdk.net.response.ResponseUserName;
import com.garrorel.coralsdk.utils.HandlerUtil;

import org.json.JSONException;

public class PresenterGenUserName implements ContractGenUserName.IPresenter {

    private ContractGenUserName.IView viewGenUserName = null;

    public PresenterGenUserName(ContractGenUserName.IView viewGenUserName) {
        this.viewGenUserName = viewGenUserName;
    }

    public void setViewGenUserName(ContractGenUserName.IView viewGenUserName) {
        this.viewGenUserName = viewGenUserName;
    }

    @Override
    public void doGenUserName() {
        ApiManager.getInstance().doGenUserName(new HeyHttpUtils.CallBack() {
            @Override
            public void onRequestSuccess(String result) {
                try {
                    // Parsing runs even when no view is attached, so a malformed body is still
                    // caught and printed.
                    final ResponseUserName responseUserName = ResponseJsonUtils.parseResponUserNameJson(result);
                    if (viewGenUserName != null) {
                        HandlerUtil.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                if (viewGenUserName != null) {
                                    viewGenUserName.onGenUserNameSuccess(responseUserName.getUserName());
                                }
                            }
                        });
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    if (viewGenUserName != null) {
                        HandlerUtil.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                if (viewGenUserName != null) {
                                    // On a parse error the view receives an empty string rather
                                    // than a server message.
                                    viewGenUserName.onGenUserNameFailure("");
                                }
                            }
                        });
                    }
                }
            }

            @Override
            public void onRequestFailure(final ErrorInfo errorInfo) {
                if (viewGenUserName != null) {
                    HandlerUtil.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (viewGenUserName != null) {
                                viewGenUserName.onGenUserNameFailure(errorInfo.getTipMessage());
                            }
                        }
                    });
                }
            }
        });
    }

    @Override
    public void onViewDestroy(ContractGenUserName.IView destroyedView) {
        // Drops whichever view is attached; the argument is not compared.
        viewGenUserName = null;
    }

}
