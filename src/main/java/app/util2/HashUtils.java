/*
 * Turns an input stream's bytes into a message digest and the digest into zero-padded lowercase
 * hex. computeFileHash opens a file, runs it through the MD5 path and closes it. Failures at any
 * stage come back as null rather than as exceptions.
 */
package app.util2;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.math.BigInteger;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class HashUtils {

    public static String toHexPadded(byte[] digest, int len) {
        if (digest == null) {
            return null;
        }
        // Signum 1 reads the bytes as a positive number. toString(16) then drops leading zeros, so
        // bytes 0x00 0x0f give "f", padded to "000f" when len is 4. A longer result is not
        // shortened.
        BigInteger bi = new BigInteger(1, digest);
        String md5Val = bi.toString(16);
        StringBuilder sb = new StringBuilder();
        if (md5Val.length() < len) {
            int diff = len - md5Val.length();
            for (int i = 0; i < diff; i++) {
                sb.append("0");
            }
        }
        sb.append(md5Val);
        return sb.toString();
    }

    /**
     * Reads 1024-byte chunks until end of stream and leaves the stream open; an unknown algorithm
     * name or a read failure returns null.
     */
    public static byte[] computeDigest(InputStream inputStream, String digestName) {

        if (inputStream == null) {
            return null;
        }
        byte[] buffer;
        int len = 1024;
        MessageDigest digest;
        try {
            digest = MessageDigest.getInstance(digestName);
            buffer = new byte[1024];
        } catch (NoSuchAlgorithmException ignored) {
            return null;
        }
        try {
            int read = inputStream.read(buffer, 0, len);
            while (read > -1) {
                digest.update(buffer, 0, read);
                read = inputStream.read(buffer, 0, len);
            }
        } catch (Exception ignored) {
            return null;
        }

        return digest.digest();
    }

    public static String computeHexDigest(InputStream inputStream, String digestName, int hexLen) {
        byte[] digest = computeDigest(inputStream, digestName);
        return toHexPadded(digest, hexLen);
    }

    public static String computeMd5Hex(InputStream inputStream, int hexLen) {
        return computeHexDigest(inputStream, "MD5", hexLen);
    }

    /**
     * Always hashes with MD5; hexLen only sets the padding, so 32 gives the usual MD5 length.
     */
    public static String computeFileHash(File file, int hexLen) {
        if (file == null) {
            return null;
        }
        InputStream inputStream = null;
        try {
            inputStream = new FileInputStream(file);
        } catch (Exception ignored) {
            return null;
        }
        String bytes = computeMd5Hex(inputStream, hexLen);
        try {
            inputStream.close();
        } catch (Exception ignored) {
        }
        return bytes;
    }
}
