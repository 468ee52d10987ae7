/*
 * Sends signed JSON POST requests through one shared OkHttp client and delivers each outcome to a
 * CallBack, showing a tip dialog for certain server state codes. doApiRequestAsynPost checks
 * connectivity, then doHttpPostForApi merges common params, signs the body and enqueues the call.
 * The OkHttp failure and response paths both end in handleCallback, which treats only CODE_OK as
 * success. For other codes, doSpecial may queue a dialog through tipsDialog. The static dialogTips
 * flag is shared between tipsDialog and the dialog handlers in doSpecial so that only one tip
 * dialog is up at a time.
 */
package com.garrorel.coralsdk.net;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.garrorel.coralsdk.core.SDKContext;
import com.garrorel.coralsdk.dao.SharedPreferenceManager;
import com.garrorel.coralsdk.manager.CoralUser;
import com.garrorel.coralsdk.ui.dialog.DialogBase;
import com.garrorel.coralsdk.ui.dialog.DialogTip;
import com.garrorel.coralsdk.utils.CrashHandler;
import com.garrorel.coralsdk.utils.HandlerUtil;
import com.garrorel.coralsdk.utils.LogUtils;
import com.garrorel.coralsdk.utils.SHA3Util;
import com.garrorel.coralsdk.utils.ToastUtils;

import java.io.IOException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;
import java.util.Objects;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

public class HeyHttpUtils {
    /**
     * Applied only as the connect timeout; read and write timeouts keep OkHttp's defaults.
     */
    private static final int TIMEOUT_IN_MILLIS = 6000;

    /**
     * One client serves every request, so its connection pool and dispatcher are shared.
     */
    private static OkHttpClient okHttpClient = new OkHttpClient.Builder()
            .connectTimeout(TIMEOUT_IN_MILLIS, TimeUnit.MILLISECONDS)
            .build();

    /**
     * Set to true by tipsDialog when it shows a dialog, and cleared by the cancel button or by a
     * confirm handler. Every confirm handler in doSpecial clears it. A caller that passes its own
     * callback, or null, to tipsDialog must clear it on confirm, or every later tip is dropped.
     */
    public static boolean dialogTips = false;

    /**
     * Only the CONNECTED state counts, so a network that is still CONNECTING is reported as
     * unavailable. This needs SDKContext's application to be set.
     */
    public static boolean isNetworkAvailable() {
        ConnectivityManager cm = (ConnectivityManager) SDKContext.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm.getActiveNetworkInfo();
        return info != null && info.getState() == NetworkInfo.State.CONNECTED;
    }


    /**
     * Returns at once. The outcome normally arrives later on an OkHttp thread, but the no-network
     * and request-build failures are delivered synchronously on the caller's thread.
     * isShowNetErrorTip only controls toasts for transport errors and non-200 replies.
     */
    public static void doApiRequestAsynPost(final String method, String baseUrl, final JSONObject parms, final boolean isShowNetErrorTip, final HeyHttpUtils.CallBack callBack) {

        // With no network, no request is built and no toast is shown, whatever isShowNetErrorTip
        // says.
        if (!isNetworkAvailable()) {
            if (callBack != null) {
                ErrorInfo errorInfo = new ErrorInfo();
                errorInfo.setStateCode(ResponseJsonUtils.CODE_LOCAL_NO_NETWORK);
                callBack.onRequestFailure(errorInfo);

            }
            return;
        }

        try {
            doHttpPostForApi(method, parms, isShowNetErrorTip, callBack, baseUrl);

        } catch (Exception e) {
            e.printStackTrace();
            // A request that could not be built (e.g. null params or a null login token) still
            // ends in the failure callback, on the calling thread.
            if (callBack != null) {
                ErrorInfo errorInfo = new ErrorInfo();
                errorInfo.setStateCode(ResponseJsonUtils.CODE_LOCAL_UNKNOWN_ERROR);
                errorInfo.setException(e);
                callBack.onRequestFailure(errorInfo);
            }
        }
    }


