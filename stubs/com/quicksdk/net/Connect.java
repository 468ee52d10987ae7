// Stands in for the host game framework (called members only).
package com.quicksdk.net;

import android.app.Activity;

import com.quicksdk.entity.UserInfo;
import com.quicksdk.notifier.LoginNotifier;

/**
 * The framework's own account check after a channel login. The stand-in accepts every user: it
 * hands the user it was given straight back to the notifier's onSuccess.
 */
public class Connect {
	private static final Connect instance = new Connect();

	private Connect() {
	}

	public static Connect getInstance() {
		return instance;
	}

	public void login(Activity activity, UserInfo userInfo, LoginNotifier notifier) {
		if (notifier != null) {
			notifier.onSuccess(userInfo);
		}
	}
}
