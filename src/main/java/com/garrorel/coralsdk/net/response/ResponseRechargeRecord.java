/*
 * Holds the list of recharge records, which are unfinished orders. Each record keeps an order id
 * and token, a product name, an amount and a time in seconds. getFormatCompleteTime turns that
 * time into text through DateUtils, and toString gives a log line that leaves out the token.
 */
package com.garrorel.coralsdk.net.response;

import com.garrorel.coralsdk.utils.DateUtils;

import java.util.Date;
import java.util.List;

/**
 * 充值记录(未完成订单)列表返回实体
 */
public class ResponseRechargeRecord {
    /**
     * Null until set; the getter returns this same list.
     */
    private List<RechargeRecord> listRechargeRecord;

    public List<RechargeRecord> getListRechargeRecord() {
        return listRechargeRecord;
    }

    public void setListRechargeRecord(List<RechargeRecord> listRechargeRecord) {
        this.listRechargeRecord = listRechargeRecord;
    }

    /**
     * 充值记录实体类
     */
    public static class RechargeRecord {
        private String orderId;
        private String orderToken;
        private String productName;
        //金额, 单位分
        private int money;
        /**
         * Seconds since the epoch, from the server's "createdTime". It is converted to
         * milliseconds only when formatted.
         */
        private long completeTime;

        public String getOrderId() {
            return orderId;
        }

        public void setOrderId(String orderId) {
            this.orderId = orderId;
        }

        public String getOrderToken() {
            return orderToken;
        }

        public void setOrderToken(String orderToken) {
            this.orderToken = orderToken;
        }

        public String getProductName() {
            return productName;
        }

        public void setProductName(String productName) {
            this.productName = productName;
        }

        public int getMoney() {
            return money;
        }

        public void setMoney(int money) {
            this.money = money;
        }

        public long getCompleteTime() {
            return completeTime;
        }

        public void setCompleteTime(long completeTime) {
            this.completeTime = completeTime;
        }

        /**
         * For example, 1700000000 gives "2023-11-14 22:13:20" with the device in UTC. A time of 0
         * gives "".
         */
        public String getFormatCompleteTime() {
            // The product 1700000000 * 1000 = 1700000000000 needs a long, which it gets since
            // completeTime is long; the zero check comes first, so an unset time never formats as
            // the epoch.
            return completeTime == 0 ? "" : DateUtils.format(new Date(completeTime * 1000L), DateUtils.FORMAT_NORMAL);
        }

        /**
         * The order token is left out, since the result goes to the log.
         */
        @Override
        public String toString() {
            // completeTime appears here as raw seconds, not formatted, and a null orderId or
            // productName prints as 'null'.
            return "RechargeRecord{" +
                    "orderId='" + orderId + '\'' +
                    ", productName='" + productName + '\'' +
                    ", money=" + money +
                    ", completeTime=" + completeTime +
                    '}';
        }
    }
}
