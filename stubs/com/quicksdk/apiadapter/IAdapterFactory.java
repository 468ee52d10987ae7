// Stands in for the host game framework (called members only).
package com.quicksdk.apiadapter;

public interface IAdapterFactory {
	IActivityAdapter adtActivity();

	IUserAdapter adtUser();

	IPayAdapter adtPay();

	ISdkAdapter adtSdk();

	IExtendAdapter adtExtend();
}
