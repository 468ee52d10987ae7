/*
 * Fetches the logged-in user's profile, writes it into the current user and into SDK-wide coupon
 * and real-name settings, and times the request. doUserInfo does nothing unless a user is logged
 * in. It starts the timer, and each callback stops it before doing any other work. Parse failures
 * and request failures both reach the view as onUserInfoFailure. getApiRequestConsumeTime exposes
 * the measured time, and onViewDestroy detaches the view.
 */
package com.garrorel.coralsdk.presenter;

import com.garrorel.coralsdk.contract.ContractUserInfo;
import com.garrorel.coralsdk.manager.CoralSDK;
import com.garrorel.coralsdk.manager.CoralUser;
import com.garrorel.coralsdk.manager.CorlalCoupon;
import com.garrorel.coralsdk.net.ApiManager;
import com.garrorel.coralsdk.net.ErrorInfo;
import com.garrorel.coralsdk.net.HeyHttpUtils;
import com.garrorel.coralsdk.net.ResponseJsonUtils;
import com.garrorel.coralsdk.net.response.ResponseUserInfo;
import com.garrorel.coralsdk.user.User;
import com.garrorel.coralsdk.utils.HandlerUtil;
import com.garrorel.coralsdk.utils.TimeTotalUtils;

import org.json.JSONException;

public class PresenterUserInfo implements ContractUserInfo.IPresenter {

    private ContractUserInfo.IView viewUserInfo;
    /**
     * Started in doUserInfo and ended in both callbacks; getApiRequestConsumeTime reads its total.
     */
    private TimeTotalUtils apiComsumeTime = new TimeTotalUtils();

    public PresenterUserInfo(ContractUserInfo.IView viewUserInfo){
        this.viewUserInfo = viewUserInfo;
    }

    @Override
    public long getApiRequestConsumeTime() {
        return this.apiComsumeTime.getTotalTime();
    }

    @Override
    public void doUserInfo() {

        // When no user is logged in, neither the request nor any view callback happens, so the
        // view gets no result at all.
        if (CoralUser.isLogin()) {
            apiComsumeTime.start();

            ApiManager.getInstance().doUserInfo(new HeyHttpUtils.CallBack() {
                @Override
                public void onRequestSuccess(String result) {

                    // The timer stops before parsing, so the measured time covers only the network
                    // request.
                    apiComsumeTime.end();
                    try {
                        // Parsing is the step that can throw JSONException; if it does, none of
                        // the user fields or SDK settings below are written.
                        ResponseUserInfo responseUserInfo = ResponseJsonUtils.parseResponseUserInfo(result);

                        User user = CoralUser.getCurrentUser();
                        user.setUserName(responseUserInfo.getUserName());
                        user.setRealName(responseUserInfo.getRealName());
                        user.setUserId(responseUserInfo.getUserId());
                        user.setCoralCoin(responseUserInfo.getCoralCoin());
                        user.setGrowthValue(responseUserInfo.getGrowthValue());
                        user.setUserLevel(responseUserInfo.getUserLevel());
                        user.setRedeemPoints(responseUserInfo.getRedeemPoints());
                        user.setUid(responseUserInfo.getUid());
                        user.setNickName(responseUserInfo.getNickName());
                        user.setIdCard(responseUserInfo.getIdCard());
                        // Every profile field is overwritten, including with empty values the
                        // server may send.
                        user.setPhoneNumber(responseUserInfo.getPhone());

                        // The coupon switch is a number; any non-zero value, for example 1, turns
                        // the voucher function on, and 0 turns it off.
                        CorlalCoupon.setVoucherFunctionFlag(responseUserInfo.isCouponSwitch() != 0);
                        CoralSDK.setRealNameRegister(responseUserInfo.getRealNameRegister());
                        CoralSDK.setRealNameVerifyState(responseUserInfo.getRealNameVerifyState());


                        // The view is notified only after the user and the SDK flags are updated,
                        // so its handler reads fresh values.
                        if (viewUserInfo != null) {
                            HandlerUtil.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    if (viewUserInfo != null) {
                                        viewUserInfo.onUserInfoSuccessed();
                                    }
                                }
                            });
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();

                        if (viewUserInfo != null) {
                            HandlerUtil.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    if (viewUserInfo != null) {
                                        // A reply that cannot be parsed gives a fixed message
                                        // instead of server text.
                                        viewUserInfo.onUserInfoFailure("获取用户信息失败");
                                    }
                                }
                            });
                        }
                    }
                }

                @Override
                public void onRequestFailure(final ErrorInfo errorInfo) {
                    // The timer is stopped on failure too, so the measured time is also set when
                    // the request fails.
                    apiComsumeTime.end();
                    if (viewUserInfo != null) {
                        HandlerUtil.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                if (viewUserInfo != null) {
                                    viewUserInfo.onUserInfoFailure(errorInfo.getTipMessage());
                                }
                            }
                        });
                    }
                }
            });
        }
    }

    @Override
    public void onViewDestroy(ContractUserInfo.IView destroyedView) {
        this.viewUserInfo = null;
    }
}
