package com.garrorel.coralsdk.constant;

/**
 * 有关用户来自哪个操作，类似登录的方式等
 */

public interface UserFrom {

    /*普通（账号+密码）登录*/
    String USER_FROM_ACCOUNT_LOGIN = "mobile";
    /*验证码登录*/
    String USER_FROM_VERIFY_CODE_LOGIN = "msgCode";
}
