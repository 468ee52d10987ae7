/*
 * Holds one page request for the coupon list and writes the page number and page size into a JSON
 * body under their CoralServerKey names.
 */
package com.garrorel.coralsdk.net.param;

import com.garrorel.coralsdk.constant.CoralServerKey;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 领券中心优惠券列表的入参实体类
 */
public class ParamGetCoupon {
    //第几页, 从1开始
    private int pageNum;
    //每页数量
    private int pageSize;

    public int getPageNum() {
        return pageNum;
    }

    public void setPageNum(int pageNum) {
        this.pageNum = pageNum;
    }

    public int getPageSize() {
        return pageSize;
    }

    public void setPageSize(int pageSize) {
        this.pageSize = pageSize;
    }

    /**
     * Both values are ints that default to 0, so a request built without the setters sends 0 for
     * each.
     */
    public JSONObject getJson() {
        JSONObject json = new JSONObject();
        try {
            json.put(CoralServerKey.COUPON_PAGE_NUM, getPageNum());
            json.put(CoralServerKey.COUPON_PAGE_SIZE, getPageSize());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json;
    }
}
