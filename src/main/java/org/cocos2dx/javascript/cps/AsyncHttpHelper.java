/*
 * Each request runs fetch on a new thread, so the Callback is called on that thread and never on
 * the caller's. An IOException goes to onFailure and onResponse is skipped. A fetch that returns
 * sends its body to onResponse. Both get forms pass the bare url along for the Callback and the
 * full target for fetching.
 */
package org.cocos2dx.javascript.cps;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Map;

/**
 * Sends GET requests on a background thread and reports the reply's body to a Callback. The
 * system property cps.host, where set, takes the place of https://cps.example in the request.
 */
public class AsyncHttpHelper {

    private static final String CPS_HOST = "https://cps.example";

    public static void get(String url, Map<String, Object> params, Callback callback) {
        request(url, url + URLUtil.map2get(params), callback);
    }

    public static void get(String url, Callback callback) {
        request(url, url, callback);
    }

    private static void request(final String url, final String target, final Callback callback) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                String body;
                try {
                    body = fetch(target);
                } catch (IOException e) {
                    callback.onFailure(url, e);
                    return;
                }
                callback.onResponse(url, body);
            }
        }).start();
    }

    private static String fetch(String target) throws IOException {
        String host = System.getProperty("cps.host");
        if (host != null && target.startsWith(CPS_HOST)) {
            target = host + target.substring(CPS_HOST.length());
        }
        HttpURLConnection connection = (HttpURLConnection) new URL(target).openConnection();
        try {
            int status = connection.getResponseCode();
            // Any status outside 200 to 299 becomes an IOException, so the callback's onFailure
            // gets it in place of a body.
            if (status < 200 || status >= 300) {
                throw new IOException("HTTP " + status + " " + target);
            }
            InputStream in = connection.getInputStream();
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            for (int n; (n = in.read(buffer)) != -1; ) {
                out.write(buffer, 0, n);
            }
            // The body is read to the end and decoded as UTF-8, whatever charset the reply
            // declares.
            return new String(out.toByteArray(), StandardCharsets.UTF_8);
        } finally {
            connection.disconnect();
        }
    }
}
