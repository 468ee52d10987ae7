package com.garrorel.coralsdk.open;

import java.util.HashMap;
import java.util.Map;

/**
 * 接口参数, key -> 参数对象
 */
public class SDKParams {

    private final Map<String, Object> params = new HashMap<>();

    public SDKParams() {
    }

    /**
     * Copies the entries of another instance. The values themselves are shared, not copied. A null
     * source gives an empty instance.
     */
    public SDKParams(SDKParams sdkParams) {
        if (sdkParams != null) {
            params.putAll(sdkParams.params);
        }
    }

    public void put(String key, Object value) {
        params.put(key, value);
    }

    /**
     * Returns the stored value, or defaultValue when the key is absent. The value is cast to the
     * caller's type unchecked, so a value of another type throws ClassCastException at the
     * caller.
     */
    @SuppressWarnings("unchecked")
    public <T> T get(String key, T defaultValue) {
        if (!params.containsKey(key)) {
            return defaultValue;
        }
        return (T) params.get(key);
    }

    public boolean isEmpty() {
        return params.isEmpty();
    }
}
