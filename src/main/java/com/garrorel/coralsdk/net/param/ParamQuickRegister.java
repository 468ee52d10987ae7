package com.garrorel.coralsdk.net.param;

import com.garrorel.coralsdk.utils.SHA3Util;

import org.json.JSONException;
import org.json.JSONObject;

public class ParamQuickRegister {

    private String password;
    private boolean isPwdAlreadySHA256 = false;
    private String userName;
    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }


    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public boolean isPasswordAlreadySHA256() {
        return isPwdAlreadySHA256;
    }

    public void setPasswordAlreadySHA256(boolean passwordAlreadySHA256) {
        isPwdAlreadySHA256 = passwordAlreadySHA256;
    }

    /**
     * A password not yet hashed is hashed, stored back in password and flagged, so a second call
     * (or a caller that set the flag with a hash) sends the same hash instead of hashing the hash.
     */
    public JSONObject getJson() {
        JSONObject json = new JSONObject();
        try {
            json.put("username", getUserName());
            if (!isPasswordAlreadySHA256()) {
                password=SHA3Util.SHA3_256(getPassword());
                isPwdAlreadySHA256 = true;
            }
            json.put("password", password);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json;
    }
}
