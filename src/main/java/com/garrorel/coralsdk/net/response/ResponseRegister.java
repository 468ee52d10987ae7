/*
 * Registration result with the same shape as ResponseLogin: a state value and a token string.
 */
package com.garrorel.coralsdk.net.response;

/**
 * 注册返回实体
 */
public class ResponseRegister {
    private int state;
    private String token;

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }
}