    /**
     * Same as the full overload, with network error toasts turned on.
     */
    public static void doApiRequestAsynPost(final String method, String baseUrl, final JSONObject parms, final HeyHttpUtils.CallBack callBack) {

        doApiRequestAsynPost(method, baseUrl, parms, true, callBack);
    }

    private static void doHttpPostForApi(String serverMethod, final JSONObject parms, final boolean isShowNetErrorTip, final HeyHttpUtils.CallBack callBack, String baseUrl) {
        // Plain concatenation, so exactly one of baseUrl and serverMethod must supply the slash,
        // for example a baseUrl ending in "/" joined with "api/v2/heart".
        final String url = baseUrl + serverMethod;
        LogUtils.i("url: " + url);
        if (url.indexOf("api/v2/heart") == -1) { //通用请求参数不在心跳中显示
            LogUtils.i("请求Api: " + parms.toString());
        }

        if (parms != null) {
            // Runs before the body string is taken, so whatever addCommonParam puts into parms is
            // part of both the sent body and its signature.
            CommonInfo.addCommonParam(parms);//addCommonParam

        }
        // parms is dereferenced here even when null. Any exception thrown before enqueue is caught
        // by doApiRequestAsynPost, which hands it to the failure callback.
        String bodyString = parms.toString();
        if (url.indexOf("api/v2/heart") == -1) {
            LogUtils.i("bodys参数: " + bodyString);
        }
        //签名
        String signOriginalStr = CommonInfo.getAccessKeyId();
        String bodyStringSign = bodyString + CommonInfo.getClientKeySecret();
        String sign = SHA3Util.SHA3_256(bodyStringSign);
        signOriginalStr = signOriginalStr + ":" + sign;
        if (url.indexOf("api/v2/heart") == -1) {
            LogUtils.i("签名处理之后: " + signOriginalStr);
        }
        RequestBody body = RequestBody
                .create(MediaType
                                .parse("application/json; charset=utf-8"),
                        bodyString);
        Request request;
        // URLs containing "/open/" are sent without an Authorization header. All others carry the
        // current login token.
        if (url.indexOf("/open/") != -1) {
            request = new Request.Builder()
                    .addHeader("Signature", signOriginalStr)
                    .url(url)// 地址
                    .post(body)// 添加请求体
                    .build();
        } else {
            request = new Request.Builder()
                    .addHeader("Signature", signOriginalStr)
                    .addHeader("Authorization", CoralUser.getLoginToken())
                    .url(url)// 地址
                    .post(body)// 添加请求体
                    .build();
        }
        Call call = okHttpClient.newCall(request);
        // The callbacks below run on OkHttp's dispatcher thread, so the caller's CallBack and any
        // toast code are reached from a background thread.
        call.enqueue(new Callback() {

            @Override
            public void onFailure(Call call, IOException e) {
                e.printStackTrace();
                LogUtils.i("Callback.onFailure " + e.getClass().getName() + " : " + e.getMessage());
                // Maps the IOException type to a local state code: SocketTimeoutException gives
                // the timeout code, UnknownHostException gives the DNS code, and anything else
                // stays a generic network error.
                int stateCode = ResponseJsonUtils.CODE_LOCAL_NETWORK_ERROR;
                if (e instanceof SocketTimeoutException) {
                    stateCode = ResponseJsonUtils.CODE_LOCAL_NETWORK_TIME_OUT;
                } else if (e instanceof UnknownHostException) {
                    stateCode = ResponseJsonUtils.CODE_LOCAL_DNSUN_STATE_CODE;
                }

                if (isShowNetErrorTip) {

                    String tipMsg = ResponseJsonUtils.getStateCodeMsg(stateCode);

                    ToastUtils.showShort(tipMsg);
                }
                // Passing a null httpCode marks a transport failure, so the resulting ErrorInfo
                // carries no HTTP code.
                handleCallback(null, stateCode, null, null, url);

            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                String serverCodeDesc = null;
                // The whole body is read as a string before the status is checked, so it is also
                // logged and passed on for non-200 replies.
                String result = response.body().string();

                int httpCode = response.code();
                LogUtils.i("http code: " + httpCode);
                LogUtils.i("http result: " + result);
                int stateCode;
                // Only a 200 reply is parsed. Its "code" field becomes the state code and its
                // optional "msg" becomes serverCodeDesc (null when absent). A non-JSON body or a
                // missing "code" gives CODE_LOCAL_JSON_PARSE_ERROR, and that exception is saved
                // through CrashHandler.
                if (httpCode == 200) {
                    try {
                        JSONObject jsonObject = new JSONObject(result);
                        stateCode = jsonObject.getInt("code");
                        serverCodeDesc = jsonObject.optString("msg", null);
                    } catch (JSONException e) {
                        e.printStackTrace();
                        stateCode = ResponseJsonUtils.CODE_LOCAL_JSON_PARSE_ERROR;
                        CrashHandler.getInstance().saveExceptionInfo(e);
                    }
                } else {
                    // A non-200 reply is not parsed. For example, a 500 becomes
                    // CODE_LOCAL_NETWORK_ERROR, and when tips are enabled a toast reads "http
                    // code: 500".
                    String tipMsg = "http code: " + httpCode;
                    stateCode = ResponseJsonUtils.CODE_LOCAL_NETWORK_ERROR;
                    if (isShowNetErrorTip) {
                        ToastUtils.showShort(tipMsg);
                    }

                }
                handleCallback(httpCode, stateCode, serverCodeDesc, result, url);
            }

            // Success depends only on stateCode equalling CODE_OK. On success the raw body string
            // is handed over unchanged, so the caller parses it again.
            private void handleCallback(Integer httpCode, int stateCode, String serverCodeDesc, String result, String url) {
                if (url.indexOf("api/v2/heart") == -1) {
                    LogUtils.i("回调result: " + result);
                }
                try {
                    boolean isCallbackSuccess;
                    if (stateCode == ResponseJsonUtils.CODE_OK) {
                        isCallbackSuccess = true;
                    } else {
                        isCallbackSuccess = false;
                    }


                    if (callBack != null) {
                        if (isCallbackSuccess) {
                            callBack.onRequestSuccess(result);
                        } else {
                            ErrorInfo errorInfo = new ErrorInfo();
                            // An HTTP code is recorded only when a reply arrived with a non-200
                            // status. A 200 reply whose "code" is not OK leaves it unset and
                            // relies on stateCode and serverDesc.
                            if (httpCode != null) {
                                if (httpCode != 200) {
                                    errorInfo.setHttpCode(httpCode);
                                }
                            }

                            errorInfo.setStateCode(stateCode);
                            errorInfo.setServerDesc(serverCodeDesc);

                            // doSpecial's return value is ignored, and the failure callback still
                            // fires for every special code. Its dialog is posted with a 100 ms
                            // delay, so the caller's onRequestFailure normally runs before the
                            // dialog appears.
                            doSpecial(errorInfo);
                            callBack.onRequestFailure(errorInfo);

                        }

                    }
                } catch (Exception e) {
                    // An exception thrown by the caller's callback is logged and saved here
                    // instead of propagating into OkHttp's thread.
                    e.printStackTrace();
                    LogUtils.i("callback回调中发生异常: " + e.getMessage());
                    CrashHandler.getInstance().saveExceptionInfo(e);
                }
            }
        });

    }

