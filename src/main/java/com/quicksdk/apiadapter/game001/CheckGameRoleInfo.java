package com.quicksdk.apiadapter.game001;

import android.text.TextUtils;

import com.quicksdk.entity.GameRoleInfo;

/**
 * Keeps the role info of the last setGameRoleInfo or pay call. The getters never return null:
 * a missing info or field gives "" ("0" for level and balance).
 */
public class CheckGameRoleInfo {
	private static GameRoleInfo gameRoleInfo;

	public static void setGameRoleInfo(GameRoleInfo info) {
		gameRoleInfo = info;
	}

	public static String getServerID() {
		return gameRoleInfo == null ? "" : orDefault(gameRoleInfo.getServerID(), "");
	}

	public static String getServerName() {
		return gameRoleInfo == null ? "" : orDefault(gameRoleInfo.getServerName(), "");
	}

	public static String getGameRoleID() {
		return gameRoleInfo == null ? "" : orDefault(gameRoleInfo.getGameRoleID(), "");
	}

	public static String getGameRoleName() {
		return gameRoleInfo == null ? "" : orDefault(gameRoleInfo.getGameRoleName(), "");
	}

	public static String getGameRoleLevel() {
		return gameRoleInfo == null ? "0" : orDefault(gameRoleInfo.getGameRoleLevel(), "0");
	}

	public static String getGameBalance() {
		return gameRoleInfo == null ? "0" : orDefault(gameRoleInfo.getGameBalance(), "0");
	}

	private static String orDefault(String value, String def) {
		return TextUtils.isEmpty(value) ? def : value;
	}
}
