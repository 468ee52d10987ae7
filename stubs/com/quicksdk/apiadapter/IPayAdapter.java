// Stands in for the host game framework (called members only).
package com.quicksdk.apiadapter;

import android.app.Activity;

import com.quicksdk.entity.GameRoleInfo;
import com.quicksdk.entity.OrderInfo;

public interface IPayAdapter {
	void charge(Activity activity, OrderInfo orderInfo, GameRoleInfo gameRoleInfo);

	String getPayParams();

	void pay(Activity activity, String payParam, String channelOrderID, OrderInfo orderInfo, GameRoleInfo gameRoleInfo);
}
