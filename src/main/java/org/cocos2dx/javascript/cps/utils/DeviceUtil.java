/*
 * Gathers device values: the OS release and model from Build, ANDROID_ID, the Wi-Fi MAC, the IMEI,
 * and a generated UUID kept through SPUtil. The ANDROID_ID, MAC and IMEI getters turn null into
 * "". The MAC and IMEI getters also turn a RuntimeException into "", so callers always get a
 * String. get7477SmallGameDeciceId joins them by taking the IMEI first and the stored UUID
 * otherwise.
 */
package org.cocos2dx.javascript.cps.utils;

import android.content.Context;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import java.util.UUID;

import org.cocos2dx.javascript.cps.SPUtil;

/**
 * Device fields for the CPS reports. Where the system refuses a value, it is empty.
 */
public class DeviceUtil {

    /**
     * This is the SPUtil key of the saved UUID. Removing it makes the next getUUID call generate
     * and store a new one.
     */
    private static final String UUID_KEY = "device_uuid";

    public static String getAndroidOSVersion() {
        return Build.VERSION.RELEASE;
    }

    public static String getBuildModel() {
        return Build.MODEL;
    }

    public static String getAndroidUniqueID(Context context) {
        String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        return id == null ? "" : id;
    }

    public static String getMacAddress(Context context) {
        try {
            // A missing permission throws a SecurityException, and a null service gives a
            // NullPointerException. Both are RuntimeExceptions caught below.
            WifiManager wifi = (WifiManager) context.getApplicationContext()
                    .getSystemService(Context.WIFI_SERVICE);
            String mac = wifi.getConnectionInfo().getMacAddress();
            return mac == null ? "" : mac;
        } catch (RuntimeException e) {
            return "";
        }
    }

    /** The IMEI, or "" where the system refuses it. */
    public static String get7477DeviceId(Context context) {
        try {
            TelephonyManager telephony =
                    (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            String imei = telephony.getDeviceId();
            return imei == null ? "" : imei;
        } catch (RuntimeException e) {
            return "";
        }
    }

    /** A random UUID, made on the first call and kept from then on. */
    public static String getUUID(Context context) {
        String uuid = SPUtil.get(context, UUID_KEY, "");
        // An empty stored value counts as missing too, so it is replaced by a new random UUID and
        // saved.
        if (TextUtils.isEmpty(uuid)) {
            uuid = UUID.randomUUID().toString();
            SPUtil.save(context, UUID_KEY, uuid);
        }
        return uuid;
    }

    /** The IMEI where there is one, else the UUID. */
    public static String get7477SmallGameDeciceId(Context context) {
        String imei = get7477DeviceId(context);
        return TextUtils.isEmpty(imei) ? getUUID(context) : imei;
    }
}
