/*
 * Adapts the raw HTTP callback into a typed one. A successful response string is parsed by the
 * subclass's handlerDataParse, and the result goes to onApiRequestSuccessed. Parse errors and
 * transport failures both end in onApiRequestFailure. Both entry points are final, so each request
 * reaches onApiRequestComplete after its success or failure handler has run.
 */
package com.garrorel.coralsdk.net.callback;

import com.garrorel.coralsdk.net.ErrorInfo;
import com.garrorel.coralsdk.net.HeyHttpUtils;
import com.garrorel.coralsdk.net.ResponseJsonUtils;
import com.garrorel.coralsdk.utils.CrashHandler;

import org.json.JSONException;

public abstract class ApiCallback<T> implements HeyHttpUtils.CallBack {

    @Override
    public final void onRequestSuccess(String strJson) {
        try {
            // A JSONException thrown while parsing becomes CODE_LOCAL_JSON_PARSE_ERROR, and any
            // other exception becomes CODE_LOCAL_UNKNOWN_ERROR.
            T object = handlerDataParse(strJson);
            try {
                // Exceptions from the subclass's success handler are caught separately, so they
                // are logged to CrashHandler instead of being reported as a failed request.
                onApiRequestSuccessed(object);
            } catch (Exception e) {
                e.printStackTrace();
                CrashHandler.getInstance().saveExceptionInfo(e);
            }

        } catch (Exception e) {
            e.printStackTrace();
            ErrorInfo errorInfo = new ErrorInfo();
            if (e instanceof JSONException) {
                errorInfo.setStateCode(ResponseJsonUtils.CODE_LOCAL_JSON_PARSE_ERROR);
            } else {
                errorInfo.setStateCode(ResponseJsonUtils.CODE_LOCAL_UNKNOWN_ERROR);
            }
            onApiRequestFailure(errorInfo);
        }
        onApiRequestComplete();
    }


    @Override
    public final void onRequestFailure(ErrorInfo errorInfo){
        onApiRequestFailure(errorInfo);
        onApiRequestComplete();
    }

    /**
     * 请求成功,处理JSON返回实体
     */
    protected abstract void onApiRequestSuccessed(T data);

    /**
     * 请求失败,处理失败结果
     */
    protected abstract void onApiRequestFailure(ErrorInfo errorInfo);


    /**
     * 请求结束
     */
    protected void onApiRequestComplete() {

    }


    /**
     * 处理网络返回的json数据实体,若抛出则进入onFailure函数处理,否则进入onSuccess函数处理
     */
    protected abstract T handlerDataParse(String jsonStr) throws Exception;
}
