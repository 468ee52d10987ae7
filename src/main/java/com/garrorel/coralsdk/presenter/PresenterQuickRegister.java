/*
 * Runs the quick-register request and, when it succeeds, builds a logged-in User from the request
 * parameters and the returned token, then stores it as the current user. Server results arrive on
 * the callback's thread. Each result is posted to the UI thread and passed to the attached view,
 * if one is still attached. onViewDestroy detaches the view, so late results are dropped instead
 * of being delivered to a destroyed screen.
 */
package com.garrorel.coralsdk.presenter;

import com.garrorel.coralsdk.contract.ContractQuickRegister;
import com.garrorel.coralsdk.manager.CoralUser;
import com.garrorel.coralsdk.net.ApiManager;
import com.garrorel.coralsdk.net.ErrorInfo;
import com.garrorel.coralsdk.net.ResponseJsonUtils;
import com.garrorel.coralsdk.net.callback.ApiCallback;
import com.garrorel.coralsdk.net.param.ParamQuickRegister;
import com.garrorel.coralsdk.net.response.ResponseRegister;
import com.garrorel.coralsdk.ui.dialog.PopupWinLoginProcess;
import com.garrorel.coralsdk.user.User;
import com.garrorel.coralsdk.utils.HandlerUtil;

public class PresenterQuickRegister implements ContractQuickRegister.IPresenter {

    /**
     * Null until a view is given through the constructor or the setter, and null again after
     * onViewDestroy; every callback checks it before use.
     */
    private ContractQuickRegister.IView viewQuickRegister = null;

    public PresenterQuickRegister(){}

    public PresenterQuickRegister(ContractQuickRegister.IView viewQuickRegister){
        this.viewQuickRegister = viewQuickRegister;
    }

    /**
     * Lets a presenter built with the no-argument constructor get its view later; results that
     * arrive while no view is attached are not delivered.
     */
    public void setQuickRegisterView(ContractQuickRegister.IView viewQuickRegister) {
        this.viewQuickRegister = viewQuickRegister;
    }



    @Override
    public void doQuickRegister(final ParamQuickRegister paramQuickRegister) {
        // The callback parses the raw result into a ResponseRegister, then takes either the
        // success or the failure branch below.
        ApiManager.getInstance().doQuickRegister(paramQuickRegister, new ApiCallback<ResponseRegister>() {
            @Override
            protected ResponseRegister handlerDataParse(String apiRequestResult) throws Exception {
                return ResponseJsonUtils.parseResponseRegisterJson(apiRequestResult);
            }

            @Override
            protected void onApiRequestSuccessed(ResponseRegister response) {

                // Only the token comes from the server; the user name, password and its
                // already-hashed flag are copied from the request parameters, and the source is
                // fixed to "mobile".
                User user = new User();
                user.setUserName(paramQuickRegister.getUserName());
                user.setToken(response.getToken());
                user.setPassword(paramQuickRegister.getPassword());
                user.setPasswordAlreadySHA256(paramQuickRegister.isPasswordAlreadySHA256());
                user.setUserFrom("mobile");
                user.setQuickRegisterFirst(true);

                // The user is stored before the view is notified, so the view's success handler
                // already sees the new current user.
                CoralUser.setCurrentUser(user);


                if(viewQuickRegister != null){
                    // The view is checked once here to skip posting when nothing is attached, and
                    // again inside run because onViewDestroy may clear it before the posted task
                    // runs.
                    HandlerUtil.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if(viewQuickRegister != null){
                                // The view gets a fixed success message, not text from the server.
                                viewQuickRegister.onRegisterSuccessed("注册成功");
                            }
                        }
                    });
                }
            }

            @Override
            protected void onApiRequestFailure(final ErrorInfo errorInfo) {
                // The failure path only forwards the error's tip message; the current user is not
                // changed.
                if(viewQuickRegister != null){
                    HandlerUtil.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if(viewQuickRegister != null){
                                viewQuickRegister.onRegisterFailure(errorInfo.getTipMessage());
                            }
                        }
                    });
                }
            }
        });
    }

    /**
     * Does nothing unless a user is logged in; otherwise it creates and shows the login-process
     * popup on the UI thread.
     */
    public void showPopupWinLoginProcess() {
        if(CoralUser.isLogin()) {
            HandlerUtil.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    PopupWinLoginProcess popupWinLoginProcess = new PopupWinLoginProcess();
                    popupWinLoginProcess.showOnly();
                }
            });
        }
    }




    @Override
    public void onViewDestroy(ContractQuickRegister.IView destroyedView) {
        // The argument is not compared, so whichever view is attached is cleared.
        this.viewQuickRegister = null;
    }
}
