/*
 * Holds one request failure: HTTP status, server state code, server description and exception,
 * each optional and set through setters. getTipMessage turns them into a single user-facing
 * message.
 */
package com.garrorel.coralsdk.net;

public class ErrorInfo {

	private Integer httpCode;
	private Integer stateCode;
	private String  serverDesc;
	private Exception exception;

	public ErrorInfo(){
	}

	public Integer getHttpCode() {
		return httpCode;
	}
	public void setHttpCode(Integer httpCode) {
		this.httpCode = httpCode;
	}
	public void setServerDesc(String serverDesc) {
		this.serverDesc = serverDesc;
	}


	public Integer getStateCode() {
		// An unset state code reads as ResponseJsonUtils.CODE_LOCAL_NONE_STATE_CODE rather than
		// null, so callers can compare it without a null check.
		if (stateCode == null){
			return ResponseJsonUtils.CODE_LOCAL_NONE_STATE_CODE;
		} else {
			return stateCode;
		}
	}

	public void setStateCode(Integer stateCode) {
		this.stateCode = stateCode;
	}

	public String getTipMessage(){
		String msg;
		// A non-empty server description comes first, then the state code's text, then the
		// fallback. This reads the raw field, so an unset state code gives the fallback, not the
		// none-state text.
		if (serverDesc != null && serverDesc.length() > 0){
			msg = serverDesc;
		} else if (stateCode != null){
			if (stateCode == ResponseJsonUtils.CODE_LOCAL_NETWORK_ERROR && httpCode != null){
				// For a local network error with a known status, for example httpCode 502, the
				// text gets "(httpCode:502)" appended.
				msg = ResponseJsonUtils.getStateCodeMsg(stateCode) + "(httpCode:" + httpCode + ")";
			} else {
				msg = ResponseJsonUtils.getStateCodeMsg(stateCode);
			}
		} else {
			msg = "未知错误";
		}
		return msg;
	}

	public Exception getException() {
		return exception;
	}

	public void setException(Exception exception) {
		this.exception = exception;
	}

	@Override
	public String toString() {
		return "ErrorInfo{" +
				"httpCode=" + httpCode +
				", stateCode=" + stateCode +
				", serverDesc='" + serverDesc + '\'' +
				", exception=" + exception +
				'}';
	}
}
