/*
 * Handles login, logout, account switching and role reporting between the game and Coral, and
 * keeps the current UserInfo. login and logout only forward to Coral, and the outcomes come back
 * through the public Successed, Failed and Canceled methods. On a login or switch success, the
 * channel uid, name and token go into a fresh userInfo and are sent through Connect for a check.
 * The answer to that check updates the real-name and age state in userInfo and ExtendAdapter
 * before the game's notifier runs. logoutSuccessed clears userInfo, so getUserInfo returns null
 * until the next successful login.
 */
package com.quicksdk.apiadapter.game001;

import android.app.Activity;
import android.text.TextUtils;
import android.util.Log;

import com.garrorel.coralsdk.core.Coral;
import com.garrorel.coralsdk.open.SDKParams;
import com.garrorel.coralsdk.open.UserExtraData;
import com.quicksdk.QuickSDK;
import com.quicksdk.apiadapter.IUserAdapter;
import com.quicksdk.entity.GameRoleInfo;
import com.quicksdk.entity.UserInfo;
import com.quicksdk.ex.ExCollector;
import com.quicksdk.ex.ExNode;
import com.quicksdk.net.Connect;
import com.quicksdk.notifier.LoginNotifier;

public class UserAdapter implements IUserAdapter {
	String logTag = ActivityAdapter.logTag;
	/**
	 * Set by switchAccountSuccessed, then read and cleared by the next setGameRoleInfo call whose
	 * isCreate is false.
	 */
	boolean switchAccountPending;
	/**
	 * Replaced before the Connect check answers, so until that answer arrives it holds only the
	 * channel values.
	 */
	UserInfo userInfo = null;

	public static UserAdapter getInstance() {
		return AdapterHolder.instance;
	}

	private static class AdapterHolder {
		static UserAdapter instance = new UserAdapter();
	}

	@Override
	public UserInfo getUserInfo(Activity activity) {
		return userInfo;
	}

	@Override
	public void login(Activity activity) {
		Log.d(logTag, "login");
		try {
			// Only a thrown exception is handled here; the other outcomes reach this class through
			// its public callback methods.
			Coral.getInstance().login(activity, null);
		} catch (Exception e) {
			ExCollector.reportError(e, ExNode.LOGIN);
			loginFailed(e);
		}
	}

	@Override
	public void logout(Activity activity) {
		Log.d(logTag, "logout");
		try {
			Coral.getInstance().logout(activity);
		} catch (Exception e) {
			ExCollector.reportError(e, ExNode.LOGOUT);
			logoutFailed(e);
		}
	}

	@Override
	public void setGameRoleInfo(Activity activity, GameRoleInfo info,
			boolean isCreate) {
		Log.d(logTag, "setGameRoleInfo");
		// The role fields set below are read back through CheckGameRoleInfo's getters after it has
		// taken info.
		CheckGameRoleInfo.setGameRoleInfo(info);
		UserExtraData uData = new UserExtraData();
		// Trace: a switch followed by setGameRoleInfo(false) sends 2 and clears the flag, and the
		// next call sends 3. A call with isCreate true sends 1 and leaves the flag set for the
		// next update.
		int type = 3;
		if (isCreate) {
			type = 1;
		} else {
			if (switchAccountPending) {
				type = 2;
				switchAccountPending = false;
			}
		}
		uData.setType(type);// 1创建角色2切换账户3修改角色
		uData.setZoneId(CheckGameRoleInfo.getServerID());
		uData.setZoneName(CheckGameRoleInfo.getServerName());
		uData.setRoleId(CheckGameRoleInfo.getGameRoleID());
		uData.setRoleName(CheckGameRoleInfo.getGameRoleName());
		uData.setRoleLevel(CheckGameRoleInfo.getGameRoleLevel());
		uData.setGameCoin(CheckGameRoleInfo.getGameBalance());
		SDKParams sdkParams = new SDKParams();
		sdkParams.put("EXTRA_INFO", uData);
		// There is no try/catch here, unlike login and logout, so an exception from Coral reaches
		// the caller.
		Coral.getInstance().submitRoleData(activity, sdkParams);
	}


