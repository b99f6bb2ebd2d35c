/*
 * Looks up the running app's own package through the PackageManager, asks for its meta-data, and
 * returns the CHANNEL string from it.
 */
package org.cocos2dx.javascript.cps.utils;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;

public class ChannelUtil {

    /**
     * The channel in the app's manifest meta-data CHANNEL, or defaultChannel where there is none.
     */
    public static String getChannel(Context context, String defaultChannel) {
        try {
            ApplicationInfo info = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            // metaData is null when the manifest declares no meta-data at all. A missing or empty
            // CHANNEL also falls through. A numeric CHANNEL is not a String, so getString gives
            // null and defaultChannel is returned.
            if (info.metaData != null) {
                String channel = info.metaData.getString("CHANNEL");
                if (!TextUtils.isEmpty(channel)) {
                    return channel;
                }
            }
        } catch (PackageManager.NameNotFoundException e) {
            // no package info: the default channel applies
        }
        return defaultChannel;
    }
}
