/*
 * Connects the QuickSDK init and exit calls to the Coral SDK and turns their outcomes into
 * QuickSDK notifier callbacks. init reads the two keys from AppConfig, packs them into a
 * GameParamInfo under "gameParams" and passes them to Coral, while exit forwards straight to
 * Coral. If either call throws, the exception goes to ExCollector first and then to the matching
 * failure method, which logs the stack trace and passes the exception message on as the error
 * code. The success methods and the String failure overloads are public entry points for outcomes
 * reported from outside these methods, and each one skips the callback when no notifier is
 * registered.
 */
package com.quicksdk.apiadapter.game001;

import android.app.Activity;
import android.util.Log;

import com.garrorel.coralsdk.core.Coral;
import com.garrorel.coralsdk.open.GameParamInfo;
import com.garrorel.coralsdk.open.SDKParams;
import com.quicksdk.QuickSDK;
import com.quicksdk.apiadapter.ISdkAdapter;
import com.quicksdk.ex.ExCollector;
import com.quicksdk.ex.ExNode;
import com.quicksdk.utility.AppConfig;

import java.io.PrintWriter;
import java.io.StringWriter;

public class SdkAdapter implements ISdkAdapter {
	/**
	 * Shared with ActivityAdapter, so the log lines from these adapters all carry one tag.
	 */
	private static String logTag = ActivityAdapter.logTag;
	/**
	 * No code in this class assigns it after creation, so isShowExitDialog returns true.
	 */
	private boolean showExitDialog = true;

	public static SdkAdapter getInstance() {
		return SdkAdapter.AdapterHolder.instance;
	}

	/**
	 * The holder class is initialized once, on the first getInstance call, so every caller gets
	 * the same SdkAdapter.
	 */
	private static class AdapterHolder {
		static SdkAdapter instance = new SdkAdapter();
	}

	public static void printThrowableInfo(Throwable throwable) {
		Log.e(logTag, "====printThrowableInfo begin====");
		StringWriter sw = new StringWriter();
		PrintWriter pw = new PrintWriter(sw);
		// Writing the trace into a string lets the whole trace go out as one Log.e entry between
		// the begin and end markers.
		throwable.printStackTrace(pw);
		Log.e(logTag, sw.toString());
		Log.e(logTag, "====printThrowableInfo end====");
	}

	@Override
	public void init(Activity activity) {
		Log.d(logTag, "init");

		try {
			String accessKeyId = AppConfig.getInstance().getConfigValue(
					"accessKeyId");
			String clientKeySecret = AppConfig.getInstance().getConfigValue(
					"clientKeySecret");
			Log.d(logTag, "accessKeyId====" + accessKeyId);
			GameParamInfo gpi = new GameParamInfo();
			gpi.setAccessKeyId(accessKeyId);// 设置accessKeyId
			gpi.setClientKeySecret(clientKeySecret);// 设置clientKeySecret
			gpi.setIsLog(true);// 设置日志打印模式，可选。
			SDKParams sdkParams = new SDKParams();
			sdkParams.put("gameParams", gpi);
			Coral.getInstance().initSdk(activity, sdkParams); // 调用游戏sdk的初始化接口
		} catch (Exception e) {
			// The error is recorded before the game's init notifier hears of the failure.
			ExCollector.reportError(e, ExNode.INIT);
			initFailed(e);
		}
	}

	@Override
	public void exit(Activity activity) {
		Log.d(logTag, "exit");
		try {
			Coral.getInstance().exit(activity, null);
		} catch (Exception e) {
			ExCollector.reportError(e, ExNode.EXIT);
			exitFailed(e);
		}
	}

	@Override
	public boolean isShowExitDialog() {
		return showExitDialog;
	}

	@Override
	public String getChannelSdkVersion() {
		return "1.1.8";
	}

	@Override
	public void checkUpdate(Activity activity) {

	}

	public void initSuccessed() {
		Log.d(logTag, "init successed");
		if (QuickSDK.getInstance().getInitNotifier() != null) {
			QuickSDK.getInstance().getInitNotifier().onSuccess();
		}
	}

	public void initFailed(Throwable throwable) {
		Log.e(logTag, "init failed");
		printThrowableInfo(throwable);
		if (QuickSDK.getInstance().getInitNotifier() != null) {
			// Unlike the String overload, a null message is passed on as null, for example when
			// the exception was thrown without a message.
			String errorCode = throwable.getMessage();
			String errorContent = "";
			QuickSDK.getInstance().getInitNotifier()
					.onFailed(errorCode, errorContent);
		}
	}

	public void initFailed(String errorCode) {
		Log.e(logTag, "init failed:" + errorCode);

		if (QuickSDK.getInstance().getInitNotifier() != null) {
			// A null code becomes "", so the notifier always gets a non-null code from this
			// overload.
			if (errorCode == null)
				errorCode = "";
			QuickSDK.getInstance().getInitNotifier()
					.onFailed(errorCode, "");// 配置的错误码、错误信息
		}
	}

	public void exitSuccessed() {
		Log.d(logTag, "exit successed");
		if (QuickSDK.getInstance().getExitNotifier() != null) {
			QuickSDK.getInstance().getExitNotifier().onSuccess();
		}
	}

	public void exitFailed(Throwable throwable) {
		Log.e(logTag, "exit failed");

		printThrowableInfo(throwable);

		if (QuickSDK.getInstance().getExitNotifier() != null) {
			// As in initFailed, an exception without a message gives a null error code.
			String errorCode = throwable.getMessage();//配置的错误码、错误信息
			String errorContent = "";
			QuickSDK.getInstance().getExitNotifier()
					.onFailed(errorCode, errorContent);
		}
	}

	public void exitFailed(String errorCode) {
		Log.e(logTag, "exit failed :" + errorCode);
		if (QuickSDK.getInstance().getExitNotifier() != null) {
			if (errorCode == null)
				errorCode = "";
			QuickSDK.getInstance().getExitNotifier().onFailed(errorCode, "");//配置的错误码、错误信息
		}
	}

	@Override
	public String getSdkSubVersion() {
		return "1";
	}
}
