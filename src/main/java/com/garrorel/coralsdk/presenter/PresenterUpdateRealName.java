/*
 * Sends real-name data to the server and, on success, copies the verification state, real name and
 * ID card number from the reply into the SDK state and the current user. The raw JSON reply is
 * parsed here rather than by a parser class. A parse failure is reported to the view as a fixed
 * message, while a request failure passes on the server's tip message. All view calls are posted
 * to the UI thread and skipped once onViewDestroy has cleared the view.
 */
package com.garrorel.coralsdk.presenter;

import com.garrorel.coralsdk.contract.ContractUpdateRealName;
import com.garrorel.coralsdk.manager.CoralSDK;
import com.garrorel.coralsdk.manager.CoralUser;
import com.garrorel.coralsdk.net.ApiManager;
import com.garrorel.coralsdk.net.ErrorInfo;
import com.garrorel.coralsdk.net.HeyHttpUtils;
import com.garrorel.coralsdk.utils.HandlerUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class PresenterUpdateRealName implements ContractUpdateRealName.IPresenter {

    /**
     * Shared by the three callback paths; onViewDestroy and setCertificationView may replace it
     * while a request is in flight.
     */
    private ContractUpdateRealName.IView viewCertification = null;

    public PresenterUpdateRealName(ContractUpdateRealName.IView viewCertification){
        this.viewCertification = viewCertification;
    }

    public void setCertificationView(ContractUpdateRealName.IView viewCertification){
        this.viewCertification = viewCertification;
    }

    @Override
    public void doUpdateRealName(JSONObject data) {
        // The caller's JSONObject is sent as built; the inner variable named data in the callback
        // is the parsed reply and shadows this parameter.
        ApiManager.getInstance().doUpdateRealName(data, new HeyHttpUtils.CallBack() {
            @Override
            public void onRequestSuccess(String result) {
                try {
                    JSONObject data = new JSONObject(result);

                    // All values come from the "data" object; a missing one throws JSONException. A
                    // missing key gives 0 from optInt and an empty string from optString.
                    CoralSDK.setRealNameVerifyState(data.getJSONObject("data").optInt("realNameVerifyState"));

                    // optJSONObject is safe here because getJSONObject above has already thrown if
                    // "data" was missing.
                    CoralUser.getCurrentUser().setRealName(data.optJSONObject("data").optString("realName"));
                    CoralUser.getCurrentUser().setIdCard(data.optJSONObject("data").optString("idCard"));


                    // The view is told of success only after all three values have been stored, so
                    // it can read them right away.
                    if(viewCertification != null){
                        HandlerUtil.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                if(viewCertification != null){
                                    viewCertification.onUpdateRealNameSuccess();
                                }
                            }
                        });
                    }
                }
                catch (JSONException e) {
                    // Only the initial JSON parse and a missing "data" object can throw here, since
                    // the opt getters never throw JSONException.
                    e.printStackTrace();

                    if(viewCertification != null){
                        HandlerUtil.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                if(viewCertification != null){
                                    // A malformed reply yields this fixed message instead of
                                    // server text, and no state has been changed because the
                                    // verify state is the first value written.
                                    viewCertification.onUpdateRealNameFailure("获取用户信息失败");
                                }
                            }
                        });
                    }
                }
            }

            @Override
            public void onRequestFailure(final ErrorInfo errorInfo) {
                if(viewCertification != null){
                    HandlerUtil.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if(viewCertification != null){
                                // A request failure leaves the SDK state and the current user as
                                // they were.
                                viewCertification.onUpdateRealNameFailure(errorInfo.getTipMessage());
                            }
                        }
                    });
                }
            }
        });
    }

    @Override
    public void onViewDestroy(ContractUpdateRealName.IView destroyedView) {
        this.viewCertification = null;
    }


}
