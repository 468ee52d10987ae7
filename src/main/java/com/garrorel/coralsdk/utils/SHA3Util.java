package com.garrorel.coralsdk.utils;

import android.os.Build;

import com.garrorel.coralsdk.utils.sha.sha.Keccak;
import com.garrorel.coralsdk.utils.sha.sha.Parameters;

import java.nio.charset.StandardCharsets;

public class SHA3Util {
    private static final String TAG = "SHA3Util";

    public static String SHA3_256(String s) {
        // Below KITKAT data stays empty and s is not used, so every input gives the same hash.
        byte[] data = "".getBytes();
        if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.KITKAT){
            data = s.getBytes(StandardCharsets.UTF_8);
        }
        Keccak keccak = new Keccak();
        String hash = DeviceInfoUtil.HexUtils.convertBytesToString(keccak.getHash(data, Parameters.SHA3_256));
        return hash;
    }

}
