/*
 * Carries the id of a coupon to claim and writes it under COUPON_ID in the request JSON.
 */
package com.garrorel.coralsdk.net.param;

import com.garrorel.coralsdk.constant.CoralServerKey;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 领取优惠券的入参实体类
 */
public class ParamReceiveCoupon {
    //优惠券id
    private String id;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public JSONObject getJson() {
        JSONObject json = new JSONObject();
        try {
            // With id left null, org.json removes the key and the body is {}.
            json.put(CoralServerKey.COUPON_ID, getId());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json;
    }
}
