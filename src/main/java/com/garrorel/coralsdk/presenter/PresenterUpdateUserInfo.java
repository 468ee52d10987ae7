/*
 * Sends updated user details to the server and, on success, copies them from the request
 * parameters into the current user. The server reply is not parsed. Results are posted to the
 * attached view on the UI thread, and onViewDestroy detaches it.
 */
package com.garrorel.coralsdk.presenter;

import android.text.TextUtils;

import com.garrorel.coralsdk.contract.ContractUpdateUserInfo;
import com.garrorel.coralsdk.manager.CoralUser;
import com.garrorel.coralsdk.net.ApiManager;
import com.garrorel.coralsdk.net.ErrorInfo;
import com.garrorel.coralsdk.net.callback.ApiCallback;
import com.garrorel.coralsdk.net.param.ParamUpdateUserInfo;
import com.garrorel.coralsdk.net.response.ResponseUpdateUserInfo;
import com.garrorel.coralsdk.utils.HandlerUtil;

public class PresenterUpdateUserInfo implements ContractUpdateUserInfo.IPresenter {

    /**
     * May be replaced through setCertificationView or cleared by onViewDestroy while a request is
     * running; each use checks it first.
     */
    private ContractUpdateUserInfo.IView viewCertification = null;

    public PresenterUpdateUserInfo(ContractUpdateUserInfo.IView viewCertification){
        this.viewCertification = viewCertification;
    }

    public void setCertificationView(ContractUpdateUserInfo.IView viewCertification){
        this.viewCertification = viewCertification;
    }

    @Override
    public void doUpdateUserInfo(final ParamUpdateUserInfo paramUpdateUserInfo) {
        ApiManager.getInstance().doUpdateUserInfo(paramUpdateUserInfo, new ApiCallback<ResponseUpdateUserInfo>() {
            @Override
            protected ResponseUpdateUserInfo handlerDataParse(String apiRequestResult) throws Exception {
                // Returns no object, so the success branch works only from the request parameters
                // and ignores the response argument.
                return null;
            }

            @Override
            protected void onApiRequestSuccessed(ResponseUpdateUserInfo response) {
                // Real name and ID card are always overwritten, even when the parameters hold
                // empty values.
                CoralUser.getCurrentUser().setRealName(paramUpdateUserInfo.getRealName());
                CoralUser.getCurrentUser().setIdCard(paramUpdateUserInfo.getCardCode());
                // The nickname is kept unless a non-empty one was sent; for example, an empty
                // string leaves the old nickname in place.
                if (!TextUtils.isEmpty(paramUpdateUserInfo.getNickName())) {
                    CoralUser.getCurrentUser().setNickName(paramUpdateUserInfo.getNickName());
                }

                if(viewCertification != null){
                    HandlerUtil.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if(viewCertification != null){
                                // The view is notified after the user fields are written, so it
                                // sees the updated values.
                                viewCertification.onUpdateUserInfoSuccess();
                            }
                        }
                    });
                }
            }

            @Override
            protected void onApiRequestFailure(final ErrorInfo errorInfo) {
                if(viewCertification != null){
                    HandlerUtil.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if(viewCertification != null){
                                // The current user is left unchanged on failure, and only the
                                // error's tip message reaches the view.
                                viewCertification.onUpdateUserInfoFailure(errorInfo.getTipMessage());
                            }
                        }
                    });
                }
            }
        });
    }

    @Override
    public void onViewDestroy(ContractUpdateUserInfo.IView destroyedView) {
        this.viewCertification = null;
    }


}
