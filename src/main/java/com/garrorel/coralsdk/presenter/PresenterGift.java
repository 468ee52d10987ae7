/*
 * Loads the gift list and fetches or looks up a single gift's code for a view. doLoadGiftList
 * parses the raw response itself and turns a JSONException into a fixed parse-error message.
 * doGetOrQueryGiftCode sends the gift id through an ApiCallback: its handlerDataParse does the
 * parsing, and its success and failure hooks receive the typed response or an ErrorInfo. The view
 * field is the shared state; onViewDestroy nulls it, and every UI post checks it again when it
 * runs.
 */
package com.garrorel.coralsdk.presenter;

import com.garrorel.coralsdk.contract.ContractGift;
import com.garrorel.coralsdk.net.ApiManager;
import com.garrorel.coralsdk.net.ErrorInfo;
import com.garrorel.coralsdk.net.HeyHttpUtils;
import com.garrorel.coralsdk.net.ResponseJsonUtils;
import com.garrorel.coralsdk.net.callback.ApiCallback;
import com.garrorel.coralsdk.net.param.ParamGetOrQueryGiftCode;
import com.garrorel.coralsdk.net.response.ResponseGetOrQueryGiftCode;
import com.garrorel.coralsdk.net.response.ResponseGift;
import com.garrorel.coralsdk.utils.HandlerUtil;

import org.json.JSONException;

public class PresenterGift implements ContractGift.IPresenter {

    private ContractGift.IView viewGift = null;

    public PresenterGift(ContractGift.IView viewGift) {
        this.viewGift = viewGift;
    }

    /**
     * Replacing the view redirects results of requests already sent, because each runnable reads
     * the field when it runs.
     */
    public void setViewGift(ContractGift.IView viewGift) {
        this.viewGift = viewGift;
    }

    @Override
    public void doLoadGiftList() {
        ApiManager.getInstance().doGetGiftList(new HeyHttpUtils.CallBack() {
            @Override
            public void onRequestSuccess(String result) {
                try {
                    // Parsed on the callback thread; only the parsed list is posted to the UI
                    // thread.
                    final ResponseGift responseGift = ResponseJsonUtils.parseResponseGiftJson(result);
                    if (viewGift != null) {
                        HandlerUtil.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                if (viewGift != null) {
                                    viewGift.onLoadGiftListSuccessed(responseGift.getListGift());
                                }
                            }
                        });
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    if (viewGift != null) {
                        HandlerUtil.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                if (viewGift != null) {
                                    // Fixed text for a malformed body. A request failure below
                                    // shows the server's tip message instead.
                                    viewGift.onLoadGiftListFailure("数据解析错误!");
                                }
                            }
                        });
                    }
                }
            }

            @Override
            public void onRequestFailure(final ErrorInfo errorInfo) {
                if (viewGift != null) {
                    HandlerUtil.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (viewGift != null) {
                                viewGift.onLoadGiftListFailure(errorInfo.getTipMessage());
                            }
                        }
                    });
                }
            }
        });
    }

    @Override
    public void doGetOrQueryGiftCode(final ResponseGift.Gift gift) {
        // Only the gift id is sent. gift must be non-null, because getGiftId is called on it right
        // away.
        ParamGetOrQueryGiftCode paramGetOrQueryGiftCode = new ParamGetOrQueryGiftCode();
        paramGetOrQueryGiftCode.setGiftId(gift.getGiftId());
        ApiManager.getInstance().doGetOrQueryGiftCode(paramGetOrQueryGiftCode, new ApiCallback<ResponseGetOrQueryGiftCode>() {
            @Override
            protected ResponseGetOrQueryGiftCode handlerDataParse(String apiRequestResult) throws Exception {
                // Parsing is left to ResponseJsonUtils and yields the same type that
                // onApiRequestSuccessed receives.
                return ResponseJsonUtils.parseResponseGetOrQueryGiftCode(apiRequestResult);
            }

            @Override
            protected void onApiRequestSuccessed(final ResponseGetOrQueryGiftCode response) {
                // Both the gift update and the notice depend on a view being attached. With none,
                // the gift object passed in keeps its old state and code.
                if (viewGift != null) {
                    // The state is set to STATUS_ALREADY_GET and the code is copied from the response
                    // before the view is notified.
                    gift.setState(ResponseGift.Gift.STATUS_ALREADY_GET);
                    gift.setGiftCode(response.getCode());
                    HandlerUtil.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (viewGift != null) {
                                viewGift.onGetGiftCodeSuccess(response);
                            }
                        }
                    });
                }
            }

            @Override
            protected void onApiRequestFailure(final ErrorInfo errorInfo) {
                if (viewGift != null) {
                    HandlerUtil.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (viewGift != null) {
                                // Passes the state code along with the text, unlike the list
                                // failure, which passes text only.
                                viewGift.onGetGiftCodeFailure(errorInfo.getTipMessage(), errorInfo.getStateCode());
                            }
                        }
                    });
                }
            }
        });
    }

    @Override
    public void onViewDestroy(ContractGift.IView destroyedView) {
        viewGift = null;
    }

}
