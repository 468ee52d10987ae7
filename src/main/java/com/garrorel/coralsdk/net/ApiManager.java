/*
 * Thin client for the SDK backend. Each public method picks a relative endpoint path and passes it
 * to HeyHttpUtils.doApiRequestAsynPost with the shared BASE_URLS prefix, a JSON body and a
 * callback, so results reach the caller only through that callback. Bodies come from the getJson
 * of the Param, PayInfo, CoinInfo or UserExtraData objects, from a JSONObject the caller builds,
 * or are empty. Two methods choose their path from state: the user's phone binding, or whether a
 * verification code is present. The role-sync and heartbeat calls supply their own callbacks,
 * which only log or do nothing.
 */
package com.garrorel.coralsdk.net;

import com.garrorel.coralsdk.manager.CoralUser;
import com.garrorel.coralsdk.net.param.ParamBindPhone;
import com.garrorel.coralsdk.net.param.ParamGetCoupon;
import com.garrorel.coralsdk.net.param.ParamGetOrQueryGiftCode;
import com.garrorel.coralsdk.net.param.ParamGetVerifyCode;
import com.garrorel.coralsdk.net.param.ParamInit;
import com.garrorel.coralsdk.net.param.ParamLogin;
import com.garrorel.coralsdk.net.param.ParamQuickRegister;
import com.garrorel.coralsdk.net.param.ParamReceiveCoupon;
import com.garrorel.coralsdk.net.param.ParamUpdatePwd;
import com.garrorel.coralsdk.net.param.ParamUpdateUserInfo;
import com.garrorel.coralsdk.open.CoinInfo;
import com.garrorel.coralsdk.open.PayInfo;
import com.garrorel.coralsdk.open.UserExtraData;
import com.garrorel.coralsdk.utils.CheckTools;
import com.garrorel.coralsdk.utils.LogUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class ApiManager {

    /**
     * Public and non-final, so any code can repoint the host. Every method here reads it at call
     * time, so a change affects only requests made afterwards.
     */
    public static String BASE_URLS = "https://api.gamesdk.example/";
    public static String H5_PAY_URL = "https://pay.gamesdk.example/";

    /**
     * Created eagerly when the class loads, and the private constructor makes it the only
     * instance; it holds no state of its own.
     */
    private static ApiManager instance = new ApiManager();

    public static ApiManager getInstance() {
        return instance;
    }

    private ApiManager() {
    }


    /**
     * 初始化
     *
     * @param paramInit
     * @param callBack
     */
    public void doSDKInit(ParamInit paramInit, HeyHttpUtils.CallBack callBack) {
        // Sets a static flag on HeyHttpUtils before the init request. Nothing in this class sets
        // it back, so any later change depends on other code.
        HeyHttpUtils.dialogTips = false;
        String url = "api/v1/open/sdk-init?";
        // The body comes from paramInit.getJson(), so a null paramInit throws here before any
        // request is made.
        HeyHttpUtils.doApiRequestAsynPost(url, BASE_URLS, paramInit.getJson(), callBack);
    }


    /**
     * 代金券列表
     *
     * @param callBack
     */
    public void doGetVoucherList(HeyHttpUtils.CallBack callBack) {
        String url = "api/v1/coupons";
        // Sends an empty JSON object as the body, so the request carries no caller data; every
        // method here that takes only a callback does the same.
        HeyHttpUtils.doApiRequestAsynPost(url, BASE_URLS, new JSONObject(), callBack);
    }


    /**
     * 礼包码
     */
    public void doGetGiftList(HeyHttpUtils.CallBack callBack) {
        String url = "api/v1/get-gifts";
        HeyHttpUtils.doApiRequestAsynPost(url, BASE_URLS, new JSONObject(), callBack);
    }

    /**
     * 获取礼包码 查询
     *
     * @param paramGetOrQueryGiftCode
     * @param callBack
     */
    public void doGetOrQueryGiftCode(ParamGetOrQueryGiftCode paramGetOrQueryGiftCode, HeyHttpUtils.CallBack callBack) {
        String url = "api/v1/receive-gifts";
        HeyHttpUtils.doApiRequestAsynPost(url, BASE_URLS, paramGetOrQueryGiftCode.getJson(), callBack);
    }


    /**
     * 充值记录
     *
     * @param callBack
     */
    public void doGetRechargeRecordList(HeyHttpUtils.CallBack callBack) {
        String url = "api/v1/payoff-orders";
        HeyHttpUtils.doApiRequestAsynPost(url, BASE_URLS, new JSONObject(), callBack);
    }


    /**
     * 优惠券列表
     *
     * @param callBack
     */
    public void doGetCouponCenterList(ParamGetCoupon paramGetCoupon, HeyHttpUtils.CallBack callBack) {
        String url = "api/v1/get-coupons";
        HeyHttpUtils.doApiRequestAsynPost(url, BASE_URLS, paramGetCoupon.getJson(), callBack);
    }


    /**
     * 领取代金券
     *
     * @param callBack
     */
    public void doReceiveCoupon(ParamReceiveCoupon paramReceiveCoupon, HeyHttpUtils.CallBack callBack) {
        String url = "api/v1/receive-coupons";
        HeyHttpUtils.doApiRequestAsynPost(url, BASE_URLS, paramReceiveCoupon.getJson(), callBack);
    }

    /**
     * 快速注册
     *
     * @param paramRegister
     * @param callBack
     */
    public void doQuickRegister(ParamQuickRegister paramRegister, HeyHttpUtils.CallBack callBack) {
        String url = "api/v1/open/fast-register";
        HeyHttpUtils.doApiRequestAsynPost(url, BASE_URLS, paramRegister.getJson(), callBack);
    }


    /**
     * 创建用户名
     *
     * @param callBack
     */
    public void doGenUserName(HeyHttpUtils.CallBack callBack) {
        String url = "api/v1/open/gen-username?";
        HeyHttpUtils.doApiRequestAsynPost(url, BASE_URLS, new JSONObject(), callBack);
    }


    /**
     * 登录
     *
     * @param paramLogin
     * @param callBack
     */
    public void doLogin(ParamLogin paramLogin, HeyHttpUtils.CallBack callBack) {
        // Shares ParamLogin with doVerifyCodeLogin and differs only in endpoint, so the caller
        // picks the login kind by choosing the method, not through the parameter contents.
        String url = "api/v1/open/login";
        HeyHttpUtils.doApiRequestAsynPost(url, BASE_URLS, paramLogin.getJson(), callBack);
    }


    /**
     * 验证码登录
     *
     * @param paramLogin
     * @param callBack
     */
    public void doVerifyCodeLogin(ParamLogin paramLogin, HeyHttpUtils.CallBack callBack) {
        String url = "api/v1/open/phone-login";
        HeyHttpUtils.doApiRequestAsynPost(url, BASE_URLS, paramLogin.getJson(), callBack);
    }


    /**
     * token登录
     *
     * @param callBack
     */
    public void doTokenLogin(HeyHttpUtils.CallBack callBack) {
        String url = "api/v1/token-login";
        HeyHttpUtils.doApiRequestAsynPost(url, BASE_URLS, new JSONObject(), callBack);
    }


    /**
     * 获取用户信息
     *
     * @param callBack
     */
    public void doUserInfo(HeyHttpUtils.CallBack callBack) {
        String url = "api/v1/user-info";
        HeyHttpUtils.doApiRequestAsynPost(url, BASE_URLS, new JSONObject(), callBack);
    }


    /**
     * 实名认证
     *
     * @param data
     * @param callBack
     */
    public void doUpdateRealName(JSONObject data, HeyHttpUtils.CallBack callBack) {
        // The caller builds this body directly and it is forwarded as is, without a Param wrapper.
        String url = "api/v2/update-real-name";
        HeyHttpUtils.doApiRequestAsynPost(url, BASE_URLS, data, callBack);
    }


    /**
     * 获取实名认证状态
     *
     * @param callBack
     */
    public void doRealNameState(HeyHttpUtils.CallBack callBack) {
        String url = "api/v2/get-real-name-status";
        HeyHttpUtils.doApiRequestAsynPost(url, BASE_URLS, new JSONObject(), callBack);
    }


    /**
     * 登出
     *
     * @param callBack
     */
    public void doLogout(HeyHttpUtils.CallBack callBack) {
        String url = "api/v1/logout";
        // The only call here that uses the overload with an extra boolean, passed as false;
        // otherwise it matches the empty-body pattern.
        HeyHttpUtils.doApiRequestAsynPost(url, BASE_URLS, new JSONObject(), false, callBack);
    }


    /**
     * 获取验证码
     *
     * @param paramGetVerifyCode
     * @param callBack
     */
    public void doGetVerifyCode(ParamGetVerifyCode paramGetVerifyCode, HeyHttpUtils.CallBack callBack) {
        String url = "api/v1/open/sms-code";
        HeyHttpUtils.doApiRequestAsynPost(url, BASE_URLS, paramGetVerifyCode.getJson(), callBack);
    }


    /**
     * 绑定手机号
     *
     * @param paramBindPhone
     * @param callBack
     */
    public void doBindPhone(ParamBindPhone paramBindPhone, HeyHttpUtils.CallBack callBack) {
        String url = "api/v1/bind-phone";
        // The endpoint depends on the user's current binding: when CoralUser.isBindPhone() is true
        // the same body goes to unbind-phone, otherwise to bind-phone. paramBindPhone must
        // therefore suit whichever action the current state selects.
        if (CoralUser.isBindPhone()) {
            url = "api/v1/unbind-phone";
        }
        HeyHttpUtils.doApiRequestAsynPost(url, BASE_URLS, paramBindPhone.getJson(), callBack);
    }


    /**
     * 修改密码 - 与 忘记密码
     *
     * @param paramUpdatePwd
     * @param callBack
     */
    public void doUpdatePassword(ParamUpdatePwd paramUpdatePwd, HeyHttpUtils.CallBack callBack) {
        String url = "v1/update-password";
        // A verification code selects the reset flow. If getVerifyCode() returns "123456", the
        // path becomes v1/open/reset-password; null or empty, as judged by
        // CheckTools.isNullOrEmpty, keeps v1/update-password.
        if (!CheckTools.isNullOrEmpty(paramUpdatePwd.getVerifyCode())) {
            url = "v1/open/reset-password";
        }
        // The api/ prefix is added after the choice so both branches share it, giving
        // api/v1/update-password or api/v1/open/reset-password.
        url = "api/" + url;
        HeyHttpUtils.doApiRequestAsynPost(url, BASE_URLS, paramUpdatePwd.getJson(), callBack);
    }


    /**
     * 修改用户信息
     *
     * @param paramUpdateUserInfo
     * @param callBack
     */
    public void doUpdateUserInfo(ParamUpdateUserInfo paramUpdateUserInfo, HeyHttpUtils.CallBack callBack) {
        String url = "api/v1/update-user-info";
        HeyHttpUtils.doApiRequestAsynPost(url, BASE_URLS, paramUpdateUserInfo.getJson(), callBack);
    }


    /**
     * 游戏角色数据上报
     *
     * @param userExtraData
     */
    public synchronized void doDataCollect(UserExtraData userExtraData) {
        // Synchronized on the singleton, so concurrent callers hand their role data to
        // HeyHttpUtils one at a time. The caller passes no callback and learns nothing of the
        // outcome.
        String url = "api/v1/sync-role";
        HeyHttpUtils.doApiRequestAsynPost(url, BASE_URLS, userExtraData.getJson(), new HeyHttpUtils.CallBack() {
            @Override
            public void onRequestSuccess(String resultJson) {
                // Both outcomes are only logged; the response text and the ErrorInfo are
                // discarded.
                LogUtils.i("角色数据同步成功");
            }

            @Override
            public void onRequestFailure(ErrorInfo errorInfo) {
                LogUtils.i("角色数据同步失败");
            }
        });
    }


    /**
     * 创建游戏订单
     *
     * @param payInfo
     * @param callBack
     */
    public void doCreateOrder(PayInfo payInfo, HeyHttpUtils.CallBack callBack) {
        String url = "api/v1/create-order";
        HeyHttpUtils.doApiRequestAsynPost(url, BASE_URLS, payInfo.getJson(), callBack);
    }


    /**
     * 创建游戏币订单
     *
     * @param callBack
     */
    public void doCreateCoinOrder(CoinInfo coinInfo, HeyHttpUtils.CallBack callBack) {
        // Goes to app/create-order rather than the create-order path used by doCreateOrder, with
        // the body from coinInfo.getJson().
        String url = "api/v1/app/create-order";
        HeyHttpUtils.doApiRequestAsynPost(url, BASE_URLS, coinInfo.getJson(), callBack);
    }


    /**
     * 取消订单
     */
    public void doCancelOrder(JSONObject json, HeyHttpUtils.CallBack callBack) {
        String url = "api/v1/cancel-order";
        HeyHttpUtils.doApiRequestAsynPost(url, BASE_URLS, json, callBack);
    }


    /**
     * 获取客服中心
     *
     * @param callBack
     */
    public void doGetService(HeyHttpUtils.CallBack callBack) {
        String url = "api/v2/user/customer-care";
        HeyHttpUtils.doApiRequestAsynPost(url, BASE_URLS, new JSONObject(), callBack);
    }

    /**
     * 心跳接口
     */
    public void doHear(int eventType) {
        String url = "api/v2/heart";
        // The heartbeat body holds the single field firstHeart, set to eventType exactly as given;
        // eventType is not checked or mapped here.
        JSONObject json = new JSONObject();
        try {
            json.put("firstHeart", eventType);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // The callback is empty, so heartbeat successes and failures are both ignored.
        HeyHttpUtils.doApiRequestAsynPost(url, BASE_URLS, json, new HeyHttpUtils.CallBack() {
            @Override
            public void onRequestSuccess(String resultJson) {
            }

            @Override
            public void onRequestFailure(ErrorInfo errorInfo) {
            }
        });
    }


    /**
     * 最新游戏的角色信息
     *
     * @param callBack
     */
    public void doGameInfo(HeyHttpUtils.CallBack callBack) {
        String url = "api/v1/query-latest-role";
        HeyHttpUtils.doApiRequestAsynPost(url, BASE_URLS, new JSONObject(), callBack);
    }

}