    /**
     * Returns true when the state code falls into one of the token, time-limit, play-time or
     * pay-limit groups and a dialog was requested, and false otherwise. Token codes clear the
     * stored login token and offer a relogin. Limit codes offer certification when CoralUser needs
     * it, and otherwise give a single acknowledging button.
     */
    private static boolean doSpecial(ErrorInfo errorInfo) {
        // Only the limit dialogs show the server-provided tip. The token dialogs use fixed text
        // instead.
        String tipMessage = errorInfo.getTipMessage();
        boolean isHandled = true;
        if (errorInfo.getStateCode().intValue() == ResponseJsonUtils.CODE_SPECIAL_TOKEN_STATE_CODE || errorInfo.getStateCode().intValue() == ResponseJsonUtils.CODE_SPECIAL_TOKEN1_STATE_CODE) {
            // The stored token is cleared at once, before the dialog shows, so requests made in
            // the meantime go out without the old token.
            SharedPreferenceManager.getInstance().setLoginToken(null);
            String message = "";
            if (errorInfo.getStateCode().intValue() == ResponseJsonUtils.CODE_SPECIAL_TOKEN_STATE_CODE) {
                message = "账号登录失效，请重新登录！";
            } else {
                message = "登录token失效,请重新登录";
            }
            tipsDialog(message, "重新登录", "", true, new HeyHttpUtils.CallBack() {

                @Override
                public void onRequestSuccess(String result) {
                    dialogTips = false;
                    // Confirming relogin drops the current user and then logs out. The false flag
                    // is passed through to logout unchanged.
                    CoralUser.setCurrentUser(null);
                    CoralUser.logout(null, false);
                }

                @Override
                public void onRequestFailure(ErrorInfo errorInfo) {

                }
            });
        } else if (errorInfo.getStateCode().intValue() == ResponseJsonUtils.CODE_SPECIAL_LIMIT_TIMEE_STATE_CODE) {//实名认证
            if (CoralUser.isNeedCertification()) {
                // When certification is needed, confirm opens the authentication dialog and cancel
                // logs the user out with its flag set to true.
                tipsDialog(tipMessage, "前往认证", "退出游戏", false, new HeyHttpUtils.CallBack() {

                    @Override
                    public void onRequestSuccess(String result) {
                        dialogTips = false;
                        CoralUser.showAuthenticationDialog(true, false);
                    }

                    @Override
                    public void onRequestFailure(ErrorInfo errorInfo) {
                        CoralUser.logout(null, true);

                    }
                });
            } else {
                tipsDialog(tipMessage, "退出游戏", "", true, new HeyHttpUtils.CallBack() {

                    @Override
                    public void onRequestSuccess(String result) {
                        CoralUser.logout(null, true);
                        dialogTips = false;
                        // After logging out, only the user center activity is finished when it is
                        // on top. Any other top activity is left open.
                        if (Objects.equals(SDKContext.getTopActivity().getLocalClassName(), "com.garrorel.coralsdk.ui.activity.AtyUserCenter")) {
                            SDKContext.getTopActivity().finish();
                        }
                    }

                    @Override
                    public void onRequestFailure(ErrorInfo errorInfo) {

                    }
                });
            }
        } else if (errorInfo.getStateCode().intValue() == ResponseJsonUtils.CODE_SPECIAL_LIMIT_PLAY_TIME_STATE_CODE) {
            // The play-time limit uses the same dialog choices and outcomes as the time-limit
            // branch above.
            if (CoralUser.isNeedCertification()) {
                tipsDialog(tipMessage, "前往认证", "退出游戏", false, new HeyHttpUtils.CallBack() {

                    @Override
                    public void onRequestSuccess(String result) {
                        dialogTips = false;
                        CoralUser.showAuthenticationDialog(true, false);
                    }

                    @Override
                    public void onRequestFailure(ErrorInfo errorInfo) {
                        CoralUser.logout(null, true);

                    }
                });
            } else {
                tipsDialog(tipMessage, "退出游戏", "", true, new HeyHttpUtils.CallBack() {

                    @Override
                    public void onRequestSuccess(String result) {
                        CoralUser.logout(null, true);
                        dialogTips = false;

                        if (Objects.equals(SDKContext.getTopActivity().getLocalClassName(), "com.garrorel.coralsdk.ui.activity.AtyUserCenter")) {
                            SDKContext.getTopActivity().finish();
                        }

                    }

                    @Override
                    public void onRequestFailure(ErrorInfo errorInfo) {

                    }
                });
            }

        } else if (errorInfo.getStateCode().intValue() == ResponseJsonUtils.CODE_SPECIAL_LIMIT_PAY_STATE_CODE || errorInfo.getStateCode().intValue() == ResponseJsonUtils.CODE_SPECIAL_LIMIT_TOTAL_PAY_STATE_CODE) {
            // For the pay limits, cancel only clears dialogTips and leaves the user logged in,
            // unlike the time limits, where cancel logs out. Confirm opens authentication with its
            // first flag set to false.
            if (CoralUser.isNeedCertification()) {
                tipsDialog(tipMessage, "前往认证", "暂不认证", false, new HeyHttpUtils.CallBack() {

                    @Override
                    public void onRequestSuccess(String result) {
                        dialogTips = false;
                        CoralUser.showAuthenticationDialog(false, false);
                    }

                    @Override
                    public void onRequestFailure(ErrorInfo errorInfo) {
                        dialogTips = false;
                    }
                });
            } else {
                // Without a certification requirement, the pay limits just show the tip with a
                // single "好的" button that clears the flag.
                tipsDialog(tipMessage, "好的", "", true, new HeyHttpUtils.CallBack() {

                    @Override
                    public void onRequestSuccess(String result) {
                        dialogTips = false;
                    }

                    @Override
                    public void onRequestFailure(ErrorInfo errorInfo) {

                    }
                });
            }
        } else {
            isHandled = false;
        }

        return isHandled;
    }

