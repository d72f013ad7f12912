package com.syderel.educate.wxapi;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * MD5 digest for the WeChat Pay signature (WXGetSign).
 */
public class MD5Util {

    private static final char[] HEX = "0123456789ABCDEF".toCharArray();

    /**
     * Returns the MD5 of origin as 32 upper-case hex digits, the form WeChat Pay expects for a sign.
     * The text is encoded with charsetname, or with the platform default (UTF-8 on Android) when
     * charsetname is null or empty. Returns null when origin is null or the charset is unknown.
     */
    public static String MD5Encode(String origin, String charsetname) {
        if (origin == null) {
            return null;
        }
        try {
            byte[] bytes;
            if (charsetname == null || charsetname.length() == 0) {
                bytes = origin.getBytes();
            } else {
                bytes = origin.getBytes(charsetname);
            }
            byte[] digest = MessageDigest.getInstance("MD5").digest(bytes);
            char[] out = new char[digest.length * 2];
            for (int i = 0; i < digest.length; i++) {
                out[i * 2] = HEX[(digest[i] >> 4) & 0x0f];
                out[i * 2 + 1] = HEX[digest[i] & 0x0f];
            }
            return new String(out);
        } catch (UnsupportedEncodingException e) {
            return null;
        } catch (NoSuchAlgorithmException e) {
            return null;
        }
    }
}
