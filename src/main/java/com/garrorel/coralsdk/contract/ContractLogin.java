/*
 * Login contract: the presenter logs in from a ParamLogin and exposes the API request time; the
 * view exposes the UI keep time and shows authentication or phone-binding prompts.
 */
package com.garrorel.coralsdk.contract;

import com.garrorel.coralsdk.net.param.ParamLogin;

public interface ContractLogin {
    interface IPresenter {
        void doLogin(ParamLogin param);

        void onViewDestroy(IView iView);

        long getApiRequestConsumeTime();

    }

    interface IView {

        //当登录成功时，通知 UI 层
        void onLoginSuccessed();

        //当登录失败时，通知 UI 层
        void onLoginFailure(int state, String msg);

        long getUIKeepTime();

        void showAuthenticationTip(boolean isNeedTip);

        void showBindPhoneTip();

    }
}
