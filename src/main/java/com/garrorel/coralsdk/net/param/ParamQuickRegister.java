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
     * Every call hashes whatever password currently holds and stores the result back in password.
     * The flag is set to true whether or not it was set before.
     */
    public JSONObject getJson() {
        JSONObject json = new JSONObject();
        try {
            json.put("username", getUserName());
            setPasswordAlreadySHA256(true);
            password=SHA3Util.SHA3_256(getPassword());
            isPwdAlreadySHA256 = true;
            json.put("password", password);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json;
    }
}
