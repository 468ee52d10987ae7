package com.garrorel.coralsdk.net.param;

import android.text.TextUtils;

import com.garrorel.coralsdk.constant.CoralServerKey;
import com.garrorel.coralsdk.manager.CoralUser;
import com.garrorel.coralsdk.user.User;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 修改用户信息的入参实体类
 */
public class ParamUpdateUserInfo {
    private String nickName;
    /**
     * Real name and id card start as the current user's values, because PresenterUpdateUserInfo
     * copies them back into the user after any successful update, also one that only changed the
     * nickname.
     */
    private String realName;
    private String cardCode;

    public ParamUpdateUserInfo() {
        User user = CoralUser.getCurrentUser();
        if (user != null) {
            realName = user.getRealName();
            cardCode = user.getIdCard();
        }
    }

    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public String getRealName() {
        return realName;
    }

    public void setRealName(String realName) {
        this.realName = realName;
    }

    public String getCardCode() {
        return cardCode;
    }

    public void setCardCode(String cardCode) {
        this.cardCode = cardCode;
    }

    /**
     * Only the non-empty fields are sent. For example, a nickname change for a user without a
     * real name gives {"nickname": "..."}.
     */
    public JSONObject getJson() {
        JSONObject json = new JSONObject();
        try {
            if (!TextUtils.isEmpty(getNickName())) {
                json.put(CoralServerKey.NICKNAME_KEY, getNickName());
            }
            if (!TextUtils.isEmpty(getRealName())) {
                json.put(CoralServerKey.REAL_NAME_KEY, getRealName());
            }
            if (!TextUtils.isEmpty(getCardCode())) {
                json.put(CoralServerKey.ID_CARD_KEY, getCardCode());
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json;
    }
}
