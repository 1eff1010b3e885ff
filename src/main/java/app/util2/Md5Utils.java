/*
 * Produces MD5 hex strings for a file's contents and for a string's bytes. The string variant
 * reuses one MessageDigest created in the static block and reset on each call, so all callers
 * share its state.
 */
package app.util2;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.math.BigInteger;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class Md5Utils {

    /**
     * Reads in 8192-byte chunks and returns the literal text "null", not a null reference, when
     * the file is missing or reading fails.
     */
    public static String getFileMd5(String path) {
        BigInteger bi = null;
        try {
            byte[] buffer = new byte[8192];
            int len;
            MessageDigest md = MessageDigest.getInstance("MD5");
            File f = new File(path);
            if (!f.exists()) {
                return "null";
            }
            FileInputStream fis = new FileInputStream(f);
            while ((len = fis.read(buffer)) != -1) {
                md.update(buffer, 0, len);
            }
            fis.close();
            byte[] digest = md.digest();
            bi = new BigInteger(1, digest);
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        if (bi == null) {
            return "null";
        }
        String md5Val = bi.toString(16);
        StringBuffer sb = new StringBuffer();
        // BigInteger drops leading zeros, so "0" is put back until the text is 32 characters.
        while (sb.length() + md5Val.length() < 32) {
            sb.append("0");
        }
        sb.append(md5Val);

        return sb.toString();
    }

    public static MessageDigest md5Digest;
    static {
        try {
            md5Digest = MessageDigest.getInstance("MD5");
        } catch (NoSuchAlgorithmException ignore) {
        }
    }

    public static String getStringMd5(String str) {
        StringBuilder stringBuilder = new StringBuilder();
        md5Digest.reset();
        // getBytes uses the platform default charset, so for non-ASCII text the hash depends on
        // it.
        md5Digest.update(str.getBytes());
        byte[] md5Bytes = md5Digest.digest();

        stringBuilder.setLength(0);
        for (int i = 0; i < md5Bytes.length; i++) {
            // Masking maps the signed byte to 0 to 255: byte -1 becomes 255, giving "ff", and 10
            // gets a leading zero, giving "0a".
            int val = ((int) md5Bytes[i]) & 0xff;
            if (val < 16)
                stringBuilder.append('0');
            stringBuilder.append(Integer.toHexString(val));
        }
        return stringBuilder.toString();
    }

}
