/*
 * Delivers SDK outcomes to the game as keyed events through EventPublisher. Each publish happens
 * inside a Runnable passed to HandlerUtil.runOnUiThread, so listeners are not called on the
 * caller's stack. Most events carry a fixed message; login success carries the user's identifiers,
 * token, adult flag and birthday. Logout and init failure accept a custom message and fall back to
 * a default when it is empty. Because publishing is deferred, any state read inside a Runnable is
 * read when it runs, not when the method was called.
 */
package com.garrorel.coralsdk.manager;

import android.text.TextUtils;

import com.garrorel.coralsdk.event.EventPublisher;
import com.garrorel.coralsdk.event.SDKEventKey;
import com.garrorel.coralsdk.user.User;
import com.garrorel.coralsdk.utils.CheckTools;
import com.garrorel.coralsdk.utils.DateUtils;
import com.garrorel.coralsdk.utils.HandlerUtil;
import com.garrorel.coralsdk.utils.LogUtils;
import com.garrorel.coralsdk.utils.ToastUtils;

public class EventManager {

    /**
     * 游戏服登录接口 , 登录成功接口
     */
    public static void publishLoginSuccess() {
        LogUtils.d("--event-->publishLoginSuccess");
        HandlerUtil.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Read when the Runnable runs. If logout has cleared the user by then, this is the
                // empty placeholder from CoralUser.getCurrentUser.
                User currentUser = CoralUser.getCurrentUser();
                boolean isAdult = false;
                String idCard = currentUser.getIdCard();
                // isAdult is true when an ID card number is present and its birthday is at least
                // 18 years back. The birthday stays "" when there is none.
                isAdult = (idCard != null && !idCard.isEmpty());
                String birthday = "";
                if (isAdult) {
                    birthday = currentUser.getBirthdayStrByIdCard();
                    // Subtracting yyyyMMdd dates as numbers puts 18 years at 180000. For birthday
                    // 20050315: on 20230315, 20230315 - 20050315 = 180000, so the user is an
                    // adult; on 20230314 the result is 179999, so not. A birthday that is not
                    // exactly 8 digits gives false before any parsing.
                    isAdult = birthday.matches("\\d{8}")
                            && Integer.parseInt(DateUtils.getNow("yyyyMMdd")) - Integer.parseInt(birthday) >= 180000;
                }
                // Arguments, in order: user id, uid, token, adult flag, and the birthday string
                // ("" when there is no ID card).
                EventPublisher.instance().publish(SDKEventKey.ON_LOGIN_SUCC
                        , currentUser.getUserId()
                        , currentUser.getUid()
                        , currentUser.getToken()
                        , isAdult, birthday);
            }
        });
    }

    /**
     * 游戏服登录接口 , 登录失败接口
     */
    public static void publishLoginFailure(final String customToastMsg) {
        HandlerUtil.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                EventPublisher.instance().publish(SDKEventKey.ON_LOGIN_FAILED, customToastMsg);
            }
        });
    }

    /**
     * 退出成功接口
     */
    public static void publishExitSuccess() {
        HandlerUtil.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                EventPublisher.instance().publish(SDKEventKey.ON_EXIT_SUCC, "退出成功");
            }
        });
    }

    /**
     * 退出取消接口
     */
    public static void publishExitCancel() {
        HandlerUtil.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                EventPublisher.instance().publish(SDKEventKey.ON_EXIT_CANCELED, "退出取消");
            }
        });
    }

    /**
     * 注销成功接口
     */
    public static void publishLogoutSuccess(final String customToastTip) {
        HandlerUtil.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // A null or empty tip is replaced by the default logout message.
                String tip = TextUtils.isEmpty(customToastTip)
                        ? "注销成功"
                        : customToastTip;
                EventPublisher.instance().publish(SDKEventKey.ON_LOGOUT_SUCC, tip);
            }
        });
    }

    /**
     * 初始化成功接口
     */
    public static void publishInitSuccess() {
        HandlerUtil.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                EventPublisher.instance().publish(SDKEventKey.ON_INIT_SUCC);
            }
        });
    }

    /**
     * 初始化失败接口
     */
    public static void publishInitFailure(String customToastMsg) {
        // The default is applied before the toast and the event, so both show the same text.
        if (CheckTools.isNullOrEmpty(customToastMsg))
            customToastMsg = "SDK初始化失败";

        // The toast is requested directly on the calling thread, not inside the Runnable that
        // publishes the event.
        ToastUtils.showShort(customToastMsg);

        // Needs a final copy because customToastMsg may be reassigned above, and the anonymous
        // Runnable can only capture a final value.
        final String finalCustomToastMsg = customToastMsg;
        HandlerUtil.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                EventPublisher.instance().publish(SDKEventKey.ON_INIT_FAILED, finalCustomToastMsg);
            }
        });
    }

    /**
     * 支付成功
     */
    public static void publishPaySuccess() {
        HandlerUtil.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                EventPublisher.instance().publish(SDKEventKey.ON_PAY_SUCCESS, "支付成功");
            }
        });
    }

    /**
     * 购买金币
     */
    public static void publishCoinSuccess() {
        HandlerUtil.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Uses the same message text as publishPaySuccess but a different event key, so
                // listeners tell the two apart by key.
                EventPublisher.instance().publish(SDKEventKey.ON_COIN_SUCCESS, "支付成功");
            }
        });
    }

    /**
     * 支付取消
     */
    public static void publishPayCancel() {
        HandlerUtil.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                EventPublisher.instance().publish(SDKEventKey.ON_PAY_CANCEL, "支付取消");
            }
        });
    }

    /**
     * 支付失败
     */
    public static void publishPayFail() {
        HandlerUtil.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                EventPublisher.instance().publish(SDKEventKey.ON_PAY_FAILURE, "支付失败");
            }
        });
    }

    /**
     * 支付查询异常
     */
    public static void publishPayUnkonw() {
        HandlerUtil.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                EventPublisher.instance().publish(SDKEventKey.ON_PAY_UNKNOWN, "支付查询异常");
            }
        });
    }

}
