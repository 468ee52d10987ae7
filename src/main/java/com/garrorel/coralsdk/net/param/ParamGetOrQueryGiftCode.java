/*
 * Carries the gift id for claiming or querying a gift code and writes it under the GIFT_CODE key
 * of a JSON body.
 */
package com.garrorel.coralsdk.net.param;

import com.garrorel.coralsdk.constant.CoralServerKey;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 领取/查询礼包码的入参实体类
 */
public class ParamGetOrQueryGiftCode {
    //礼包id
    private String giftId;

    public String getGiftId() {
        return giftId;
    }

    public void setGiftId(String giftId) {
        this.giftId = giftId;
    }

    public JSONObject getJson() {
        JSONObject json = new JSONObject();
        try {
            // org.json drops a key put with a null value, so an unset gift id gives an empty
            // object {}.
            json.put(CoralServerKey.GIFT_CODE, getGiftId());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json;
    }
}
