// Stands in for the host game framework (called members only).
package com.quicksdk.ex;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Errors are not sent anywhere; each report is kept in reports, oldest first, so it can be seen.
 */
public class ExCollector {

	/**
	 * One report: what reportError was given.
	 */
	public static class Report {
		public final Exception exception;
		public final ExNode node;

		Report(Exception exception, ExNode node) {
			this.exception = exception;
			this.node = node;
		}
	}

	public static final List<Report> reports = Collections.synchronizedList(new ArrayList<Report>());

	public static void reportError(Exception exception, ExNode node) {
		reports.add(new Report(exception, node));
	}
}
