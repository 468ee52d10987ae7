// Stands in for the host game framework (called members only).
package com.quicksdk.ex;

/**
 * The adapter call an error was reported from.
 */
public enum ExNode {
	INIT, LOGIN, LOGOUT, PAY, EXIT
}
