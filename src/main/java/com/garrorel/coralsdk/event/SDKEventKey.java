/*
 * Integer IDs of the SDK's events, passed as eventID when publishing. The values are not
 * contiguous, so a new ID must differ from every existing one.
 */
package com.garrorel.coralsdk.event;

public class SDKEventKey {
	public static final int ON_INIT_SUCC = 1;
	public static final int ON_INIT_FAILED = 2;
	public static final int ON_LOGIN_SUCC = 4;
	public static final int ON_LOGIN_FAILED = 5;
	public static final int ON_PAY_SUCCESS= 6;
	public static final int ON_PAY_FAILURE = 7;
	public static final int ON_PAY_CANCEL = 8;
	public static final int ON_LOGOUT_SUCC = 13;
	public static final int ON_EXIT_SUCC = 15;
	public static final int ON_EXIT_CANCELED = 16;
	public static final int ON_PAY_UNKNOWN = 18;
	public static final int ON_COIN_SUCCESS = 66;


}
