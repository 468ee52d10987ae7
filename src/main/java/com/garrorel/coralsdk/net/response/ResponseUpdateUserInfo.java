package com.garrorel.coralsdk.net.response;

/**
 * 修改用户信息返回实体. The response body is not parsed, so this class has no fields.
 */
public class ResponseUpdateUserInfo {
}
