// Stands in for the host game framework (called members only).
package com.quicksdk;

import android.app.Activity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Plugin calls are not carried out; each one is kept in calls, oldest first, so it can be seen.
 */
public class Extend {
	private static final Extend instance = new Extend();

	/**
	 * One plugin call: what callPlugin was given.
	 */
	public static class Call {
		public final Activity activity;
		public final int functionId;
		public final Object[] params;

		Call(Activity activity, int functionId, Object[] params) {
			this.activity = activity;
			this.functionId = functionId;
			this.params = params;
		}
	}

	public final List<Call> calls = Collections.synchronizedList(new ArrayList<Call>());

	private Extend() {
	}

	public static Extend getInstance() {
		return instance;
	}

	public void callPlugin(Activity activity, int functionId, Object... params) {
		calls.add(new Call(activity, functionId, params));
	}
}
