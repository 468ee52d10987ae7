/*
 * Collects one in-game purchase and renders it as a JSON request body: the amount in fen, the
 * product, the role and zone, a pass-through payload and the game's own order id. Callers fill it
 * through setters and then call getJson. Nothing is validated here, and getJson reads the fields
 * at call time, so a setter called afterwards changes the next body it builds.
 */
package com.garrorel.coralsdk.open;

import com.garrorel.coralsdk.constant.CoralServerKey;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 游戏支付信息
 */
public class PayInfo {

    //支付金额, 单位分
    private int money;
    private String productId;
    private String productName;
    private String roleId;
    private String roleName;
    private String zoneId;
    private String zoneName;
    //扩展字段, 原样返回给游戏
    private String developerPayload;
    //游戏(CP)的订单号
    private String orderID;

    public int getMoney() {
        return money;
    }

    /**
     * No range check happens here. CheckTools.isPayInfoOk is where money of 0 or less is refused.
     */
    public void setMoney(int money) {
        this.money = money;
    }

    public String getProductId() {
        return productId;
    }

    public void setProductId(String productId) {
        this.productId = productId;
    }

    public String getProductName() {
        return productName;
    }

    public void setProductName(String productName) {
        this.productName = productName;
    }

    public String getRoleId() {
        return roleId;
    }

    public void setRoleId(String roleId) {
        this.roleId = roleId;
    }

    public String getRoleName() {
        return roleName;
    }

    public void setRoleName(String roleName) {
        this.roleName = roleName;
    }

    public String getZoneId() {
        return zoneId;
    }

    public void setZoneId(String zoneId) {
        this.zoneId = zoneId;
    }

    public String getZoneName() {
        return zoneName;
    }

    public void setZoneName(String zoneName) {
        this.zoneName = zoneName;
    }

    public String getDeveloperPayload() {
        return developerPayload;
    }

    public void setDeveloperPayload(String developerPayload) {
        this.developerPayload = developerPayload;
    }

    public String getOrderID() {
        return orderID;
    }

    /**
     * CheckTools.isPayInfoOk refuses a null or empty order id, product id or product name, and
     * logs the first one it finds.
     */
    public void setOrderID(String orderID) {
        this.orderID = orderID;
    }

    /**
     * Body of api/v1/create-order. The CP order id goes under "developerOrder". A null string
     * field is left out of the body (JSONObject.put removes the key).
     */
    public JSONObject getJson() {
        JSONObject json = new JSONObject();
        try {
            // Money is an int, so its key is always written, even when the amount is 0.
            json.put(CoralServerKey.MONEY_KEY, getMoney());
            json.put(CoralServerKey.PRODUCT_ID_KEY, getProductId());
            json.put(CoralServerKey.PRODUCT_NAME_KEY, getProductName());
            json.put(CoralServerKey.ROLE_ID_KEY, getRoleId());
            json.put(CoralServerKey.ROLE_NAME_KEY, getRoleName());
            json.put(CoralServerKey.ZONE_ID_KEY, getZoneId());
            json.put(CoralServerKey.ZONE_NAME_KEY, getZoneName());
            json.put(CoralServerKey.EXTENSION_KEY, getDeveloperPayload());
            json.put(CoralServerKey.CP_ORDER_ID_KEY, getOrderID());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json;
    }
}
