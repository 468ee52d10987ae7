// Stands in for the host game framework (called members only).
package com.quicksdk.utility;

import java.util.HashMap;
import java.util.Map;

/**
 * The channel configuration: values the game puts in with setConfigValue.
 */
public class AppConfig {
	private static final AppConfig instance = new AppConfig();

	private final Map<String, String> mapConfig = new HashMap<String, String>();

	private AppConfig() {
	}

	public static AppConfig getInstance() {
		return instance;
	}

	public synchronized void setConfigValue(String key, String value) {
		mapConfig.put(key, value);
	}

	/**
	 * @return the value set for the key, or null if none was set
	 */
	public synchronized String getConfigValue(String key) {
		return mapConfig.get(key);
	}

	/**
	 * The stand-in serves a single channel.
	 */
	public int getChannelType() {
		return 0;
	}

	public String getProductCode() {
		return "";
	}
}
