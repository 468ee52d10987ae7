/*
 * Builds the password-change body in one of two modes chosen by verifyCode: with no code the old
 * password proves identity, otherwise the phone and SMS code do. The new password is hashed in
 * both modes.
 */
package com.garrorel.coralsdk.net.param;

import com.garrorel.coralsdk.utils.CheckTools;
import com.garrorel.coralsdk.utils.SHA3Util;

import org.json.JSONException;
import org.json.JSONObject;

public class ParamUpdatePwd {
    private String oldPwd;
    private String newPassword;
    private String phoneNum;
    private String verifyCode;

    public String getOldPwd() {
        return oldPwd;
    }

    public void setOldPwd(String oldPwd) {
        this.oldPwd = oldPwd;
    }

    public String getPhoneNum() {
        return phoneNum;
    }

    public void setPhoneNum(String phoneNum) {
        this.phoneNum = phoneNum;
    }

    public String getVerifyCode() {
        return verifyCode;
    }

    public void setVerifyCode(String verifyCode) {
        this.verifyCode = verifyCode;
    }

    public String getNewPassword() {
        return newPassword;
    }

    public void setNewPassword(String newPassword) {
        this.newPassword = newPassword;
    }

    public JSONObject getJson() {
        JSONObject json = new JSONObject();
        try {
            // Both passwords are hashed from the raw fields on each call without being stored
            // back, so repeated calls give the same body. For example, an empty verifyCode sends
            // "oldPassword" and "password" only.
            if (CheckTools.isNullOrEmpty(verifyCode)) {
                json.put("oldPassword", SHA3Util.SHA3_256(getOldPwd()));
            } else {
                json.put("phone", getPhoneNum());
                json.put("smsCode", getVerifyCode());
            }
            json.put("password", SHA3Util.SHA3_256(getNewPassword()));

        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json;
    }
}
