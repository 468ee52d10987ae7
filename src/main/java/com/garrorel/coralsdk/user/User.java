package com.garrorel.coralsdk.user;

import android.text.TextUtils;

/**
 * 用户实体类
 */
public class User {

    //密码已经过SHA3处理时界面上显示的占位符
    private static final String SHA3_PASSWORD_PLACEHOLDER = "********";

    private String userName;
    /**
     * The typed password, or its SHA3-256 hex when passwordAlreadySHA256 is true.
     */
    private String password;
    private boolean passwordAlreadySHA256 = false;
    /**
     * Stays null until set. CoralUser.getLoginToken falls back to the stored token only when this
     * is null.
     */
    private String token = null;
    private String phoneNumber;
    //登录方式 mobile / msgCode (constant/UserFrom)
    private String userFrom;
    private String userId;
    private String uid;
    private String nickName;
    private String realName;
    private String idCard;
    //最近一次进入的游戏区服名称
    private String gameServerName;
    //最近一次登录时间, 毫秒
    private long recentlyLoginTime;
    //平台币, 单位分
    private int coralCoin;
    private int growthValue;
    private int userLevel;
    private int redeemPoints = 0;
    //是否是刚刚一键注册的账号
    private boolean quickRegisterFirst = false;
    /**
     * 托管账号. Nothing in the SDK sets it, so it stays false.
     */
    private boolean trusteeAccount = false;

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public boolean isPasswordAlreadySHA256() {
        return passwordAlreadySHA256;
    }

    public void setPasswordAlreadySHA256(boolean passwordAlreadySHA256) {
        this.passwordAlreadySHA256 = passwordAlreadySHA256;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getPhoneNumber() {
        return phoneNumber;
    }

    public void setPhoneNumber(String phoneNumber) {
        this.phoneNumber = phoneNumber;
    }

    public String getUserFrom() {
        return userFrom;
    }

    public void setUserFrom(String userFrom) {
        this.userFrom = userFrom;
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

    public String getGameServerName() {
        return gameServerName;
    }

    public void setGameServerName(String gameServerName) {
        this.gameServerName = gameServerName;
    }

    public long getRecentlyLoginTime() {
        return recentlyLoginTime;
    }

    public void setRecentlyLoginTime(long recentlyLoginTime) {
        this.recentlyLoginTime = recentlyLoginTime;
    }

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

    public int getUserLevel() {
        return userLevel;
    }

    public void setUserLevel(int userLevel) {
        this.userLevel = userLevel;
    }

    /**
     * Boxed because the personal center calls toString on it. Never null.
     */
    public Integer getRedeemPoints() {
        return redeemPoints;
    }

    public void setRedeemPoints(int redeemPoints) {
        this.redeemPoints = redeemPoints;
    }

    public boolean isQuickRegisterFirst() {
        return quickRegisterFirst;
    }

    public void setQuickRegisterFirst(boolean quickRegisterFirst) {
        this.quickRegisterFirst = quickRegisterFirst;
    }

    public boolean isTrusteeAccount() {
        return trusteeAccount;
    }

    /**
     * 根据身份证号获取生日, 格式 yyyyMMdd
     * For example, "11010119900307001X" gives "19900307" and the 15-digit "110101900307001" gives
     * "19900307". Any other length, or no id card, gives "". The digits are not validated.
     */
    public String getBirthdayStrByIdCard() {
        String card = idCard == null ? "" : idCard.trim();
        if (card.length() == 18) {
            return card.substring(6, 14);
        } else if (card.length() == 15) {
            return "19" + card.substring(6, 12);
        }
        return "";
    }

    /**
     * 登录界面显示的密码: a SHA3 hash cannot be shown, so it becomes "********"; a plain
     * password is shown as it is.
     */
    public String getDisplayPassword() {
        if (passwordAlreadySHA256 && !TextUtils.isEmpty(password)) {
            return SHA3_PASSWORD_PLACEHOLDER;
        }
        return password;
    }

    /**
     * 界面上显示的登录账号: the user name, or the phone number when the user name is empty (for
     * example after the phone used as the login name was unbound).
     */
    public String getDisplayLoginAccount() {
        if (TextUtils.isEmpty(userName)) {
            return phoneNumber;
        }
        return userName;
    }

    /**
     * Leaves out password, token, phone and id card, since the result goes to the log.
     */
    @Override
    public String toString() {
        return "User{" +
                "userName='" + userName + '\'' +
                ", userFrom='" + userFrom + '\'' +
                ", userId='" + userId + '\'' +
                ", uid='" + uid + '\'' +
                ", nickName='" + nickName + '\'' +
                ", gameServerName='" + gameServerName + '\'' +
                ", recentlyLoginTime=" + recentlyLoginTime +
                ", passwordAlreadySHA256=" + passwordAlreadySHA256 +
                '}';
    }
}
