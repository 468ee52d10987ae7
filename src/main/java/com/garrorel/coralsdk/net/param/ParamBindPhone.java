package com.garrorel.coralsdk.net.param;

import com.garrorel.coralsdk.constant.CoralServerKey;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 绑定/解绑手机号的入参实体类
 */
public class ParamBindPhone {
    /**
     * Same values as the sms types ParamGetVerifyCode.SMS_TYPE_PHONE_BIND and
     * SMS_TYPE_BIND_UNBIND.
     */
    public static final int PHONE_BIND = ParamGetVerifyCode.SMS_TYPE_PHONE_BIND;
    public static final int PHONE_UNBIND = ParamGetVerifyCode.SMS_TYPE_BIND_UNBIND;

    /**
     * Defaults to PHONE_BIND: DialogBindPhone never sets it, and PresenterBindPhone treats any
     * other type as an unbind.
     */
    private int type = PHONE_BIND;
    private String phoneNum;
    private String verifyCode;

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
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

    public JSONObject getJson() {
        JSONObject json = new JSONObject();
        try {
            // ApiManager.doBindPhone picks bind-phone or unbind-phone; "type" only says which one
            // the client meant.
            json.put(CoralServerKey.SMS_TYPE_KEY, getType());
            json.put(CoralServerKey.PHONE_NUM_KEY, getPhoneNum());
            json.put(CoralServerKey.MSG_CODE_KEY, getVerifyCode());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json;
    }
}
