/*
 * Turns a login response into the current session user. The token comes from the parsed response
 * and the other fields come from the ParamLogin used for the request. The new User is stored with
 * CoralUser before the caller's LoginStatusCallBack is told of success. Failures, including a
 * response that fails to parse, go to the caller and are also published through EventManager.
 */
package com.garrorel.coralsdk.net.callback;

import com.garrorel.coralsdk.manager.CoralUser;
import com.garrorel.coralsdk.manager.EventManager;
import com.garrorel.coralsdk.net.ErrorInfo;
import com.garrorel.coralsdk.net.HeyHttpUtils;
import com.garrorel.coralsdk.net.ResponseJsonUtils;
import com.garrorel.coralsdk.net.param.ParamLogin;
import com.garrorel.coralsdk.net.response.ResponseLogin;
import com.garrorel.coralsdk.user.User;

import org.json.JSONException;

public class LoginCallBack implements HeyHttpUtils.CallBack {

    public interface LoginStatusCallBack {
        void onLoginSuccess(User user);
        void onLoginFailure(int stateCode, String failureInfo);
    }
    private LoginStatusCallBack loginStatusCallBack;
    private ParamLogin paramLogin;
    public LoginCallBack( ParamLogin paramLogin ,LoginStatusCallBack loginStatusCallBack) {
        this.paramLogin = paramLogin;
        this.loginStatusCallBack = loginStatusCallBack;
    }

    @Override
    public void onRequestSuccess(String response) {
        try {
            ResponseLogin responseLogin = ResponseJsonUtils.parseResponseLoginJson(response);

            User user = new User();
            user.setToken(responseLogin.getToken());
            user.setUserName(paramLogin.getUserName());
            // For the "msgCode" login the phone is kept; otherwise the password and its hashed
            // flag are kept. If ParamLogin.getJson built the request, these already hold the hash,
            // not the raw password.
            if (paramLogin.getUserFrom().equals("msgCode")) {
                user.setPhoneNumber(paramLogin.getPhone());
            } else {
                user.setPassword(paramLogin.getPassword());
                user.setPasswordAlreadySHA256(paramLogin.isPwdAlreadySHA256());
            }
            user.setUserFrom(paramLogin.getUserFrom());

            CoralUser.setCurrentUser(user);

            loginStatusCallBack.onLoginSuccess(user);

        } catch (JSONException e) {
            e.printStackTrace();
            ErrorInfo errorInfo = new ErrorInfo();
            errorInfo.setStateCode(ResponseJsonUtils.CODE_LOCAL_JSON_PARSE_ERROR);
            // Routing the parse error through onRequestFailure gives it the same caller notice and
            // EventManager event as a server failure.
            onRequestFailure(errorInfo);
        }
    }

    @Override
    public void onRequestFailure(ErrorInfo errorInfo) {
        loginStatusCallBack.onLoginFailure(errorInfo.getStateCode(), errorInfo.getTipMessage());

        EventManager.publishLoginFailure(errorInfo.getTipMessage());
    }


}
