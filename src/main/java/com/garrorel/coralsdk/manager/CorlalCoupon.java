/*
 * Keeps one static on/off switch for the voucher feature; it is off until set.
 */
package com.garrorel.coralsdk.manager;

public class CorlalCoupon {

    private static boolean voucherFunctionFlag = false;

    public static void setVoucherFunctionFlag(boolean flag) {
        voucherFunctionFlag = flag;
    }

    public static boolean hasVoucherFunction() {
        return voucherFunctionFlag;
    }

}
