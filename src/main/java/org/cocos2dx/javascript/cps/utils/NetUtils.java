/*
 * Classifies the active network. No ConnectivityManager, no active network, or a network that is
 * not connected all give "none". Only TYPE_WIFI gives "wifi", and every other connected type gives
 * "mobile".
 */
package org.cocos2dx.javascript.cps.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class NetUtils {

    /**
     * "wifi", "mobile" or "none", from the active network.
     */
    public static String getNetworkState(Context context) {
        ConnectivityManager manager =
                (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
        if (info == null || !info.isConnected()) {
            return "none";
        }
        return info.getType() == ConnectivityManager.TYPE_WIFI ? "wifi" : "mobile";
    }
}
