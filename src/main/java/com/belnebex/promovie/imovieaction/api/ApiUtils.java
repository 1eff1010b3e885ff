/*
 * Turns bytes into lowercase hex and computes an HMAC-SHA256 digest of a message as that hex text.
 * The hashing method feeds the raw digest through the hex helper and returns an empty string when
 * the computation throws.
 */
package com.belnebex.promovie.imovieaction.api;

import app.logging2.Logger;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

/**
 * @Describe api工具类
 */
public class ApiUtils {
    public static final String TAG = "ApiUtils";

    //byte字节数组===>转换成16进制
    public static String byteArrayToHexString(byte[] bytes) {
        StringBuilder sb = new StringBuilder();
        // A null array skips the loop and yields an empty string.
        for (int i = 0; (bytes != null) && i < bytes.length; i++) {
            // Masking with 0xFF makes a negative byte positive, so -1 becomes 255 and prints as
            // "ff" rather than a sign-extended value.
            String s = Integer.toHexString(bytes[i] & 0xFF);
            // Single-digit values are zero-padded, so 0x0A becomes "0a" and each byte always takes
            // two characters.
            if (s.length() == 1) {
                sb.append('0');
            }
            sb.append(s);
        }
        return sb.toString().toLowerCase();
    }

    public static String sha256HMac(String message, String secret) {
        String hash = "";
        try {
            Mac sha256_HMAC = Mac.getInstance("HmacSHA256");
            SecretKeySpec secret_key = new SecretKeySpec(secret.getBytes(), "HmacSHA256");
            sha256_HMAC.init(secret_key);
            byte[] bytes = sha256_HMAC.doFinal(message.getBytes());
            hash = byteArrayToHexString(bytes);
        } catch (Exception e) {
            // Failures, including a null message or secret, are only logged, so callers get the
            // empty initial hash.
            Logger.error(TAG, "Error HmacSHA256 ===========" + e.getMessage());
        }
        return hash;
    }
}
