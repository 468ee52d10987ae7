// Stands in for the host game framework (called members only).
package com.quicksdk.apiadapter;

import android.app.Activity;

public interface ISdkAdapter {
	void init(Activity activity);

	void exit(Activity activity);

	boolean isShowExitDialog();

	String getChannelSdkVersion();

	void checkUpdate(Activity activity);

	String getSdkSubVersion();
}
