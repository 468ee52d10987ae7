/*
 * Payment state codes from 0 to 5 shared by implementers; declares no methods.
 */
package com.garrorel.coralsdk.pay;

/***
 *支付接口*/
public interface IPay<T> {

    int STATE_PAY_NONE = 0;
    int STATE_PAY_FAILURE = 1;
    int STATE_PAY_SUCCESS = 2;
    int STATE_PAY_QueryError = 3;
    int STATE_PAY_CANCEL = 4;
    int STATE_PAY_BACK = 5;

}
