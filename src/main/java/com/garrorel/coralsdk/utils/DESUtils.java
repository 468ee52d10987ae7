/*
 * Encrypts and decrypts strings with DES in ECB mode with PKCS5 padding, using one key built once
 * in the constructor from DEFAULT_KEY. encrypt turns UTF-8 text into Base64 without line breaks,
 * and decrypt reverses exactly that, so text from encrypt comes back from decrypt on any instance.
 */
package com.garrorel.coralsdk.utils;

import android.util.Base64;

import java.nio.charset.Charset;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;

/**
 * DES 加解密工具类 (本地账号文件)
 */
public class DESUtils {

    private static final Charset UTF_8 = Charset.forName("UTF-8");
    private static final String ALGORITHM = "DES";
    /**
     * PKCS5 padding rounds the ciphertext up to the next multiple of 8 bytes: a 5-byte text gives
     * 8 bytes, an 8-byte text gives 16.
     */
    private static final String TRANSFORMATION = "DES/ECB/PKCS5Padding";

    /**
     * Only the first 8 bytes form the DES key.
     */
    private static final String DEFAULT_KEY = "coralsdk";

    private final SecretKey secretKey;

    public DESUtils() {
        try {
            // A key shorter than 8 bytes makes DESKeySpec throw, which leaves the constructor as
            // IllegalStateException.
            DESKeySpec keySpec = new DESKeySpec(DEFAULT_KEY.getBytes(UTF_8));
            secretKey = SecretKeyFactory.getInstance(ALGORITHM).generateSecret(keySpec);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * 加密
     *
     * @param content 明文 (UTF-8)
     * @return 密文的 Base64 (无换行)
     */
    public String encrypt(String content) throws Exception {
        // Each call makes its own Cipher because a Cipher keeps state between init and doFinal;
        // only the immutable key is shared.
        Cipher cipher = Cipher.getInstance(TRANSFORMATION);
        cipher.init(Cipher.ENCRYPT_MODE, secretKey);
        byte[] result = cipher.doFinal(content.getBytes(UTF_8));
        return Base64.encodeToString(result, Base64.NO_WRAP);
    }

    /**
     * 解密
     *
     * @param content encrypt 的结果
     * @return 明文
     * @throws javax.crypto.IllegalBlockSizeException 密文长度不对 (文件被改过或不是本工具写的)
     */
    public String decrypt(String content) throws Exception {
        Cipher cipher = Cipher.getInstance(TRANSFORMATION);
        cipher.init(Cipher.DECRYPT_MODE, secretKey);
        // trim drops whitespace around the text, such as a trailing newline. Characters that are
        // not Base64 make decode throw IllegalArgumentException.
        byte[] result = cipher.doFinal(Base64.decode(content.trim(), Base64.NO_WRAP));
        return new String(result, UTF_8);
    }
}
