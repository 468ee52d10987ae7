/*
 * Runs a login request and times it, acting as its own status listener. doLogin starts the timer
 * and hands paramLogin plus this presenter to a LoginCallBack. That callback reports back through
 * onLoginSuccess or onLoginFailure, and each of these ends the timer. Each then posts the outcome
 * to the view on the UI thread if a view is still attached. getApiRequestConsumeTime returns
 * whatever total the timer reports.
 */
package com.garrorel.coralsdk.presenter;

import com.garrorel.coralsdk.contract.ContractLogin;
import com.garrorel.coralsdk.net.ApiManager;
import com.garrorel.coralsdk.net.callback.LoginCallBack;
import com.garrorel.coralsdk.net.param.ParamLogin;
import com.garrorel.coralsdk.user.User;
import com.garrorel.coralsdk.utils.HandlerUtil;
import com.garrorel.coralsdk.utils.TimeTotalUtils;

public class PresenterLogin implements ContractLogin.IPresenter, LoginCallBack.LoginStatusCallBack {
    // 统计api耗时
    private TimeTotalUtils apiComsumeTime = new TimeTotalUtils();
    private ContractLogin.IView viewLogin;

    public PresenterLogin(ContractLogin.IView viewLogin) {
        this.viewLogin = viewLogin;
    }


    @Override
    public long getApiRequestConsumeTime() {
        return apiComsumeTime.getTotalTime();
    }

    @Override
    public void doLogin(ParamLogin paramLogin) {
        apiComsumeTime.start();
        final LoginCallBack loginCallBack = new LoginCallBack(paramLogin, this);
        // Only a userFrom of exactly "msgCode" uses the verification-code login; any other value,
        // null included, goes to the regular login. The literal comes first, so a null userFrom
        // does not throw.
        if ("msgCode".equals(paramLogin.getUserFrom())) {
            ApiManager.getInstance().doVerifyCodeLogin(paramLogin, loginCallBack);
        } else {
            ApiManager.getInstance().doLogin(paramLogin, loginCallBack);
        }
    }

    @Override
    public void onLoginSuccess(User user) {
        apiComsumeTime.end();
        if (viewLogin != null) {
            HandlerUtil.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (viewLogin != null) {
                        viewLogin.onLoginSuccessed();
                    }
                }
            });
        }
    }

    @Override
    public void onLoginFailure(final int stateCode, final String errorMsg) {
        apiComsumeTime.end();
        if (viewLogin != null) {
            HandlerUtil.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (viewLogin != null) {
                        viewLogin.onLoginFailure(stateCode, errorMsg);
                    }
                }
            });
        }
    }

    @Override
    public void onViewDestroy(ContractLogin.IView destroyedView) {
        viewLogin = null;
    }

}
