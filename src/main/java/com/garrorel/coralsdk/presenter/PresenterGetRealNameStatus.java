/*
 * Fetches the logged-in user's real-name verification state, stores it in CoralSDK, and then tells
 * the view it is ready. The success callback carries no value; the state is held only in CoralSDK.
 * When no user is logged in, nothing is sent and no callback fires. Parse errors and request
 * failures both reach the view through onGetRealNameStatusFail on the UI thread.
 */
package com.garrorel.coralsdk.presenter;

import com.garrorel.coralsdk.contract.ContractGetRealNameStatus;
import com.garrorel.coralsdk.manager.CoralSDK;
import com.garrorel.coralsdk.manager.CoralUser;
import com.garrorel.coralsdk.net.ApiManager;
import com.garrorel.coralsdk.net.ErrorInfo;
import com.garrorel.coralsdk.net.HeyHttpUtils;
import com.garrorel.coralsdk.utils.HandlerUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class PresenterGetRealNameStatus implements ContractGetRealNameStatus.IPresenter {
    /**
     * onViewDestroy nulls this field, and each UI post checks it again when its runnable runs.
     */
    private ContractGetRealNameStatus.IView viewRealNameState;

    public PresenterGetRealNameStatus(ContractGetRealNameStatus.IView viewRealNameState) {
        this.viewRealNameState = viewRealNameState;
    }


    @Override
    public void doGetRealNameStatus() {
        // Without a login the call returns silently, so the view receives neither success nor
        // failure.
        if (CoralUser.isLogin()) {
            ApiManager.getInstance().doRealNameState(new HeyHttpUtils.CallBack() {
                @Override
                public void onRequestSuccess(String result) {
                    try {
                        JSONObject jsonObject = new JSONObject(result);
                        // A missing data object throws JSONException and is reported as a failure.
                        JSONObject dataJson = jsonObject.getJSONObject("data");
                        // optInt yields 0 when realNameVerifyState is absent or not a number, so a
                        // missing field stores 0 instead of failing.
                        int state = dataJson.optInt("realNameVerifyState");
                        // Stored before the view check, so the state is updated even after the
                        // view is gone.
                        CoralSDK.setRealNameVerifyState(state);
                        if (viewRealNameState != null) {
                            HandlerUtil.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    if (viewRealNameState != null) {
                                        viewRealNameState.onGetRealNameStatus();
                                    }
                                }
                            });
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        if (viewRealNameState != null) {
                            HandlerUtil.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    if (viewRealNameState != null) {
                                        // A fixed message replaces the parser's error text.
                                        viewRealNameState.onGetRealNameStatusFail("获取用户信息失败");
                                    }
                                }
                            });
                        }
                    }
                }

                @Override
                public void onRequestFailure(final ErrorInfo errorInfo) {
                    if (viewRealNameState != null) {
                        HandlerUtil.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                if (viewRealNameState != null) {
                                    viewRealNameState.onGetRealNameStatusFail(errorInfo.getTipMessage());
                                }
                            }
                        });
                    }
                }
            });
        }
    }

    @Override
    public void onViewDestroy(ContractGetRealNameStatus.IView destroyedView) {
        viewRealNameState = null;
    }
}