	/**
	 * The game's login notifier fires only from the Connect callbacks, never directly here.
	 */
	public void loginSuccessed(Activity activity, final String uid, final String userName, final String token) {

		Log.d(logTag, "login successed");

		userInfo = new UserInfo();
		userInfo.setUID(uid);
		userInfo.setUserName(userName);
		userInfo.setToken(token);
		// These are the values stored by the previous check, or the ExtendAdapter defaults if no
		// check has run yet. They are sent until Connect answers.
		userInfo.setRealName(ExtendAdapter.getInstance().adultChannel ? "1" : "0");
		userInfo.setAge(ExtendAdapter.getInstance().ageChannel + "");

		// The checked user passed to the callback, not the local userInfo, is what the game's
		// notifier receives.
		Connect.getInstance().login(activity, userInfo, new LoginNotifier() {
			@Override
			public void onSuccess(UserInfo checkedUser) {
				Log.d(logTag, "arg0.getUID()=======" + checkedUser.getUID());
				Log.d(logTag, "arg0.getUserName()=======" + checkedUser.getUserName());
				Log.d(logTag, "arg0.getToken()=======" + checkedUser.getToken());
				Log.d(logTag, "arg0.getChannelToken()=======" + checkedUser.getChannelToken());
                Log.d(logTag, "arg0.getRealName()=======" + checkedUser.getRealName());
                Log.d(logTag, "arg0.getAge()=======" + checkedUser.getAge());
				Log.d(logTag, "arg0.getExtra()=======" + checkedUser.getExtra());

				// This runs before the notifier, so the game already sees the updated
				// ExtendAdapter values when onSuccess fires.
				takeRealNameAndAge(checkedUser);


				if (QuickSDK.getInstance().getLoginNotifier() != null) {
					QuickSDK.getInstance().getLoginNotifier().onSuccess(checkedUser);
				}
			}

			@Override
			public void onFailed(String code, String msg) {
				if (QuickSDK.getInstance().getLoginNotifier() != null) {
					// The code and the message both come from msg. A null msg gives "登录失败:null"
					// and "null".
					QuickSDK.getInstance().getLoginNotifier()
							.onFailed("登录失败:" + msg, String.valueOf(msg));
				}
			}

			@Override
			public void onCancel() {
				if (QuickSDK.getInstance().getLoginNotifier() != null) {
					QuickSDK.getInstance().getLoginNotifier().onCancel();
				}
			}
		});
	}

	public void loginCanceled() {
		Log.d(logTag, "login canceled");
		if (QuickSDK.getInstance().getLoginNotifier() != null) {
			QuickSDK.getInstance().getLoginNotifier().onCancel();
		}
	}

	public void loginFailed(Throwable throwable) {
		Log.e(logTag, "login failed");
		SdkAdapter.printThrowableInfo(throwable);
		if (QuickSDK.getInstance().getLoginNotifier() != null) {
			// A message-less exception leaves the code null, which the String overload would have
			// replaced with "".
			String errorCode = throwable.getMessage();
			String errorContent = "";
			QuickSDK.getInstance().getLoginNotifier()
					.onFailed(errorCode, errorContent);
		}
	}

	public void loginFailed(String errorCode) {
		Log.e(logTag, "login failed content：" + errorCode);
		if (QuickSDK.getInstance().getLoginNotifier() != null) {
			if (errorCode == null)
				errorCode = "";
			QuickSDK.getInstance().getLoginNotifier().onFailed(errorCode, "");
		}
	}
	
	public void logoutSuccessed() {
		Log.d(logTag, "logout successed");
		// userInfo is cleared before the notifier runs, so a notifier that calls getUserInfo gets
		// null.
		userInfo = null;
		if (QuickSDK.getInstance().getLogoutNotifier() != null) {
			QuickSDK.getInstance().getLogoutNotifier().onSuccess();
		}
	}

	public void logoutFailed(Throwable throwable) {
		Log.e(logTag, "logout failed");
		SdkAdapter.printThrowableInfo(throwable);
		if (QuickSDK.getInstance().getLogoutNotifier() != null) {
			String errorCode = throwable.getMessage();
			String errorContent = "";
			QuickSDK.getInstance().getLogoutNotifier()
					.onFailed(errorCode, errorContent);
		}
	}

