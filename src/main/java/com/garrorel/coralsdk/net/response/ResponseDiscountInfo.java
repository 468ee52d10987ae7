/*
 * Holds a discount rate where the default of 10 means no discount. haveDiscount is true only for
 * values strictly between 0 and 10, and 8.5 is shown as "8.5折".
 */
package com.garrorel.coralsdk.net.response;

public class ResponseDiscountInfo {
    private int state;
    private double disCount = 10;

    public boolean haveDiscount(){
        return disCount > 0 && disCount < 10;
    }

    public String getFormatDiscountDesc() {
        return String.valueOf(disCount)+"折";
    }

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }

    public double getDisCount() {
        return disCount;
    }

    public void setDisCount(double disCount) {
        this.disCount = disCount;
    }
}