    /**
     * The check and set of dialogTips happen inside the posted runnable, on the UI thread, 100 ms
     * later. If a tip is already up, the new one is silently dropped and its callback is never
     * called.
     */
    public static void tipsDialog(final String tips, final String sureTitle, final String cancelTitle, final boolean cancel, final HeyHttpUtils.CallBack callBack) {
        HandlerUtil.runOnUiThreadDelayed(new Runnable() {
            @Override
            public void run() {
                if (!dialogTips) {
                    dialogTips = true;
                    Activity dialogActivity = null;
                    // The dialog attaches to the top activity when there is one, and otherwise
                    // falls back to the current game activity.
                    if (SDKContext.getTopActivity() != null) {
                        dialogActivity = SDKContext.getTopActivity();
                    } else if (SDKContext.getCurrentGameActivity() != null) {
                        dialogActivity = SDKContext.getCurrentGameActivity();
                    }
                    // With no activity to attach the dialog to, the user is logged out without any
                    // prompt, and no dialog is up to hold back later tips.
                    if (dialogActivity == null) {
                        dialogTips = false;
                        CoralUser.logout(null, false);
                        return;
                    }

                    DialogTip dialogTip = new DialogTip.Builder(dialogActivity)
                            .setTipContent(tips)
                            .setConfirmBtnText(sureTitle)
                            .setCancelBtnText(cancelTitle)
                            .setDisableCancel(cancel)
                            .setCallback(new DialogTip.Callback() {
                                @Override
                                public void onConfirmClicked(DialogBase dialog) {
                                    // Confirm leaves dialogTips set and reports through
                                    // onRequestSuccess(""), so clearing the flag is left to the
                                    // callback.
                                    dialog.dismiss();
                                    if (callBack != null) {
                                        callBack.onRequestSuccess("");
                                    }
                                }

                                @Override
                                public void onCancelClicked(DialogBase dialog) {
                                    // Cancel clears the flag itself and reports onRequestFailure
                                    // with a null ErrorInfo, so dialog callbacks must not
                                    // dereference it.
                                    dialog.dismiss();
                                    dialogTips = false;
                                    if (callBack != null) {
                                        callBack.onRequestFailure(null);
                                    }
                                }
                            })
                            .create();
                    dialogTip.show();
                }

            }
        }, 100);
    }

    /**
     * Used both for request outcomes and for tip dialog buttons. For dialogs, success means
     * confirm and failure means cancel.
     */
    public interface CallBack {

        public void onRequestSuccess(String result);

        public void onRequestFailure(ErrorInfo errorInfo);
    }

}
