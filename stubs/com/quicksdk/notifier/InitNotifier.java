// Stands in for the host game framework (called members only).
package com.quicksdk.notifier;

public interface InitNotifier {
	void onSuccess();

	void onFailed(String code, String msg);
}
