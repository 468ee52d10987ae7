/*
 * Holds the string keys for fields exchanged with the server: authorization and signature, account
 * and device fields, payment and role data, real-name and SMS verification, gift and coupon
 * paging, and switch flags. Some values are shared by two constants, such as "type" for
 * SMS_TYPE_KEY and SUBMIT_TYPE, "id" for GIFT_CODE and COUPON_ID, and the role and zone names. So
 * the place where a key is used decides which meaning it has.
 */
package com.garrorel.coralsdk.constant;

/**
 * 有关服务响应数据的key
 */

public interface CoralServerKey {

    //授权
    String AUTHORIZATUION_KEY = "Authorization";

    //签名
    String SIGN_KEY = "sign";

    /**
     * This is a different string from SIGN_KEY above, and the two are not interchangeable.
     */
    String SIGNATURE_KEY = "Signature";

    String TIMESTAMP_KEY = "timestamp";

    //用户id
    String UID_KEY = "uid";

    /**
     * USERNAME_KEY and UID_KEY are separate fields, and neither is the same string as USERID_KEY.
     */
    String USERNAME_KEY = "username";

    //密码key
    String PASSWORD_KEY = "password";

    //设备id
    String DEVICE_ID = "deviceId";

    //设备类型
    String DEVICE_TYPE = "device_type";

    //sdk的token
    String TOKEN_KEY = "token";

    /**
     * The value differs from the constant name, so search by the value "developerOrder" when
     * tracing this field.
     */
    String CP_ORDER_ID_KEY = "developerOrder";

    //支付金额key
    String MONEY_KEY = "money";

    //用户id
    String USERID_KEY = "userId";

    //分区id
    String ZONE_ID_KEY = "zoneId";

    //分区名称
    String ZONE_NAME_KEY = "zoneName";

    //角色id
    String ROLE_ID_KEY = "roleId";

    //角色名称
    String ROLE_NAME_KEY = "roleName";

    //商品id
    String PRODUCT_ID_KEY = "productId";

    //商品名称
    String PRODUCT_NAME_KEY = "productName";

    //昵称
    String NICKNAME_KEY = "nickname";

    //渠道id
    String CHANEL_ID_KEY = "channelId";

    //扩展字段
    String EXTENSION_KEY = "developerPayload";

    //真实姓名
    String REAL_NAME_KEY = "realName";

    //身份证号
    String ID_CARD_KEY = "idCard";

    //短信验证码的key
    String MSG_CODE_KEY = "smsCode";

    //手机号码
    String PHONE_NUM_KEY = "phone";

    //注册的接口关键key
    String CATEGORY_KEY = "category";

    //认证类型
    String SMS_TYPE_KEY = "type";

    //通过用户名获取接口中最后一次登陆时间
    String ACCOUNT_LAST_LOGIN_TIME_KEY = "usernameLastLoginTime";

    //用户实名认证状态
    String REAL_NAME_VERIFY_STATE = "realNameVerifyState";

    //用户注册后是否需要实名验证
    String REAL_NAME_REGISTER = "realNameRegister";

    //游客提示
    String GUESTPROMPT = "guestPrompt";

    //密码是否已经过SHA3处理
    String PASSWORD_ALREADY_SHA3 = "password_is_sha3";

    //礼包id
    String GIFT_CODE = "id";
    //角色名字
    String ROLE_NAME = "roleName";
    //角色ID
    String ROLE_ID = "roleId";
    //分区名字
    String ZONE_NAME = "zoneName";
    //分区ID
    String ZONE_ID = "zoneId";
    //类型
    String SUBMIT_TYPE = "type";
    //登陆或者激活平台id
    String PLAT_FROM = "platform";
    //老密码
    String OLD_PASSWORD_KEY = "oldPassword";
    //客户端心跳时间间隔
    String HEART_INTERVAL = "heartInterval";
    //是否开启时间查询开关
    String TIME_SWITCH = "timeSwitch";
    //是否开启coralCoin查询开关
    String CORAL_COIN = "coralCoin";
    //是否开启兑换代金券开关
    String REDEEM_POINTS = "redeemPoints";
    //优惠券开关
    String COUPON_SWITCH = "couponSwitch";
    //优惠券id
    String COUPON_ID = "id";
    //优惠券第几页
    String COUPON_PAGE_NUM = "pageNum";
    //优惠券每页显示数量
    String COUPON_PAGE_SIZE = "pageSize";
    /**
     * ROLE_LEVEL through GROWTH_VALUE are plain field names with no second constant sharing their
     * value in this interface.
     */
    String ROLE_LEVEL = "roleLevel";
    String GAME_COIN = "gameCoin";
    String USER_LEVEL = "userLevel";
    String GROWTH_VALUE = "growthValue";
}
