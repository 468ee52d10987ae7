/*
 * Bridges the host activity's lifecycle and Coral SDK events to the channel's other adapter
 * singletons. onApplicationInit must run first: it stores the application context and builds the
 * shared log tag from the channel name in AppConfig. onCreate keeps the activity and registers
 * eventReceiver, and onDestroy drops the context and unregisters the same receiver. Coral events
 * are routed by kind: init and exit go to SdkAdapter, and login and logout go to UserAdapter, with
 * the age data handed to ExtendAdapter first. Payment results go to PayAdapter.
 */
package com.quicksdk.apiadapter.game001;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.garrorel.coralsdk.core.Coral;
import com.garrorel.coralsdk.event.SDKEventKey;
import com.garrorel.coralsdk.event.SDKEventReceiver;
import com.garrorel.coralsdk.event.Subscribe;
import com.quicksdk.apiadapter.IActivityAdapter;
import com.quicksdk.utility.AppConfig;

public class ActivityAdapter implements IActivityAdapter {
	Activity activity;
	/**
	 * Static and empty until onApplicationInit. PayAdapter and ExtendAdapter copy it into their
	 * own field when their singletons are built, so they keep whatever value it had at that
	 * moment.
	 */
	public static String logTag = "";
	private static Context appContext;

	public static ActivityAdapter getInstance() {
		return AdapterHolder.instance;
	}

	@Override
	public void onApplicationInit(Context application) {
		appContext = application;
		logTag = "channel."
				+ AppConfig.getInstance().getConfigValue("quicksdk_channel_name");
		Log.i(logTag, "onApplicationInit");
	}

	@Override
	public void onCreate(Activity activity) {
		Log.i(logTag, "onCreate");
		// Kept so onLoginSucceeded can pass the activity on to UserAdapter.
		this.activity = activity;
		// 注册Coral事件回调
		Coral.getInstance().registerSDKEventReceiver(eventReceiver);
	}

	@Override
	public void onNewIntent(Intent intent) {
		Log.i(logTag, "onNewIntent");
	}

	@Override
	public void onResume(Activity activity) {
		Log.i(logTag, "onResume");
		// Lowers the flag that PayAdapter.pay raised before calling Coral.
		if (PayAdapter.getInstance().isAtPay()) {
			PayAdapter.getInstance().setAtPay(false);
		}
	}

	@Override
	public void onPause(Activity activity) {
		Log.i(logTag, "onPause");
	}

	@Override
	public void onStop(Activity activity) {
		Log.i(logTag, "onStop");
	}

	@Override
	public void onRestart(Activity activity) {
		Log.i(logTag, "onRestart");
	}

	@Override
	public void onDestroy(Activity activity) {
		Log.i(logTag, "onDestroy");
		if(null!=appContext)
		{
			appContext=null;	
		}
		// 取消注册Coral事件回调
		Coral.getInstance().unregisterSDKEventReceiver(eventReceiver);
	}

	@Override
	public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
		Log.i(logTag, "onActivityResult");
	}
	
	public static int getResId(String name,String type){
		// Looks up a resource id by name and type in the app's own package. appContext is set only
		// from onApplicationInit until onDestroy, and a call outside that window throws
		// NullPointerException; getIdentifier returns 0 when no such resource exists.
		return appContext.getResources().getIdentifier(name,type, appContext.getPackageName());
	}

	/****************************************************************************
	 * -----------------------------Coral回调事件-----------------------------------
	 * 此处只注册本渠道需要的Coral事件回调
	 ***************************************************************************/
	private SDKEventReceiver eventReceiver = new SDKEventReceiver() {

		// 初始化
		@Subscribe(event = SDKEventKey.ON_INIT_SUCC)
		private void onInitSucceeded() {
			SdkAdapter.getInstance().initSuccessed();
		};

		@Subscribe(event = SDKEventKey.ON_INIT_FAILED)
		private void onInitFailed(String message) {
			// Appending "" turns a null message into the string "null" instead of passing null on,
			// as in the other handlers that do the same.
			SdkAdapter.getInstance().initFailed(message + "");
		}

		// ---------------------------------------------------------------------------

		// 登录
		@Subscribe(event = SDKEventKey.ON_LOGIN_SUCC)
		private void onLoginSucceeded(String userId, String uid, String token, boolean isAdult,
				String birthTime) {
			// Stays 0 when birthTime is null, shorter than seven characters or not numeric.
			int ageChannel = 0;
			try {
				// Resolves to the String overload, which reads birthTime as yyyyMMdd.
				ageChannel = AgeUtils.getAgeFromBirthTime(birthTime);
			} catch (Exception e) {
				// 生日无法解析时年龄按0处理
			}
			// Stored in ExtendAdapter before UserAdapter hears of the login, so reportUserInfo
			// already sees this login's adult flag and age.
			ExtendAdapter.getInstance().setAdultChannel(isAdult);
			ExtendAdapter.getInstance().setAgeChannel(ageChannel);

			UserAdapter.getInstance().loginSuccessed(activity, uid, userId, token);
		}
		
		// 登出
		@Subscribe(event = SDKEventKey.ON_LOGOUT_SUCC)
		private void onLogoutSucceeded() {
			UserAdapter.getInstance().logoutSuccessed();
		}


		@Subscribe(event = SDKEventKey.ON_LOGIN_FAILED)
		private void onLoginFailed(String desc) {
			UserAdapter.getInstance().loginFailed(desc + "");
		}

		// ---------------------------------------------------------------------------

		// 支付
		@Subscribe(event = SDKEventKey.ON_PAY_SUCCESS)
		private void onPaySucceeded(String orderId) {
			Log.d(logTag, "onPaySuccess() paySuccessMsg====" + orderId);
			PayAdapter.getInstance().paySuccessed();
		}

		@Subscribe(event = SDKEventKey.ON_PAY_FAILURE)
		private void onPayFailed(String desc) {
			Log.d(logTag, "onPayFailure() payFailureMsg====" + desc);
			PayAdapter.getInstance().payFailed(desc + "");
		}

		@Subscribe(event = SDKEventKey.ON_PAY_UNKNOWN)
		private void onPayUnknown(String orderId) {
			Log.d(logTag, "onPayUnknown() payUnknownMsg====" + orderId);
			// An unknown outcome is reported to QuickSDK as a failure, with the order id as the
			// message.
			PayAdapter.getInstance().payFailed(orderId + "");
		}

		@Subscribe(event = SDKEventKey.ON_PAY_CANCEL)
		private void onPayCanceled(String orderId) {
			Log.d(logTag, "onPayCancel() payCancelMsg====" + orderId);
			PayAdapter.getInstance().payCanceled();
		}

		// ---------------------------------------------------------------------------

		// 退出
		@Subscribe(event = SDKEventKey.ON_EXIT_SUCC)
		private void onExitSucceeded() {
			SdkAdapter.getInstance().exitSuccessed();
		}

		@Subscribe(event = SDKEventKey.ON_EXIT_CANCELED)
		private void onExitCanceled(String desc) {
			// Canceling the exit is only logged, and no adapter is told.
			Log.d(logTag, "onExitCanceled() desc====" + desc);
		}
	};

	/**
	 * AdapterHolder为单例模式的内部实现
	 * 
	 */
	private static class AdapterHolder {
		/**
		 * Holder idiom: the JVM creates the single instance when AdapterHolder is first used,
		 * which is the first getInstance call.
		 */
		private static ActivityAdapter instance = new ActivityAdapter();
	}
}
