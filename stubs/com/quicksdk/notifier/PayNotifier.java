// Stands in for the host game framework (called members only).
package com.quicksdk.notifier;

public interface PayNotifier {
	void onSuccess(String sdkOrderID, String cpOrderID, String extrasParams);

	void onFailed(String cpOrderID, String msg, String trace);

	void onCancel(String cpOrderID);
}
