// Stands in for the host game framework (called members only).
package com.quicksdk;

import org.json.JSONObject;

/**
 * Result callback of an extend function call.
 */
public interface BaseCallBack {
	void onSuccess(JSONObject result);
}
