/*
 * Builds request signatures in three steps: sortedFields turns a bean into a name-sorted map of
 * its non-null fields, sign joins that map into one string with the key last, and md5 hashes it.
 * Callers such as MemberMethod keep the map, add sign and send it, so the sent fields and the
 * signed ones come from the same map.
 */
package com.sellalor.tsy.utils;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.security.MessageDigest;
import java.util.Map;
import java.util.TreeMap;

/**
 * Signs the payment server's requests: the bean's non-null fields sorted by name, joined as
 * name=value&amp;... (without key and sign), followed by &amp;key=&lt;the bean's key&gt;, MD5 in
 * upper-case hex.
 */
public class MD5Util {

    public static TreeMap<String, String> sortedFields(Object bean) throws Exception {
        TreeMap<String, String> map = new TreeMap<>();
        // Declared fields only, so fields inherited from a superclass are not included.
        for (Field field : bean.getClass().getDeclaredFields()) {
            if (Modifier.isStatic(field.getModifiers()) || field.isSynthetic()) {
                continue;
            }
            field.setAccessible(true);
            Object value = field.get(bean);
            if (value != null) {
                map.put(field.getName(), String.valueOf(value));
            }
        }
        return map;
    }

    public static String sign(TreeMap<String, String> map) throws Exception {
        StringBuilder sb = new StringBuilder();
        for (Map.Entry<String, String> entry : map.entrySet()) {
            if (!entry.getKey().equals("key") && !entry.getKey().equals("sign")) {
                sb.append(entry.getKey()).append('=').append(entry.getValue()).append('&');
            }
        }
        // For {amount=1, key=K, type=2} the text is amount=1&type=2&key=K.
        sb.append("key=").append(map.get("key"));
        return md5(sb.toString());
    }

    public static String md5(String s) throws Exception {
        byte[] digest = MessageDigest.getInstance("MD5").digest(s.getBytes("UTF-8"));
        StringBuilder hex = new StringBuilder();
        for (byte b : digest) {
            // b & 0xff keeps each byte non-negative, and each byte becomes two digits, 32 in all.
            hex.append(String.format("%02X", b & 0xff));
        }
        return hex.toString();
    }
}
