package com.sellalor.tsy.utils;

public class StringUtil {

    /**
     * The last n characters of s (all of s when it is shorter).
     */
    public static String right(String s, int n) {
        if (s == null) {
            return "";
        }
        return s.length() <= n ? s : s.substring(s.length() - n);
    }
}
