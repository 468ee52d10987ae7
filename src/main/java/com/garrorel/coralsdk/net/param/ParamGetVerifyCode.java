/*
 * Holds the inputs of a verification-code request and serializes them into the JSON body, with
 * smsType expected to be one of the four SMS_TYPE constants.
 */
package com.garrorel.coralsdk.net.param;

import org.json.JSONException;
import org.json.JSONObject;

public class ParamGetVerifyCode {
    public static final int SMS_TYPE_REGISTERORLOGIN = 1;
    public static final int SMS_TYPE_RESET_ALTER = 2;
    public static final int SMS_TYPE_PHONE_BIND = 3;
    public static final int SMS_TYPE_BIND_UNBIND = 4;
    private int smsType;
    private String phoneNumber;

    public int getSmsType() {
        return smsType;
    }

    public void setSmsType(int smsType) {
        this.smsType = smsType;
    }

    public String getPhoneNumber() {
        return phoneNumber;
    }

    public void setPhoneNumber(String phoneNumber) {
        this.phoneNumber = phoneNumber;
    }

    /**
     * Writes smsType as "type" and phoneNumber as "phone". A JSONException is only printed, so the
     * object built so far is still returned.
     */
    public JSONObject getJson(){
        JSONObject param = new JSONObject();
        try {
            param.put("type", getSmsType());
            param.put("phone", getPhoneNumber());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return param;
    }
}
