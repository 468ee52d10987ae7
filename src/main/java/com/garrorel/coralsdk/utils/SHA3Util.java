/*
 * Hashes a string with the Keccak implementation using the SHA3_256 parameters and returns the
 * digest as the string produced by DeviceInfoUtil.HexUtils. Both branches encode the input as
 * UTF-8, so the same text gives the same hash on every API level.
 */
package com.garrorel.coralsdk.utils;

import android.os.Build;

import com.garrorel.coralsdk.utils.sha.sha.Keccak;
import com.garrorel.coralsdk.utils.sha.sha.Parameters;

import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;

public class SHA3Util {
    private static final String TAG = "SHA3Util";

    public static String SHA3_256(String input) {
        byte[] data;
        if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.KITKAT){
            data = input.getBytes(StandardCharsets.UTF_8);
        } else {
            // Below KITKAT (no StandardCharsets) the UTF-8 bytes come from Charset.forName instead.
            data = input.getBytes(Charset.forName("UTF-8"));
        }
        Keccak keccak = new Keccak();
        return DeviceInfoUtil.HexUtils.convertBytesToString(keccak.getHash(data, Parameters.SHA3_256));
    }

}
