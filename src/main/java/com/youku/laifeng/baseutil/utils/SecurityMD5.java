/*
 * Hashes text as MD5 over its UTF-8 bytes and renders the 16-byte digest as 32 upper-case hex
 * characters. A nibble lookup table is used instead of formatting calls.
 */
package com.youku.laifeng.baseutil.utils;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * MD5 digests as hex text.
 */
public class SecurityMD5 {

    /**
     * Index n gives the hex digit for nibble value n (0 to 15).
     */
    private static final char[] HEX = "0123456789ABCDEF".toCharArray();

    /**
     * Upper-case hex MD5 of the UTF-8 bytes of the text ("" for null).
     */
    public static String ToMD5(String text) {
        if (text == null) {
            text = "";
        }
        try {
            MessageDigest md = MessageDigest.getInstance("MD5");
            byte[] digest = md.digest(text.getBytes("UTF-8"));
            char[] out = new char[digest.length * 2];
            for (int i = 0; i < digest.length; i++) {
                // The shift on a byte sign-extends, so the mask is needed. For example, byte 0xA5
                // (-91) >> 4 gives -6, and & 0x0f gives 10, which is 'A'. The low nibble 5 gives
                // '5'.
                out[i * 2] = HEX[(digest[i] >> 4) & 0x0f];
                out[i * 2 + 1] = HEX[digest[i] & 0x0f];
            }
            return new String(out);
        } catch (NoSuchAlgorithmException e) {
            // Java SE requires both MD5 and UTF-8 to be supported, so these branches are not
            // expected. They are rethrown unchecked to keep callers free of checked exceptions.
            throw new IllegalStateException(e);
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }
}
