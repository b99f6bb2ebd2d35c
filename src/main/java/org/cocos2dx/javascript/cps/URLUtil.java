/*
 * Builds the query string that AsyncHttpHelper.get appends to a request url, with pairs in the
 * map's own iteration order.
 */
package org.cocos2dx.javascript.cps;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Map;

public class URLUtil {

    /**
     * The query for a GET request: "?" then k=v pairs joined by "&", values URL-encoded as UTF-8.
     */
    public static String map2get(Map<String, Object> params) {
        StringBuilder query = new StringBuilder("?");
        for (Map.Entry<String, Object> entry : params.entrySet()) {
            // The '&' goes before every pair but the first, because the builder already holds '?'.
            // For example, {gid=14, device=a b} gives ?gid=14&device=a+b, and an empty map gives
            // just "?".
            if (query.length() > 1) {
                query.append('&');
            }
            // Only the value is encoded. The key goes in as it is, and a null value is sent as the
            // text null.
            query.append(entry.getKey()).append('=').append(encode(String.valueOf(entry.getValue())));
        }
        return query.toString();
    }

    private static String encode(String value) {
        try {
            return URLEncoder.encode(value, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            // Java always supports UTF-8, so this branch is not expected to run.
            throw new IllegalStateException(e);
        }
    }
}
