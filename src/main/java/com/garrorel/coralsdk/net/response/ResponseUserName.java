/*
 * Holds the server's answer to a random user name request, a state code and the generated name,
 * which callers read back through plain accessors.
 */
package com.garrorel.coralsdk.net.response;

/**
 * 生成随机用户名返回实体
 */
public class ResponseUserName {
    private int state;
    private String userName;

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
}
