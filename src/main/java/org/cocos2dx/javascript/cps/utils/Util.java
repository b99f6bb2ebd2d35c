/*
 * getSign builds the sign that CpsHelperTest recomputes from a report's other fields to check the
 * report.
 */
package org.cocos2dx.javascript.cps.utils;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Map;
import java.util.TreeMap;

public class Util {

    /**
     * Lowercase hex MD5 of the pairs sorted by key as k=v joined by "&", with the key appended.
     */
    public static String getSign(Map<String, Object> params, String key) {
        StringBuilder text = new StringBuilder();
        // The TreeMap sorts keys, so the sign does not depend on map order. Values are not
        // URL-encoded here. For example, {ts=5, gid=14} with key k hashes the text gid=14&ts=5k.
        for (Map.Entry<String, Object> entry : new TreeMap<>(params).entrySet()) {
            if (text.length() > 0) {
                text.append('&');
            }
            text.append(entry.getKey()).append('=').append(entry.getValue());
        }
        text.append(key);
        try {
            byte[] digest = MessageDigest.getInstance("MD5")
                    .digest(text.toString().getBytes(StandardCharsets.UTF_8));
            StringBuilder hex = new StringBuilder();
            for (byte b : digest) {
                // %02x prints each byte as two unsigned hex digits with leading zeros, so the
                // result is always 32 characters.
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
