package com.garrorel.coralsdk.net.response;

/**
 * 领取/查询礼包码返回实体
 */
public class ResponseGetOrQueryGiftCode {
    /**
     * The gift code itself (data.code), not the response status code.
     */
    private String code;

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }
}
