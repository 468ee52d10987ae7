/*
 * Serves one channel-specific function id, 105, which reports the logged-in user's adult flag and
 * age. The three QuickSDK call paths each route that id to reportUserInfo, and only
 * callFunctionWithParamsCallBack passes a callback; the call methods log other ids and do nothing
 * more. ActivityAdapter's login handler pushes the adult flag and age in through setAdultChannel
 * and setAgeChannel, and they are read back when the report runs.
 */
package com.quicksdk.apiadapter.game001;

import android.app.Activity;
import android.util.Log;

import com.quicksdk.BaseCallBack;
import com.quicksdk.Extend;
import com.quicksdk.apiadapter.IExtendAdapter;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 此处实现渠道sdk特有的一些功能
 * 
 */
public class ExtendAdapter implements IExtendAdapter {
	/****************************************************************************
	 * ---------------------------编写渠道sdk特有功能的实现------------------------------
	 ***************************************************************************/
	private static final int constant_AgeFractionService_reportUserInfoWithCallBack = 105;// 上报数据
	/**
	 * Copied from ActivityAdapter when the singleton is built, so later changes to
	 * ActivityAdapter.logTag do not reach it.
	 */
	private String logTag = ActivityAdapter.logTag;
	boolean adultChannel;
	int ageChannel;

	/**
	 * 判断您是否使用了某个functionEnum
	 * @param functionID 这里QuickSDK框架约定了一组functionID，对应需要调用渠道特定API的场景，如果您使用了需要处理特定渠道支持的场景，在这里上报
	 * @return true 对应这种functionID您做了渠道的特殊处理定制
	 */
	@Override
	public boolean isFunctionSupported(int functionID){
		if(functionID == constant_AgeFractionService_reportUserInfoWithCallBack){
			return true;
		}
		return false;
	}
	/**
	 * 
	 * 对应functionID的执行
	 * @param activity
	 * @param functionID 您上报的functionID
	 * @param params 参数
	 */
	@Override
	public void callFunctionWithParams(Activity activity, int functionID,Object ... params){
		Log.d(logTag, "callFunctionWithParams&&&&&&&&&&&&&&&&you use funcType===" + functionID);
		// The params are not read, because the report takes its values from this adapter's fields.
		if(functionID == constant_AgeFractionService_reportUserInfoWithCallBack){
			reportUserInfo(activity, null);
		}
	}
	
	/**
	 * 
	 * 对应functionID的执行
	 * @param activity
	 * @param functionID 您上报的functionID
	 * @param callBack 与此次执行绑定的callBack对象，请在适用的地方使用此对象，将实时结果告知QuickSDK
	 * @param params 参数
	 */
	@Override
	public void callFunctionWithParamsCallBack(Activity activity, int functionID,BaseCallBack callBack,Object ... params){
		Log.d(logTag, "callFunctionWithParamsCallBack&&&&&&&&&&&&&&&&you use funcType===" + functionID);
		if(functionID == constant_AgeFractionService_reportUserInfoWithCallBack){
			reportUserInfo(activity, callBack);
		}
	}

	/**
	 * 执行对应functionID的功能
	 *
	 * @return 空字符串
	 */
	@Override
	public String callFunction(Activity activity, int functionID) {
		Log.d(logTag, "callFunction&&&&&&&&&&&&&&&&you use funcType===" + functionID);
		if (functionID == constant_AgeFractionService_reportUserInfoWithCallBack) {
			reportUserInfo(activity, null);
		}
		// Returns "" for every id, supported or not.
		return "";
	}
	
	/**上报数据给渠道*/
	private void reportUserInfo(Activity activity,BaseCallBack callBack) {
		Log.d(logTag,
				"UserAdapter.getInstance().getUserInfo(activity)========="
						+ UserAdapter.getInstance().getUserInfo(activity));
		// When getUserInfo returns null nothing is reported, and a given callback is never called.
		if (UserAdapter.getInstance().getUserInfo(activity) != null) {
			JSONObject data = new JSONObject();
			// Both values come from the last login or account switch; before any login they are false
			// and 0.
			boolean isAdult = adultChannel;// 是否为成人，由渠道登录时返回
			int userAge = ageChannel;// 用户年龄，由渠道登录时返回的生日计算
			// A JSONException is swallowed, so the callback still gets whatever keys were put
			// before it.
			try {
				data.put("uid", UserAdapter.getInstance().getUserInfo(activity)
						.getUID());
				data.put("age", userAge);
				data.put("realName", isAdult);
				data.put("resumeGame", true);
				data.put("other", "");
			} catch (JSONException e) {
			}
			Log.d(logTag, data.toString());
			if (callBack != null) {
				// The callback receives the JSON before the user info is updated below.
				callBack.onSuccess(data);
			}

			UserAdapter.getInstance().getUserInfo(activity).setRealName(isAdult ? "1" : "0");
			// Age is collapsed to two values: 17 becomes "0" and 25 becomes "18". The updated user
			// info then goes to the Extend plugin hook.
			UserAdapter.getInstance().getUserInfo(activity).setAge(userAge >= 18 ? "18" : "0");
			Extend.getInstance().callPlugin(activity, 10086,
					UserAdapter.getInstance().getUserInfo(activity));
		}
	}

	public static ExtendAdapter getInstance() {
		return AdapterHolder.instance;
	}

	private static class AdapterHolder {
		/**
		 * Holder idiom: created once, on the first getInstance call.
		 */
		private static ExtendAdapter instance = new ExtendAdapter();
	}

	/***
	 * 游戏局方集成设置是否为成人的方法
	 * @param isAdult
	 */
	public void setAdultChannel(boolean isAdult) {
		this.adultChannel = isAdult;
		Log.d(logTag, "adultChannel=======" + isAdult);

	}

	/***
	 * 游戏局方集成设置年龄的方法
	 * @param age 年龄
	 */
	public void setAgeChannel(int age) {
		this.ageChannel = age;
		Log.d(logTag, "ageChannel=======" + age);
	}
}
