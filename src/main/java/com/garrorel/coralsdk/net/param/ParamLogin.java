/*
 * Holds login inputs and turns them into a request body whose keys depend on userFrom, which
 * defaults to "mobile". Building the body can change the object, because an unhashed password is
 * replaced by its hash.
 */
package com.garrorel.coralsdk.net.param;

import com.garrorel.coralsdk.utils.SHA3Util;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 登录接口的入参实体类
 */
public class ParamLogin {
    private String userFrom = "mobile"; //默认手机
    private String password;
    private boolean isPwdAlreadySHA256 = false;
    private String userName;
    private String phone;
    private String verifyCode;


    public String getUserFrom() {
        return userFrom;
    }

    public void setUserFrom(String userFrom) {
        this.userFrom = userFrom;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public boolean isPwdAlreadySHA256() {
        return isPwdAlreadySHA256;
    }

    public void setPwdAlreadySHA256(boolean pwdAlreadySHA256) {
        isPwdAlreadySHA256 = pwdAlreadySHA256;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getVerifyCode() {
        return verifyCode;
    }

    public void setVerifyCode(String verifyCode) {
        this.verifyCode = verifyCode;
    }

    public JSONObject getJson() {
        JSONObject json = new JSONObject();
        try {
            // In the "msgCode" case the "phone" key is filled from userName, not from the phone
            // field, and no password is sent.
            if ("msgCode".equals(userFrom)) {
                json.put("smsCode", getVerifyCode());
                json.put("phone", getUserName());
            } else {
                json.put("username", getUserName());
                if (isPwdAlreadySHA256()) {
                    json.put("password", getPassword());
                } else {
                    // Storing the hash and setting the flag makes later calls send the same value
                    // instead of hashing the hash. Afterwards getPassword returns the hash, which
                    // LoginCallBack copies into the User.
                    password = SHA3Util.SHA3_256(getPassword());
                    isPwdAlreadySHA256 = true;
                    json.put("password", password);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json;
    }

}
