package com.sellalor.tsy.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.Random;

public class TimeStampUtil {
    private static long last;

    /**
     * A serial number yyyyMMddHHmmssSSS, different on every call (the millisecond moves on when
     * two calls fall in the same one).
     */
    public static synchronized String reqsn() {
        last = Math.max(System.currentTimeMillis(), last + 1);
        return new SimpleDateFormat("yyyyMMddHHmmssSSS", Locale.CHINA).format(new Date(last));
    }

    /**
     * The current month as yyyy年MM月.
     */
    public static String getMounth() {
        return new SimpleDateFormat("yyyy年MM月", Locale.CHINA).format(new Date());
    }

    /**
     * yyyyMMddHHmmss to yyyy-MM-dd HH:mm:ss; other text is returned as it is.
     */
    public static String stringTodate(String time) {
        try {
            Date date = new SimpleDateFormat("yyyyMMddHHmmss", Locale.CHINA).parse(time);
            return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).format(date);
        } catch (ParseException e) {
            return time;
        }
    }

    /**
     * len random digits.
     */
    public static String genRandomNum(int len) {
        Random random = new Random();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < len; i++) {
            sb.append(random.nextInt(10));
        }
        return sb.toString();
    }
}
