package com.garrorel.coralsdk.manager;

import android.text.TextUtils;

import com.garrorel.coralsdk.event.EventPublisher;
import com.garrorel.coralsdk.user.User;
import com.garrorel.coralsdk.utils.CheckTools;
import com.garrorel.coralsdk.utils.DateUtils;
import com.garrorel.coralsdk.utils.HandlerUtil;
import com.garrorel.coralsdk.utils.LogUtils;
import com.garrorel.coralsdk.utils.ToastUtils;

/**
 * Each method posts to the UI thread through HandlerUtil, so EventPublisher listeners run there
 * whatever thread calls them. The first publish argument is the event code.
 */
public class EventManager {

    /**
     * 游戏服登录接口 , 登录成功接口
     */
    public static void publishLoginSuccess() {
        LogUtils.d("--event-->publishLoginSuccess");
        HandlerUtil.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The user is read when the runnable runs, not at call time. After a logout in
                // between, this reads the fresh empty User.
                User currentUser = CoralUser.getCurrentUser();
                boolean isAdult = false;
                String idCard = currentUser.getIdCard();
                // isAdult is true when an ID card number is present and its birthday is at least
                // 18 years back. The birthday stays "" when there is none.
                isAdult = (idCard != null && !idCard.isEmpty());
                String birthday = "";
                if (isAdult) {
                    birthday = currentUser.getBirthdayStrByIdCard();
                    isAdult = birthday.matches("\\d{8}")
                            && Integer.parseInt(DateUtils.getNow("yyyyMMdd")) - Integer.parseInt(birthday) >= 180000;
                }
                EventPublisher.instance().publish(4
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
                EventPublisher.instance().publish(5, customToastMsg);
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
                EventPublisher.instance().publish(15, "退出成功");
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
                EventPublisher.instance().publish(16, "退出取消");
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
                // A null or empty tip falls back to the default text.
                String s = TextUtils.isEmpty(customToastTip)
                        ? "注销成功"
                        : customToastTip;
                EventPublisher.instance().publish(13, s);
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
                EventPublisher.instance().publish(1);
            }
        });
    }

    /**
     * 初始化失败接口
     */
    public static void publishInitFailure(String customToastMsg) {
        // A null or empty message is replaced by the default text. The toast is shown from the
        // calling thread before the event is posted.
        if (CheckTools.isNullOrEmpty(customToastMsg))
            customToastMsg = "SDK初始化失败";

        ToastUtils.showShort(customToastMsg);

        final String finalCustomToastMsg = customToastMsg;
        HandlerUtil.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                EventPublisher.instance().publish(2, finalCustomToastMsg);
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
                EventPublisher.instance().publish(6, "支付成功");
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
                // Uses code 66, separate from the pay-success code 6, but with the same message
                // text.
                EventPublisher.instance().publish(66, "支付成功");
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
                EventPublisher.instance().publish(8, "支付取消");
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
                EventPublisher.instance().publish(7, "支付失败");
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
                EventPublisher.instance().publish(18, "支付查询异常");
            }
        });
    }

}
