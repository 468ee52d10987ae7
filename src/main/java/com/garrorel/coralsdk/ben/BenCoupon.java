package com.garrorel.coralsdk.ben;

/**
 * based on the needs of the coupon module to manage the coupon data
 */

public class BenCoupon {
    private static boolean isCouponList = false;//是否在优惠券列表界面显示

    /******************* GET && SET *******************/
    public static void setIsCouponList(boolean isCouponList) {
        BenCoupon.isCouponList = isCouponList;
    }

    /**
     * Static, so one flag is shared by every caller for the whole process.
     */
    public static boolean IsCouponList() {
        return isCouponList;
    }
}
