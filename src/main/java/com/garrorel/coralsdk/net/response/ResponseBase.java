/*
 * Generic reply that holds only a status code and a message.
 */
package com.garrorel.coralsdk.net.response;

/**
 * 只有 code 和 msg 的通用返回实体
 */
public class ResponseBase {
    private int code;
    private String msg;

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    @Override
    public String toString() {
        // For example, code 0 and msg "ok" print as ResponseBase{code=0, msg='ok'}; a null msg
        // prints as msg='null'.
        return "ResponseBase{" +
                "code=" + code +
                ", msg='" + msg + '\'' +
                '}';
    }
}
