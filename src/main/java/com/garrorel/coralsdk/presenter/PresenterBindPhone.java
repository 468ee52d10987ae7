/*
 * Sends a phone bind or unbind request and, when the network callback returns, updates the current
 * CoralUser before telling the view. The view field is the only state. onViewDestroy nulls it, and
 * each UI post checks it both before posting and when the runnable runs, so a screen closed while
 * the request is in flight gets no callback. A failure passes the ErrorInfo tip message through
 * unchanged.
 */
package com.garrorel.coralsdk.presenter;

import com.garrorel.coralsdk.contract.ContractBindPhone;
import com.garrorel.coralsdk.manager.CoralUser;
import com.garrorel.coralsdk.net.ApiManager;
import com.garrorel.coralsdk.net.ErrorInfo;
import com.garrorel.coralsdk.net.HeyHttpUtils;
import com.garrorel.coralsdk.net.param.ParamBindPhone;
import com.garrorel.coralsdk.user.User;
import com.garrorel.coralsdk.utils.HandlerUtil;

public class PresenterBindPhone implements ContractBindPhone.IPresenter {

    private ContractBindPhone.IView viewBindPhone = null;

    public PresenterBindPhone(ContractBindPhone.IView viewBindPhone) {
        this.viewBindPhone = viewBindPhone;
    }

    /**
     * Reattaches a view. Results of requests still in flight go to whichever view is set when
     * their runnable runs.
     */
    public void setViewBindPhone(ContractBindPhone.IView viewBindPhone) {
        this.viewBindPhone = viewBindPhone;
    }

    @Override
    public void doBindPhone(final ParamBindPhone paramBindPhone) {
        ApiManager.getInstance().doBindPhone(paramBindPhone, new HeyHttpUtils.CallBack() {
            @Override
            public void onRequestSuccess(String result) {
                // Any type other than PHONE_BIND is handled as an unbind.
                if (paramBindPhone.getType() == ParamBindPhone.PHONE_BIND) {
                    CoralUser.getCurrentUser().setPhoneNumber(paramBindPhone.getPhoneNum());
                } else {
                    CoralUser.getCurrentUser().setPhoneNumber("");
                    // When the unbound number is also the account's user name, the saved login
                    // entries for that name are removed through removeAllLoginInfo. The name is
                    // then cleared and the login info is saved again.
                    if (paramBindPhone.getPhoneNum().equals(CoralUser.getCurrentUser().getUserName())) {
                        User user = new User();
                        user.setUserName(CoralUser.getCurrentUser().getUserName());
                        CoralUser.removeAllLoginInfo(user);
                        CoralUser.getCurrentUser().setUserName("");
                        // 保存登陆信息
                        CoralUser.saveLoginInfo();
                    }
                }
                if (viewBindPhone != null) {
                    HandlerUtil.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // Starts with the unbind text and switches to the bind text only for
                            // PHONE_BIND, matching the branch taken above.
                            String tips = "解绑成功";
                            if(paramBindPhone.getType() == ParamBindPhone.PHONE_BIND){
                                tips = "绑定成功";
                            }
                            if (viewBindPhone != null) {
                                viewBindPhone.onBindPhoneSuccessed(tips);
                            }
                        }
                    });
                }
            }

            @Override
            public void onRequestFailure(final ErrorInfo errorInfo) {
                if (viewBindPhone != null) {
                    HandlerUtil.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (viewBindPhone != null) {
                                viewBindPhone.onBindPhoneFailure(errorInfo.getTipMessage());
                            }
                        }
                    });
                }
            }
        });
    }

    @Override
    public void onViewDestroy(ContractBindPhone.IView destroyedView) {
        // The argument is ignored; whichever view is attached is dropped.
        viewBindPhone = null;
    }

}
