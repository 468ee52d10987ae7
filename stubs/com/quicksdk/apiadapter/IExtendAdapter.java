// Stands in for the host game framework (called members only).
package com.quicksdk.apiadapter;

import android.app.Activity;

import com.quicksdk.BaseCallBack;

public interface IExtendAdapter {
	boolean isFunctionSupported(int functionID);

	void callFunctionWithParams(Activity activity, int functionID, Object... params);

	void callFunctionWithParamsCallBack(Activity activity, int functionID, BaseCallBack callBack, Object... params);

	String callFunction(Activity activity, int functionID);
}
