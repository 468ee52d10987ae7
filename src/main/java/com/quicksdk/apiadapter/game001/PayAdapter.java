/*
 * Turns a QuickSDK order into a Coral payment and relays the result to QuickSDK's pay notifier.
 * pay stores the order and channel order id in fields, passes role details through
 * CheckGameRoleInfo, raises atPay and calls Coral. The outcome arrives later through
 * ActivityAdapter's receiver, which calls paySuccessed, payFailed or payCanceled, and these read
 * the fields pay stored. Only one order is held, so a new pay replaces the previous one's fields.
 */
package com.quicksdk.apiadapter.game001;

import android.app.Activity;
import android.text.TextUtils;
import android.util.Log;

import com.garrorel.coralsdk.core.Coral;
import com.garrorel.coralsdk.open.PayInfo;
import com.garrorel.coralsdk.open.SDKParams;
import com.quicksdk.QuickSDK;
import com.quicksdk.apiadapter.IPayAdapter;
import com.quicksdk.entity.GameRoleInfo;
import com.quicksdk.entity.OrderInfo;
import com.quicksdk.ex.ExCollector;
import com.quicksdk.ex.ExNode;
import com.quicksdk.utility.AppConfig;

public class PayAdapter implements IPayAdapter {

	private String logTag = ActivityAdapter.logTag;
	private OrderInfo orderInfo;
	private boolean atPay;
	/**
	 * Set from pay's payParam argument, not its channelOrderID argument, and reported as the
	 * channel order id on success.
	 */
	private String channelOrderId;

	public static PayAdapter getInstance() {
		return AdapterHolder.instance;
	}

	@Override
	public void charge(Activity activity, OrderInfo orderInfo, GameRoleInfo gameRoleInfo) {
	}

	/**
	 * 返回渠道需要服务器SDK的回调地址
	 * @return  返回渠道需要服务器SDK的回调地址
	 */
	public String getCallbackURL() {
		StringBuilder builder = new StringBuilder();
		builder.append("http://callback.sdk.example/callback/").append(AppConfig.getInstance().getChannelType()).append("/")
				.append(AppConfig.getInstance().getProductCode());
		return AppConfig.getInstance().getConfigValue("callbackUrl");
	}


	@Override
	public String getPayParams() {
		return null;
	}
	
	/**
	 * 个数不为1时在商品名前拼接个数，如 6盒钻石
	 **/
	public String getGoodsDes(){
		return (orderInfo.getCount() == 1 ? "" : orderInfo.getCount())
				+ orderInfo.getGoodsName();
	}
	
	public boolean isAtPay() {
		return atPay;
	}

	public void setAtPay(boolean atPay) {
		this.atPay = atPay;
	}

	public String getOrderId() {
		// Prefers the channel order id and falls back to the game's own order id when payParam was
		// null or empty. pay sends this value as both the order id and the developer payload.
		if(TextUtils.isEmpty(channelOrderId)){
			return orderInfo.getCpOrderID();
		}else
			return channelOrderId;
	}

	public void payFailed(String msg) {
		Log.e(logTag, "pay failed: " + msg);
		// With orderInfo unset the order id is sent as empty, and a null message is also sent as
		// empty.
		if (QuickSDK.getInstance().getPayNotifier() != null) {
			QuickSDK.getInstance().getPayNotifier().onFailed(orderInfo != null ? orderInfo.getCpOrderID() : "",
					msg == null ? "" : msg, "");
		}
	}

	public void payFailed(Throwable t) {
		Log.e(logTag, "pay failed");
		SdkAdapter.printThrowableInfo(t); 
		if (QuickSDK.getInstance().getPayNotifier() != null) {
			// t.getMessage() may be null and is passed on as is.
			QuickSDK.getInstance().getPayNotifier().onFailed(orderInfo.getCpOrderID(),
					t.getMessage() ,"");
		}
	}

	public void paySuccessed() {
		Log.d(logTag, "pay success");
		if (QuickSDK.getInstance().getPayNotifier() != null) {
			// Success and cancel read orderInfo without a null check, so they rely on pay having
			// stored an order.
			QuickSDK.getInstance().getPayNotifier().onSuccess(channelOrderId,
					orderInfo.getCpOrderID(), orderInfo.getExtrasParams());
		}
	}

	// 支付取消
	public void payCanceled() {
		Log.d(logTag, "pay canceled");
		if (QuickSDK.getInstance().getPayNotifier() != null) {
			QuickSDK.getInstance().getPayNotifier().onCancel(orderInfo.getCpOrderID());
		}
	}

	/**
	 * 支付入口
	 */
	@Override
	public void pay(Activity activity, String payParam,String channelOrderID,OrderInfo orderInfo, GameRoleInfo gameRoleInfo) {
		Log.d(logTag, "pay");
		if (orderInfo == null) {
			Log.e(logTag, "pay orderInfo is null error, return");
			// orderInfo here is still the previous order, if any, so that order's id goes with
			// this failure; neither field is changed.
			payFailed("没有订单信息");
			return;
		}
		this.channelOrderId = payParam;
		this.orderInfo = orderInfo;
		try {
			
			// The PayInfo role and server fields below are taken from CheckGameRoleInfo's getters
			// after it is given gameRoleInfo here.
			CheckGameRoleInfo.setGameRoleInfo(gameRoleInfo);

			// ---------------------------------------------------------------------------

			atPay = true;// 设置需要检查支付返回结果标识
			Log.d(logTag, "channelOrderID=============" + channelOrderID);
			Log.d(logTag, "getOrderId()=============" + getOrderId());
			// Yuan to fen, rounded to the nearest fen: 19.99 becomes 1999.
			int amount = (int) Math.round(100 * orderInfo.getAmount());// 支付金额，单位为分
			PayInfo payInfo = new PayInfo();
			payInfo.setMoney(amount);
			payInfo.setProductId(orderInfo.getGoodsID());
			payInfo.setProductName(orderInfo.getGoodsName());
			payInfo.setRoleId(CheckGameRoleInfo.getGameRoleID());
			payInfo.setRoleName(CheckGameRoleInfo.getGameRoleName());
			payInfo.setZoneId(CheckGameRoleInfo.getServerID());
			payInfo.setZoneName(CheckGameRoleInfo.getServerName());
			payInfo.setDeveloperPayload(getOrderId());
			payInfo.setOrderID(getOrderId());
			SDKParams sdkParams = new SDKParams();
			sdkParams.put("PAY_INFO", payInfo);
			Coral.getInstance().pay(activity, sdkParams);
		} catch (Exception e) {
			// Any exception while building or starting the payment lowers atPay, reports the
			// exception under the pay node and notifies failure with the exception's message.
			this.atPay = false;
			ExCollector.reportError(e, ExNode.PAY);
			payFailed(e);
		}
	}
	/**************************************充值end*******************************************/
	
	
	
	/**
	 * AdapterHolder为单例模式的内部实现
	 * 
	 */
	private static class AdapterHolder {
		private static PayAdapter instance = new PayAdapter();
	}
}
