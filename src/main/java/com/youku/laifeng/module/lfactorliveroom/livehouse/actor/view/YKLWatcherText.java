package com.youku.laifeng.module.lfactorliveroom.livehouse.actor.view;

import java.io.UnsupportedEncodingException;
import java.util.regex.Pattern;

/**
 * Text helpers for inputs whose limit is counted in GB2312 bytes (a Chinese character is 2).
 */
public class YKLWatcherText {
    private static final String GB2312 = "gb2312";
    private static final Pattern CHINESE = Pattern.compile("[\u4e00-\u9fa5]");
    private static final Pattern LETTERS = Pattern.compile("[a-zA-Z]");

    /**
     * The length bytes of src from begin; fewer when src ends first.
     */
    public static byte[] subBytes(byte[] src, int begin, int length) {
        int count = Math.max(0, Math.min(length, src.length - begin));
        byte[] result = new byte[count];
        System.arraycopy(src, begin, result, 0, count);
        return result;
    }

    public static String gbToString(byte[] bytes) {
        try {
            return new String(bytes, GB2312);
        } catch (UnsupportedEncodingException e) {
            return new String(bytes);
        }
    }

    public static boolean isContainChinese(String str) {
        return str != null && CHINESE.matcher(str).find();
    }

    public static boolean isContainLetters(String str) {
        return str != null && LETTERS.matcher(str).find();
    }
}
