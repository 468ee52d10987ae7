/*
 * Holds a gift-list response whose Gift entries carry claim state, stock counts and validity
 * dates. Gift turns these into display values: a percentage of remaining stock, a deadline label,
 * and a usage text that embeds that deadline. compareTo orders gifts so that unclaimed ones come
 * first. Because setuseDesc reads the dates when it runs, setStartDate and setEndDate must be
 * called before it.
 */
package com.garrorel.coralsdk.net.response;

import android.support.annotation.NonNull;

import com.garrorel.coralsdk.utils.DateUtils;

import java.util.Date;
import java.util.List;

/**
 * 礼包列表返回实体
 */
public class ResponseGift {
    private int state;
    private List<Gift> listGift;

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }

    public List<Gift> getListGift() {
        return listGift;
    }

    public void setListGift(List<Gift> listGift) {
        this.listGift = listGift;
    }



    /**
     * 礼包数据实体类
     */
    public static class Gift implements Comparable<Gift>{

        public static final int LIMIT_TYPE_COMMON = 0;
        public static final int LIMIT_TYPE_SDK = 1;
        public static final int LIMIT_TYPE_APP = 2;

        public static final int STATUS_NO_GET = 0;
        public static final int STATUS_ALREADY_GET = 1;

        /**
         * Starts as STATUS_NO_GET, so a gift whose state is never set sorts among the unclaimed
         * ones.
         */
        private int state = STATUS_NO_GET;  //0准备领取，1已经领取
        private String giftCode;
        private String name;
        private String desc;
        private String useDesc;
        private int limitType; //0 通用 1：SDK礼包 2：下载领取
        private String id;

        private long startDate;
        private long endDate;
        private int remainNum;  //剩余数量
        private int maxNum; //最大数量
        private int userLevel;
        private int redeemPoints;

        public String getGiftCode() {
            return giftCode;
        }

        public void setGiftCode(String giftCode) {
            this.giftCode = giftCode;
        }

        public int getUserLevel() {
            return userLevel;
        }

        public void setUserLevel(int userLevel) {
            this.userLevel = userLevel;
        }

        public int getRedeemPoints() {
            return redeemPoints;
        }

        public void setRedeemPoints(int redeemPoints) {
            this.redeemPoints = redeemPoints;
        }

        public String getGiftId() {
            return id;
        }

        public void setGiftId(String id) {
            this.id = id;
        }

        public int getState() {
            return state;
        }

        public void setState(int state) {
            this.state = state;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getDesc() {
            return desc;
        }

        public void setDesc(String desc) {
            this.desc = desc;
        }

        public String getuseDesc() {
            return useDesc;
        }

        public void setuseDesc(String useDesc) {
            // Each ";"-separated part becomes its own line, so "a;b" gives a line a and a line b,
            // followed by a blank line and the deadline label. A null argument throws
            // NullPointerException from split.
            String[] lines = useDesc.split(";");
            this.useDesc = "";
            for (int i=0;i<lines.length;i++) {
                this.useDesc += lines[i] + "\n";
            }
            this.useDesc += "\n礼包兑换截止日期:" + getFormatValidateDate();

        }
        public int getLimitType() {
            return limitType;
        }

        public void setLimitType(int limitType) {
            this.limitType = limitType;
        }

        public boolean isDownloadApp(){
            return getLimitType() == LIMIT_TYPE_APP;
        }

        public void setStartDate(long startDate) {
            this.startDate = startDate;
        }

        public void setEndDate(long endDate) {
            this.endDate = endDate;
        }

        public void setRemainNum(int remainNum) {
            this.remainNum = remainNum;
        }

        public void setMaxNum(int maxNum) {
            this.maxNum = maxNum;
        }

        public double getGetablePercent() {
            // Returns the remaining share as a percentage, e.g. 30 left of 120 gives 25.0. A
            // maxNum of 0 gives 0 instead of dividing by zero.
            return maxNum == 0 ? 0 : 100.0*remainNum/maxNum;
        }

        public String getFormatValidateDate() {

            // Both dates must be nonzero to show a deadline, but only endDate is formatted. It is
            // multiplied by 1000 here because the setters store it unscaled.
            return (startDate != 0 && endDate != 0) ? DateUtils.format(new Date(endDate*1000L),DateUtils.FORMAT_NORMAL) : "无时间限制";

        }

        /**
         * 按礼包领取状态排序
         */
        @Override
        public int compareTo(@NonNull Gift another) {

            int result = 0;
            // Only STATUS_NO_GET is ranked: it sorts before any other state, two different states
            // that are both not STATUS_NO_GET compare as 0, and a null argument gives 0.
            if(another != null && state!=another.getState()){
                if(state == STATUS_NO_GET)
                    result = -1;
                else if(another.getState() == STATUS_NO_GET)
                    result = 1;
            }
            return result;
        }
    }
}
