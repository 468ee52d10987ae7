/*
 * Holds a user's profile as parsed from the server: identity strings, real-name fields, a phone
 * number, and several int counters and switches. It is a plain holder; the int codes keep the
 * meanings given in the field comments, and any int the parser never sets reads 0.
 */
package com.garrorel.coralsdk.net.response;

/**
 * 用户信息返回实体
 */
public class ResponseUserInfo {
    /**
     * Reads 0 if never set.
     */
    private int state;
    private String userName;
    private String userId;
    /**
     * Stored apart from userId; nothing here ties the two together.
     */
    private String uid;
    private String nickName;
    private String realName;
    private String idCard;
    private String phone;
    //注册后是否需要实名认证 0 否 1 是
    private int realNameRegister;
    //实名认证状态 0 未认证 1 认证中 2 已认证 3 认证失败
    private int realNameVerifyState;
    //优惠券开关, 0 关
    private int couponSwitch;
    //平台币, 单位分
    private int coralCoin;
    /**
     * growthValue, redeemPoints and userLevel are stored as given, with no range checks.
     */
    private int growthValue;
    private int redeemPoints;
    private int userLevel;

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public String getRealName() {
        return realName;
    }

    public void setRealName(String realName) {
        this.realName = realName;
    }

    public String getIdCard() {
        return idCard;
    }

    public void setIdCard(String idCard) {
        this.idCard = idCard;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public int getRealNameRegister() {
        return realNameRegister;
    }

    /**
     * An unset value reads 0, which by the code above means no real-name check after registering.
     */
    public void setRealNameRegister(int realNameRegister) {
        this.realNameRegister = realNameRegister;
    }

    /**
     * An unset value reads 0, which by the codes above means not verified.
     */
    public int getRealNameVerifyState() {
        return realNameVerifyState;
    }

    public void setRealNameVerifyState(int realNameVerifyState) {
        this.realNameVerifyState = realNameVerifyState;
    }

    /**
     * Returns the raw switch value, not a boolean: callers compare it with 0.
     */
    public int isCouponSwitch() {
        return couponSwitch;
    }

    /**
     * Since unset ints read 0, a reply that lacks this switch leaves coupons off.
     */
    public void setCouponSwitch(int couponSwitch) {
        this.couponSwitch = couponSwitch;
    }

    /**
     * In fen, as the field comment says: 1000 means 10.00 in whole units.
     */
    public int getCoralCoin() {
        return coralCoin;
    }

    public void setCoralCoin(int coralCoin) {
        this.coralCoin = coralCoin;
    }

    public int getGrowthValue() {
        return growthValue;
    }

    public void setGrowthValue(int growthValue) {
        this.growthValue = growthValue;
    }

    public int getRedeemPoints() {
        return redeemPoints;
    }

    public void setRedeemPoints(int redeemPoints) {
        this.redeemPoints = redeemPoints;
    }

    public int getUserLevel() {
        return userLevel;
    }

    public void setUserLevel(int userLevel) {
        this.userLevel = userLevel;
    }
}
