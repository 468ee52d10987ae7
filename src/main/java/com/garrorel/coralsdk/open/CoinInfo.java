/*
 * Carries a platform coin top-up amount in fen and turns it into a one-key JSON request body on
 * demand. getJson reads the current amount each time it is called.
 */
package com.garrorel.coralsdk.open;

import com.garrorel.coralsdk.constant.CoralServerKey;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 平台币充值信息
 */
public class CoinInfo {

    //充值金额, 单位分
    private int money;

    public int getMoney() {
        return money;
    }

    public void setMoney(int money) {
        this.money = money;
    }

    /**
     * Body of api/v1/app/create-order.
     */
    public JSONObject getJson() {
        JSONObject json = new JSONObject();
        // A JSONException is only printed, and the object is returned anyway, without the money
        // key if the put failed.
        try {
            json.put(CoralServerKey.MONEY_KEY, getMoney());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json;
    }
}