	public void logoutFailed(String errorCode) {
		Log.e(logTag, "logout failed content：" + errorCode);
		if (QuickSDK.getInstance().getLogoutNotifier() != null) {
			if (errorCode == null)
				errorCode = "";
			QuickSDK.getInstance().getLogoutNotifier().onFailed(errorCode, "");
		}
	}

	/**
	 * Takes the real name and age that the account check answered into userInfo and ExtendAdapter,
	 * after a login or an account switch. Only a real-name value of exactly "1" means adult. An
	 * empty age, the literal "null", or a non-numeric age gives 0. For example, "17" becomes 17 and
	 * "abc" becomes 0.
	 */
	private void takeRealNameAndAge(UserInfo checkedUser) {
		boolean isAdult = false;
		int age = 0;
		if (!TextUtils.isEmpty(checkedUser.getRealName()))
			isAdult = checkedUser.getRealName().equals("1");
		if (!TextUtils.isEmpty(checkedUser.getAge()) && !checkedUser.getAge().equals("null")) {
			try {
				age = Integer.parseInt(checkedUser.getAge());
			} catch (Exception e) {
				age = 0;
			}
		}
		userInfo.setAge(age + "");
		// The raw value is stored, not the parsed flag. For example, "2" is kept as "2" while the
		// adult flag becomes false.
		userInfo.setRealName(checkedUser.getRealName());
		ExtendAdapter.getInstance().setAdultChannel(isAdult);
		ExtendAdapter.getInstance().setAgeChannel(age);
	}

	public void switchAccountSuccessed(Activity activity, final String uid, final String userName, final String token) { // 切换帐号

		// The flag is set before the check answers, so the next non-create role submission reports
		// type 2 even if the check fails.
		switchAccountPending = true;
		Log.d(logTag, "switchAccount successed");

        // Unlike loginSuccessed, real name and age are not filled in before the check.
        userInfo = new UserInfo();
        userInfo.setUID(uid);
        userInfo.setUserName(userName);
        userInfo.setToken(token);


		Connect.getInstance().login(activity, userInfo, new LoginNotifier() {
			@Override
			public void onSuccess(UserInfo checkedUser) {
				Log.d(logTag, "arg0.getUID()=======" + checkedUser.getUID());
				Log.d(logTag, "arg0.getUserName()=======" + checkedUser.getUserName());
				Log.d(logTag, "arg0.getToken()=======" + checkedUser.getToken());
				Log.d(logTag, "arg0.getChannelToken()=======" + checkedUser.getChannelToken());
                Log.d(logTag, "arg0.getRealName()=======" + checkedUser.getRealName());
                Log.d(logTag, "arg0.getAge()=======" + checkedUser.getAge());
				Log.d(logTag, "arg0.getExtra()=======" + checkedUser.getExtra());

				// The same update as for login runs before the switch notifier hears of success.
				takeRealNameAndAge(checkedUser);
				if (QuickSDK.getInstance().getSwitchAccountNotifier() != null) {
					QuickSDK.getInstance().getSwitchAccountNotifier()
							.onSuccess(checkedUser);
				}
			}

			@Override
			public void onFailed(String code, String msg) {
				if (QuickSDK.getInstance().getSwitchAccountNotifier() != null) {
					QuickSDK.getInstance().getSwitchAccountNotifier()
							.onFailed("登录失败:" + msg, String.valueOf(msg));
				}
			}

			@Override
			public void onCancel() {
				if (QuickSDK.getInstance().getSwitchAccountNotifier() != null) {
					QuickSDK.getInstance().getSwitchAccountNotifier()
							.onCancel();
				}
			}
		});
	}

	public void switchAccountCanceled() {
		Log.d(logTag, "switchAccount canceled");
		if (QuickSDK.getInstance().getSwitchAccountNotifier() != null) {
			QuickSDK.getInstance().getSwitchAccountNotifier().onCancel();
		}
	}

	/**
	 * There is no Throwable overload for switching, and a null code is replaced with "" before the
	 * notifier call.
	 */
	public void switchAccountFailed(String errorCode) {
		Log.e(logTag, "switchAccount failed content：" + errorCode);
		if (QuickSDK.getInstance().getSwitchAccountNotifier() != null) {
			if (errorCode == null)
				errorCode = "";
			QuickSDK.getInstance().getSwitchAccountNotifier().onFailed(errorCode, "");
		}
	}
}
