package com.garrorel.coralsdk.utils;

import android.util.Base64;

import java.nio.charset.Charset;

/**
 * Base64 工具类
 */
public class Base64Utils {

    private static final Charset UTF_8 = Charset.forName("UTF-8");

    /**
     * Standard alphabet with padding and no line breaks, so the result can be appended to a URL
     * path in one piece. For example, "{}" gives "e30=". A null input gives "".
     */
    public static String encode(String content) {
        if (content == null) {
            return "";
        }
        return Base64.encodeToString(content.getBytes(UTF_8), Base64.NO_WRAP);
    }
}
