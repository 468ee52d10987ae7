/*
 * Turns JSON response bodies from the server into typed response objects and maps numeric status
 * codes to display messages. Each parse method builds a JSONObject from the raw string, usually
 * copies the top-level "code" into the result's state, then reads the "data" object or a named
 * array field by field. Required fields use get* calls, so a missing or mistyped one throws
 * JSONException out of the method and no partial result is returned. Optional fields use opt*
 * calls and fall back to 0, an empty string or a given default. Only getStateCodeMsg reads the
 * message map; the parse methods never touch it.
 */
package com.garrorel.coralsdk.net;

import com.garrorel.coralsdk.net.response.ResponseActivity;
import com.garrorel.coralsdk.net.response.ResponseBase;
import com.garrorel.coralsdk.net.response.ResponseCoupon;
import com.garrorel.coralsdk.net.response.ResponseCouponCenter;
import com.garrorel.coralsdk.net.response.ResponseGetOrQueryGiftCode;
import com.garrorel.coralsdk.net.response.ResponseGift;
import com.garrorel.coralsdk.net.response.ResponseInit;
import com.garrorel.coralsdk.net.response.ResponseJoinActivity;
import com.garrorel.coralsdk.net.response.ResponseLogin;
import com.garrorel.coralsdk.net.response.ResponseQueryActivityStatus;
import com.garrorel.coralsdk.net.response.ResponseRechargeRecord;
import com.garrorel.coralsdk.net.response.ResponseRegister;
import com.garrorel.coralsdk.net.response.ResponseUserInfo;
import com.garrorel.coralsdk.net.response.ResponseUserName;
import com.garrorel.coralsdk.utils.LogUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ResponseJsonUtils {
	//Local status code 本地状态码
	public final static int CODE_LOCAL_NO_NETWORK = -1, CODE_LOCAL_UNKNOWN_ERROR = -3, // 未知错误
			CODE_LOCAL_JSON_PARSE_ERROR = -2, // 数据Json解析错误
			CODE_LOCAL_NETWORK_ERROR = -4, // 网络错误
			CODE_LOCAL_NETWORK_TIME_OUT = -5, // 网络请求超时
			CODE_LOCAL_THIRD_LOGIN_AUTH_ERROR = -6; // 获取第三方登录授权信息错误

	/**
	 * CODE_OK equals the 20000 key in the map below. CODE_ACCOUNT_REPEAT_ERROR (6) has no map
	 * entry, so getStateCodeMsg(6) returns the fallback text "状态码: 6".
	 */
	public final static int CODE_OK = 20000,// 成功
							// Account Error 账号错误
							CODE_ACCOUNT_REPEAT_ERROR = 6;

	/**
	 * One lookup table for both local and server codes, filled once when the class loads and read
	 * by getStateCodeMsg.
	 */
	public final static Map<Integer, String> mapStateCode = new HashMap<>();

	static {
		// Local codes get entries here so that a single lookup covers both kinds. The later local
		// codes -7 and -8 have no entry and fall back to the generic text.
		mapStateCode.put(CODE_LOCAL_NO_NETWORK, "没有网络!");
		mapStateCode.put(CODE_LOCAL_UNKNOWN_ERROR, "未知错误!");
		mapStateCode.put(CODE_LOCAL_JSON_PARSE_ERROR, "JSON解析数据错误!");
		mapStateCode.put(CODE_LOCAL_NETWORK_ERROR, "网络错误!");
		mapStateCode.put(CODE_LOCAL_NETWORK_TIME_OUT, "网络连接超时!");
		mapStateCode.put(CODE_LOCAL_THIRD_LOGIN_AUTH_ERROR, "获取授权信息错误!");

		// Server codes are grouped by range: 200xx general request errors, 220xx record
		// operations, 230xx identity and play limits, 300xx account errors, 301xx SMS errors.
		mapStateCode.put(20000, "成功");
		mapStateCode.put(20001, "内部错误");
		mapStateCode.put(20002, "服务器维护");
		mapStateCode.put(20003, "参数错误");
		mapStateCode.put(20004, "签名错误");
		mapStateCode.put(20005, "非法授权Key Id");
		mapStateCode.put(20006, "游戏没有授权");
		mapStateCode.put(20007, "RPC服务没有注册");
		mapStateCode.put(20008, "JSON解析错误");
		mapStateCode.put(20009, "获取并发锁错误，玩家并发操作导致");
		mapStateCode.put(20010, "此游戏包已被限制");

		mapStateCode.put(22000, "记录不存在");
		mapStateCode.put(22001, "创建失败");
		mapStateCode.put(22002, "更新失败");
		mapStateCode.put(22003, "删除失败");
		mapStateCode.put(22004, "缓存清除失败");

		mapStateCode.put(23000, "非法身份证信息");
		// 23001, 23002, 23003 and 23005 are separate keys. 23001 and 23005 (play time) share one
		// message, 23002 and 23003 (recharge) another. 23004 (CODE_SPECIAL_REALNAME_STATE_CODE) has
		// no entry, so it falls back to the generic text.
		mapStateCode.put(23001, "根据国家未成年人防沉迷要求，你游戏累计在线时长已达到限制，无法继续游戏");
		mapStateCode.put(23002, "根据国家未成年人防沉迷要求，你游戏累计充值额度已达到限制，无法继续游戏");
		mapStateCode.put(23003, "根据国家未成年人防沉迷要求，你游戏累计充值额度已达到限制，无法继续游戏");
		mapStateCode.put(23005, "根据国家未成年人防沉迷要求，你游戏累计在线时长已达到限制，无法继续游戏");

		// 30007 is not listed, so it gets the generic "状态码: 30007" text.
		mapStateCode.put(30001, "用户不存在");
		mapStateCode.put(30002, "密码错误");
		mapStateCode.put(30003, "登录错误");
		mapStateCode.put(30004, "账号禁止登录");
		mapStateCode.put(30005, "获取验证码失败");
		mapStateCode.put(30006, "验证码验证失败");
		mapStateCode.put(30008, "无法获取用户信息");
		mapStateCode.put(30009, "注册账号失败");
		mapStateCode.put(30010, "用户没有权限");
		mapStateCode.put(30011, "非法登录token");
		mapStateCode.put(30012, "该用户已经在别的地方登录");
		mapStateCode.put(30013, "登录Token过期");
		mapStateCode.put(30014, "用户权限错误");
		mapStateCode.put(30015, "重载权限失败");
		mapStateCode.put(30016, "用户名已存在");
		mapStateCode.put(30017, "用户ID创建失败");
		mapStateCode.put(30018, "密码加密失败");
		mapStateCode.put(30019, "随机用户名生失败");
		mapStateCode.put(30020, "手机号码已被使用");
		mapStateCode.put(30021, "非法解绑手机号");
		mapStateCode.put(30022, "手机号格式错误");
		mapStateCode.put(30023, "用户名格式错误");
		mapStateCode.put(30024, "该手机号已经被使用");
		mapStateCode.put(30025, "该手机号不存在，请核对下号码");

		mapStateCode.put(30100, "短信发送错误");
		mapStateCode.put(30101, "短信验证码发送失败");
		mapStateCode.put(30102, "每日短信发送次数限制");
		mapStateCode.put(30103, "短信验证码获取签名错误");
		mapStateCode.put(30104, "验证码无效");
		mapStateCode.put(30105,"操作太频繁");

		mapStateCode.put(31010, "发布Game Access游戏授权失败");
	}

	/**
	 * Most of these special codes are also map keys (30013, 30011, 23001, 23002, 23003, 23005), so
	 * they have a message. 23004, -7 and -8 do not.
	 */
	public final static int CODE_SPECIAL_TOKEN_STATE_CODE = 30013, // Token过期
			CODE_SPECIAL_TOKEN1_STATE_CODE = 30011, // 非法登录Token
			CODE_SPECIAL_LIMIT_TIMEE_STATE_CODE = 23001, // 游戏时长限制
			CODE_SPECIAL_LIMIT_PAY_STATE_CODE = 23002, // 游戏消费限制
			CODE_SPECIAL_LIMIT_TOTAL_PAY_STATE_CODE = 23003, // 总游戏消费限制
			CODE_SPECIAL_LIMIT_PLAY_TIME_STATE_CODE = 23005, // 累计游戏时长限制
			CODE_SPECIAL_REALNAME_STATE_CODE = 23004, // 实名认证
			CODE_LOCAL_NONE_STATE_CODE = -7, // 无状态码
			CODE_LOCAL_DNSUN_STATE_CODE = -8;

	/**
	 * Returns the mapped message, or for an unknown code logs it and builds "状态码: " plus the
	 * number; for example 23004 yields "状态码: 23004". Every map value is a non-null literal, so the
	 * result is never null.
	 */
	public static String getStateCodeMsg(int stateCode) {
		String stateCodeMsg;
		if (!mapStateCode.containsKey(stateCode)) {
			LogUtils.i("不能获取状态码: " + stateCode + "对应的信息");
			stateCodeMsg = "状态码: " + stateCode;
		} else {
			stateCodeMsg = mapStateCode.get(stateCode);
		}
		return stateCodeMsg;
	}

	/**
	 * Requires "code", a "data" object, "timeSwitch" and "guestPrompt", or JSONException is
	 * thrown. Only heartInterval is optional:
	 * {"code":20000,"data":{"timeSwitch":1,"guestPrompt":"x"}} parses with heartInterval 0.
	 */
	public static ResponseInit parseResponseInitJson(String jsonStr) throws JSONException {
		JSONObject jsonObject = new JSONObject(jsonStr);
		ResponseInit result = new ResponseInit();
		result.setState(jsonObject.getInt("code"));
		JSONObject jsonObjectdata = jsonObject.getJSONObject("data");
		result.setHeartInterval(jsonObjectdata.optInt("heartInterval",0));
        result.setTimeSwitch(jsonObjectdata.getInt("timeSwitch"));
        result.setGuestPrompt(jsonObjectdata.getString("guestPrompt"));
		return result;
	}
	
	/**
	 * Requires "code" and data.token. A failure body without a "data" object throws instead of
	 * returning the code, so callers must handle JSONException for error replies.
	 */
	public static ResponseRegister parseResponseRegisterJson(String jsonStr) throws JSONException {
		JSONObject jsonObject = new JSONObject(jsonStr);
		ResponseRegister result = new ResponseRegister();
		result.setState(jsonObject.getInt("code"));

		JSONObject jsonUserData = jsonObject.getJSONObject("data");
		result.setToken(jsonUserData.getString("token"));
		
		return result;
	}

	/**
	 * Same shape as the register and login parsers, but reads data.username instead of a token.
	 */
	public static ResponseUserName parseResponUserNameJson(String jsonStr) throws JSONException {
		JSONObject jsonObject = new JSONObject(jsonStr);
		ResponseUserName result = new ResponseUserName();
		result.setState(jsonObject.getInt("code"));

        JSONObject jsonUserData = jsonObject.getJSONObject("data");
        result.setUserName(jsonUserData.getString("username"));
		return result;
	}

	/**
	 * Identical field path to parseResponseRegisterJson, filling a ResponseLogin with data.token.
	 */
	public static ResponseLogin parseResponseLoginJson(String jsonStr) throws JSONException {
		JSONObject jsonObject = new JSONObject(jsonStr);
		ResponseLogin result = new ResponseLogin();
		result.setState(jsonObject.getInt("code"));
		
		JSONObject jsonUserData = jsonObject.getJSONObject("data");
		result.setToken(jsonUserData.getString("token"));

		return result;
	}
	
	/**
	 * The seven string fields, from username through phone, are required, and any one missing
	 * aborts the whole parse. The numeric fields are optional and default to 0;
	 * realNameVerifyState uses optInt with no explicit default, which in org.json also yields 0.
	 */
	public static ResponseUserInfo parseResponseUserInfo(String jsonStr) throws JSONException {
		JSONObject jsonObject = new JSONObject(jsonStr);
		ResponseUserInfo result = new ResponseUserInfo();
		result.setState(jsonObject.getInt("code"));

		JSONObject jsonUserData = jsonObject.getJSONObject("data");
        result.setUserName(jsonUserData.getString("username"));
        result.setUserId(jsonUserData.getString("userId"));
		result.setUid(jsonUserData.getString("uid"));
		result.setNickName(jsonUserData.getString("nickname"));
		result.setRealName(jsonUserData.getString("realName"));
		result.setIdCard(jsonUserData.getString("idCard"));
		result.setPhone(jsonUserData.getString("phone"));
        result.setRealNameRegister(jsonUserData.optInt("realNameRegister",0));
        result.setRealNameVerifyState(jsonUserData.optInt("realNameVerifyState"));
        result.setCouponSwitch(jsonUserData.optInt("couponSwitch",0));
        result.setCoralCoin(jsonUserData.optInt("coralCoin",0));
        result.setGrowthValue(jsonUserData.optInt("growthValue",0));
        result.setRedeemPoints(jsonUserData.optInt("redeemPoints",0));
        result.setUserLevel(jsonUserData.optInt("userLevel",0));

        return result;
	}
	
	/**
	 * Reads only data.code, which here is the gift code string, not the top-level status. No state
	 * is set on this result.
	 */
	public static ResponseGetOrQueryGiftCode parseResponseGetOrQueryGiftCode(String jsonStr) throws JSONException {
		JSONObject jsonObject = new JSONObject(jsonStr);
		ResponseGetOrQueryGiftCode result = new ResponseGetOrQueryGiftCode();

		JSONObject jsonUserData = jsonObject.getJSONObject("data");
        result.setCode(jsonUserData.getString("code"));
		return result;
	}

	/**
	 * taskId is read from the top level, not from a "data" object. When it is absent, optString
	 * gives an empty string rather than null.
	 */
	public static ResponseJoinActivity parseResponseJoinActivityJson(String jsonStr) throws JSONException {
		JSONObject jsonObject = new JSONObject(jsonStr);
		ResponseJoinActivity result = new ResponseJoinActivity();
		result.setState(jsonObject.getInt("code"));

        result.setTaskId(jsonObject.optString("taskId"));
		return result;
	}

	/**
	 * A missing or empty "condition" array still yields an empty list, never null. Each entry must
	 * be a JSON object, or getJSONObject throws. "satisfied" defaults to true when absent. The
	 * constructor takes type, condition, desc in that order, which differs from the order the
	 * values are read.
	 */
	public static ResponseQueryActivityStatus parseResponseQueryActivityStatusJson(String jsonStr) throws JSONException {
		JSONObject jsonObject = new JSONObject(jsonStr);
		ResponseQueryActivityStatus result = new ResponseQueryActivityStatus();
		result.setState(jsonObject.getInt("code"));
		JSONArray conditionJsonArray = jsonObject.optJSONArray("condition");
		List<ResponseQueryActivityStatus.ActivityCondition> listCondition = new ArrayList<>();
		if(conditionJsonArray!=null&&conditionJsonArray.length()>0){
			for (int i = 0; i < conditionJsonArray.length(); i++) {
				JSONObject conditionJson = conditionJsonArray.getJSONObject(i);
				String type = conditionJson.optString("type");
				String desc = conditionJson.optString("desc");
				String condition = conditionJson.optString("condition");
				boolean isOk = conditionJson.optBoolean("satisfied",true);
				ResponseQueryActivityStatus.ActivityCondition activityCondition = new ResponseQueryActivityStatus.ActivityCondition(type,condition,desc,isOk);
				listCondition.add(activityCondition);
			}
		}
		result.setListConditions(listCondition);
		return result;
	}

	/**
	 * A missing "activities" array gives an empty list. Per activity, "id" and "activityType" are
	 * required, so one bad entry throws and discards the whole list. Other fields are optional,
	 * and awardType defaults to -1.
	 */
	public static ResponseActivity parseResponseActivityListJson(String jsonStr) throws JSONException {
		JSONObject jsonObject = new JSONObject(jsonStr);
		ResponseActivity result = new ResponseActivity();
		result.setState(jsonObject.getInt("code"));

		JSONArray jsonArray = jsonObject.optJSONArray("activities");

		ArrayList<ResponseActivity.PlatformActivity> listActivity = new ArrayList<>();

		if(jsonArray!=null){

			for (int i = 0; i < jsonArray.length(); i++) {
				JSONObject jsonActivity = jsonArray.getJSONObject(i);
				ResponseActivity.PlatformActivity activity = new ResponseActivity.PlatformActivity();
				// Banner errors are caught here so that a malformed banner entry does not stop the
				// activity from being parsed. In that case setBanners is never called and the
				// activity keeps whatever banners it had from construction.
				try {
					JSONArray bannersJson = jsonActivity.optJSONArray("banners");
					if(bannersJson!=null){
						ArrayList<ResponseActivity.PlatformActivity.Banner> listBanners = new ArrayList<>();

						for(int j =0;j<bannersJson.length();j++){
							JSONObject bannerJson = bannersJson.getJSONObject(j);
							ResponseActivity.PlatformActivity.Banner banner = new ResponseActivity.PlatformActivity.Banner();
							// A banner without "sort" gets 0, so unsorted banners order first if
							// callers sort by this value.
							banner.setSort(bannerJson.optInt("sort"));
							banner.setImgUrl(bannerJson.optString("image"));
							listBanners.add(banner);
						}
						activity.setBanners(listBanners);
					}
				}catch (Exception e){
					e.printStackTrace();
				}

				// end_date is read as a long, while start_date goes through optInt.
				activity.setDetail(jsonActivity.optString("detail"));
				activity.setEndDate(jsonActivity.optLong("end_date"));
				activity.setStartDate(jsonActivity.optInt("start_date"));
				activity.setId(jsonActivity.getString("id"));
				activity.setSummary(jsonActivity.optString("summary"));
				activity.setActivityType(jsonActivity.getInt("activityType"));
				activity.setLink(jsonActivity.optString("link"));
				activity.setAwardType(jsonActivity.optInt("awardType",-1));

				listActivity.add(activity);
			}
		}
		result.setListPlatformActivities(listActivity);
		return result;
	}

	/**
	 * Reads the top-level "data" as an array; if it is missing or not an array, the coupon list is
	 * empty. JSON keys differ from setter names: limitGameId goes to limitGame, conditionValue to
	 * useCondition, couponName to name.
	 */
	public static ResponseCoupon parseResponseVoucherListJson(String jsonStr) throws JSONException {
		JSONObject jsonObject = new JSONObject(jsonStr);
		ResponseCoupon result = new ResponseCoupon();
		result.setState(jsonObject.getInt("code"));

		JSONArray jsonArray = jsonObject.optJSONArray("data");

		ArrayList<ResponseCoupon.Coupon> listCoupon = new ArrayList<>();

		if(jsonArray!=null){

			for (int i = 0; i < jsonArray.length(); i++) {
				JSONObject jsonVoucher = jsonArray.getJSONObject(i);
				ResponseCoupon.Coupon coupon = new ResponseCoupon.Coupon();

				coupon.setCouponType(jsonVoucher.optInt("couponType"));
				coupon.setCouponCode(jsonVoucher.optString("couponCode"));
				coupon.setLimitGame(jsonVoucher.optString("limitGameId"));
				coupon.setFaceValue(jsonVoucher.optInt("faceValue"));
				coupon.setUseCondition(jsonVoucher.optInt("conditionValue"));
				coupon.setDesc(jsonVoucher.optString("desc"));
				coupon.setBeginTime(jsonVoucher.optLong("beginTime"));
				coupon.setEndTime(jsonVoucher.optLong("endTime"));
				coupon.setName(jsonVoucher.optString("couponName"));

				listCoupon.add(coupon);
			}
		}
		result.setListCoupon(listCoupon);
		return result;
	}

	/**
	 * Per item, "id" and "ownState" are required, so a gift missing either makes the whole call
	 * throw. All other fields default to 0 or an empty string.
	 */
	public static ResponseGift parseResponseGiftJson(String jsonStr) throws JSONException {
		JSONObject jsonObject = new JSONObject(jsonStr);
		ResponseGift result = new ResponseGift();
		result.setState(jsonObject.getInt("code"));

		// "data" must be a JSON object. Otherwise getJSONObject throws JSONException. A missing
		// "items" only gives an empty list.
		JSONArray jsonArray = jsonObject.getJSONObject("data").optJSONArray("items");

		ArrayList<ResponseGift.Gift> listGift = new ArrayList<>();

		if(jsonArray!=null){

			for (int i = 0; i < jsonArray.length(); i++) {
				JSONObject jsonGift = jsonArray.getJSONObject(i);
				ResponseGift.Gift gift = new ResponseGift.Gift();

				gift.setGiftId(jsonGift.getString("id"));
				gift.setName(jsonGift.optString("name"));
				gift.setDesc(jsonGift.optString("desc"));
				gift.setGiftCode(jsonGift.optString("code"));
				gift.setLimitType(jsonGift.optInt("limitType"));
				gift.setState(jsonGift.getInt("ownState"));
				gift.setRemainNum(jsonGift.optInt("remainNum"));
				// The JSON "count" becomes maxNum, and beginTime and endTime become startDate and
				// endDate.
				gift.setMaxNum(jsonGift.optInt("count"));
				gift.setStartDate(jsonGift.optLong("beginTime"));
				gift.setEndDate(jsonGift.optLong("endTime"));
				gift.setuseDesc(jsonGift.optString("usageDesc"));
				gift.setUserLevel(jsonGift.optInt("userLevel"));
				gift.setRedeemPoints(jsonGift.optInt("redeemPoints"));

				listGift.add(gift);
			}
		}
		result.setListGift(listGift);
		return result;
	}

	/**
	 * Reads no status code, only the top-level "data" array. A missing array gives an empty list.
	 */
	public static ResponseRechargeRecord parseResponseRechargeRecordJson(String jsonStr) throws JSONException {
		JSONObject jsonObject = new JSONObject(jsonStr);
		ResponseRechargeRecord result = new ResponseRechargeRecord();

		JSONArray jsonArray = jsonObject.optJSONArray("data");

		ArrayList<ResponseRechargeRecord.RechargeRecord> listRecord = new ArrayList<>();

		if(jsonArray!=null){

			for (int i = 0; i < jsonArray.length(); i++) {
				JSONObject jsonRecord = jsonArray.getJSONObject(i);
				ResponseRechargeRecord.RechargeRecord record = new ResponseRechargeRecord.RechargeRecord();

				record.setOrderId(jsonRecord.optString("orderId"));
				record.setOrderToken(jsonRecord.optString("orderToken"));
				record.setProductName(jsonRecord.optString("productName"));
				record.setMoney(jsonRecord.optInt("money"));
				// The JSON "createdTime" is stored as the completion time, and it defaults to 0
				// when absent.
				record.setCompleteTime(jsonRecord.optLong("createdTime",0));


				listRecord.add(record);
			}
		}
		result.setListRechargeRecord(listRecord);
		return result;
	}

	/**
	 * Logs the raw body before parsing, so it is logged even when parsing then throws. Like the
	 * gift parser, it requires a "data" object and reads its "items" array. No status code is set.
	 */
	public static ResponseCouponCenter parseResponseCouponCenterJson(String jsonStr) throws JSONException {
		LogUtils.i("jsonStr "+jsonStr);
		JSONObject jsonObject = new JSONObject(jsonStr);
		ResponseCouponCenter result = new ResponseCouponCenter();

		JSONArray jsonArray = jsonObject.getJSONObject("data").optJSONArray("items");

		ArrayList<ResponseCouponCenter.CouponCenter> listCouponCenter = new ArrayList<>();

		if (jsonArray != null) {

			for (int i = 0; i < jsonArray.length(); i++) {
				JSONObject jsonCouponCenter = jsonArray.getJSONObject(i);
				ResponseCouponCenter.CouponCenter couponCenter = new ResponseCouponCenter.CouponCenter();
				couponCenter.setId(jsonCouponCenter.optString("id"));
				couponCenter.setName(jsonCouponCenter.optString("name"));
				couponCenter.setLimitGameId(jsonCouponCenter.optString("limitGameId"));
				couponCenter.setLimitGameName(jsonCouponCenter.optString("limitGameName"));
				couponCenter.setFaceValue(jsonCouponCenter.optInt("faceValue"));
				couponCenter.setConditionValue(jsonCouponCenter.optInt("conditionValue"));
				couponCenter.setCouponType(jsonCouponCenter.optInt("couponType"));
				couponCenter.setDesc(jsonCouponCenter.optString("desc"));
				couponCenter.setOwnState(jsonCouponCenter.optInt("ownState"));
				// beginTime and endTime are read with optInt here, whereas the coupon and gift
				// parsers read their times with optLong.
				couponCenter.setBeginTime(jsonCouponCenter.optInt("beginTime"));
				couponCenter.setEndTime(jsonCouponCenter.optInt("endTime"));
				couponCenter.setUserLevelName(jsonCouponCenter.optString("userLevelName"));
				couponCenter.setRedeemPoints(jsonCouponCenter.optInt("redeemPoints"));
				listCouponCenter.add(couponCenter);
			}
		}
		result.setListCouponCenter(listCouponCenter);
		return result;
	}

	/**
	 * Both "code" and "msg" are required. Unlike the other parsers, the code goes to setCode
	 * rather than setState, and the server's own message is kept instead of being looked up in the
	 * map.
	 */
	public static ResponseBase parseResponseBaseJson(String jsonStr) throws JSONException {
		JSONObject jsonObject = new JSONObject(jsonStr);
		ResponseBase result = new ResponseBase();
		result.setCode(jsonObject.getInt("code"));
		result.setMsg(jsonObject.getString("msg"));
		return result;
	}
}
