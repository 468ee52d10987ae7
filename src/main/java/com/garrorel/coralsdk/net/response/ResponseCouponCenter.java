/*
 * Holds a coupon-center response: a list of CouponCenter entries, each a plain record of one
 * coupon offer with a getter and setter per field. No setter validates or converts its input.
 * setListCouponCenter keeps the caller's list reference rather than a copy, so later changes to
 * that list show through getListCouponCenter.
 */
package com.garrorel.coralsdk.net.response;

import java.util.List;

/**
 * Holds the coupon center list. It stays null until setListCouponCenter is called.
 */
public class ResponseCouponCenter {
    private List<CouponCenter> listCouponCenter;

    public List<CouponCenter> getListCouponCenter() {
        return listCouponCenter;
    }

    public void setListCouponCenter(List<CouponCenter> listCouponCenter) {
        this.listCouponCenter = listCouponCenter;
    }

    /**
     * Unlike ResponseCoupon.Coupon, this record computes nothing and builds no labels. faceValue
     * and conditionValue are returned exactly as set, so any unit conversion falls to the code
     * that reads them.
     */
    public static class CouponCenter{
        private String id;
        private String name;
        private String limitGameId;
        private String limitGameName;
        private int faceValue;
        private int conditionValue;
        private int couponType;
        private String desc;
        /**
         * ownState is a bare int with no named constants here, so its meaning rests entirely on
         * the code that sets and reads it.
         */
        private int ownState;
        /**
         * beginTime and endTime are ints stored unchanged, while ResponseCoupon.Coupon takes longs
         * and multiplies them by 1000. A caller moving values between the two must do that scaling
         * itself.
         */
        private int beginTime;
        private int endTime;
        private String userLevelName;
        /**
         * redeemPoints and userLevelName are kept as received; nothing here compares them against
         * a user's points or level.
         */
        private int redeemPoints;

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getLimitGameId() {
            return limitGameId;
        }

        public void setLimitGameId(String limitGameId) {
            this.limitGameId = limitGameId;
        }

        public String getLimitGameName() {
            return limitGameName;
        }

        public void setLimitGameName(String limitGameName) {
            this.limitGameName = limitGameName;
        }

        public int getFaceValue() {
            return faceValue;
        }

        public void setFaceValue(int faceValue) {
            this.faceValue = faceValue;
        }

        public int getConditionValue() {
            return conditionValue;
        }

        public void setConditionValue(int conditionValue) {
            this.conditionValue = conditionValue;
        }

        public int getCouponType() {
            return couponType;
        }

        public void setCouponType(int couponType) {
            this.couponType = couponType;
        }

        public String getDesc() {
            return desc;
        }

        public void setDesc(String desc) {
            this.desc = desc;
        }

        public int getOwnState() {
            return ownState;
        }

        public void setOwnState(int ownState) {
            this.ownState = ownState;
        }

        public int getBeginTime() {
            return beginTime;
        }

        public void setBeginTime(int beginTime) {
            this.beginTime = beginTime;
        }

        public int getEndTime() {
            return endTime;
        }

        public void setEndTime(int endTime) {
            this.endTime = endTime;
        }

        public String getUserLevelName() {
            return userLevelName;
        }

        public void setUserLevelName(String userLevelName) {
            this.userLevelName = userLevelName;
        }

        public int getRedeemPoints() {
            return redeemPoints;
        }

        public void setRedeemPoints(int redeemPoints) {
            this.redeemPoints = redeemPoints;
        }
    }

}
