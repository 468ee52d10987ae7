/*
 * Holds a coupon-list response and the display logic for each coupon. setListCoupon splits
 * incoming coupons into usable and unusable lists by checking each coupon's dates against the
 * current clock, records the result in the coupon's validFlagAtServer, and getListCoupon returns
 * one list or the other. Coupon keeps amounts in hundredths and times in milliseconds, and formats
 * them into the Chinese labels that are shown. setBeginTime and setEndTime must run before canUse
 * or the date label are used, or the coupon counts as having no time limit.
 */
package com.garrorel.coralsdk.net.response;

import android.text.TextUtils;

import com.garrorel.coralsdk.net.CommonInfo;
import com.garrorel.coralsdk.utils.DateUtils;
import com.garrorel.coralsdk.utils.SDKTools;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * 优惠券列表返回实体
 */
public class ResponseCoupon {
    private int state;
    private List<Coupon> listValidCoupon = new ArrayList<Coupon>();
    private List<Coupon> listInValidCoupon = new ArrayList<Coupon>();

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }


    /**
     * Unboxes canUse, so a null argument throws NullPointerException.
     */
    public List<Coupon> getListCoupon(Boolean canUse){
        return canUse ? listValidCoupon : listInValidCoupon;
    }

    /**
     * Appends to the existing lists rather than replacing them, so a second call adds to the
     * first. The split uses the clock at the time of this call and is not rechecked later.
     */
    public void setListCoupon(List<Coupon> listCoupon) {

        for(int i = 0; i < listCoupon.size(); i++){
            Coupon coupon = listCoupon.get(i);
            if(coupon.canUse()) {
                coupon.setValidFlagAtServer(true);
                listValidCoupon.add(coupon);
            }else{
                coupon.setValidFlagAtServer(false);
                listInValidCoupon.add(coupon);
            }
        }


    }

    /**
     * 优惠券实体类
     */
    public static class Coupon{
        public static int COUPON_TYPE_NONE = 0;
        public static int COUPON_TYPE_DEL = 1;
        private long beginTime;
        private long endTime;
        private int couponType;
        private String couponName;
        private String desc;
        private String formatLimitGame;
        private String limitGameId;
        private boolean canUseAtGame;
        private int conditionValue;
        private int faceValue;
        private String couponCode;
        private boolean validFlagAtServer = true;

        public int getCouponType() {
            return couponType;
        }

        public void setCouponType(int couponType) {
            this.couponType = couponType;
        }

        public boolean isValidFlagAtServer() {
            return validFlagAtServer;
        }

        public void setValidFlagAtServer(boolean validFlagAtServer) {
            this.validFlagAtServer = validFlagAtServer;
        }

        public String getCouponCode() {
            return couponCode;
        }

        public void setCouponCode(String couponCode) {
            this.couponCode = couponCode;
        }

        /**
         * A null id, or one that is blank after trimming, means the coupon works everywhere.
         * Otherwise canUseAtGame is set true only when the id equals CommonInfo.getAccessKeyId(),
         * and it stays as it was on a mismatch.
         */
        public void setLimitGame(String limitGameId) {
            this.limitGameId = limitGameId != null ? limitGameId.trim() : null;
            String ret = "";
            if(TextUtils.isEmpty(this.limitGameId)){
                ret = "适用条件:通用";
                canUseAtGame = true;
            }else{
                ret = "适用于";
                String gameAppId = CommonInfo.getAccessKeyId();
                ret+=this.limitGameId;
                if(gameAppId.equals(this.limitGameId))
                    canUseAtGame = true;
            }
            formatLimitGame = ret;

        }

        public String getFormatLimitGame() {
            return formatLimitGame;
        }

        public String getFormatFaceValue() {
            // faceValue is in hundredths, e.g. 1050 becomes 10.5 before SDKTools formats it.
            return SDKTools.retainDoubleDigit(faceValue/100.0);
        }

        public int getFaceValue() {
            return faceValue;
        }

        public void setFaceValue(int faceValue) {
            this.faceValue = faceValue;
        }

        public void setUseCondition(int conditionValue){
            this.conditionValue = conditionValue;
        }

        public String getFormatUseCondition() {

            String useCondition = "";
            if(couponType == COUPON_TYPE_NONE || conditionValue <= 0){
                useCondition = "无门槛";
            }else if(couponType == COUPON_TYPE_DEL){
                double conditionYuan = conditionValue/100.0;
                String useConditionStr;
                // Whole amounts skip SDKTools: 5000 gives 50.0 and the label "充值满50.0元即减", while
                // 1050 gives 10.5, which is passed to retainDoubleDigit.
                if(conditionYuan == (int)conditionYuan)
                    useConditionStr = String.valueOf(conditionYuan);
                else
                    useConditionStr = SDKTools.retainDoubleDigit(conditionYuan);
                useCondition = "充值满"+useConditionStr+"元即减";
            }else{
                useCondition = "未知要求";
            }
            return useCondition;
        }

        public String getDesc() {
            return desc;
        }

        public void setDesc(String desc) {
            this.desc = desc;
        }

        public String getName() {
            return couponName;
        }

        public void setName(String name) {
            this.couponName = name;
        }

        public void setBeginTime(long beginTime) {
            // Multiplies by 1000 so the stored value uses the unit of System.currentTimeMillis and
            // Date; 0 stays 0, which means no limit.
            this.beginTime = beginTime*1000L;
        }

        public void setEndTime(long endTime) {
            this.endTime = endTime*1000L;
        }

        public boolean isCanUseAtGame() {
            return canUseAtGame;
        }

        public String getFormatValidDate() {

            return  (beginTime != 0 && endTime != 0) ?
                    DateUtils.format(new Date(beginTime),DateUtils.FORMAT_SHORT)+" 至 "+DateUtils.format(new Date(endTime), DateUtils.FORMAT_SHORT) : "无时间限制";
        }

        public boolean canUse(){

            long time=System.currentTimeMillis();
           // Only the end time is compared; if either bound is 0 the coupon is always usable.
           return (beginTime != 0 && endTime != 0) ? time<=endTime : true;
        }
    }
}
