/*
 * Reports install, login and ad events to a CPS server as signed GET requests and resends requests
 * that failed. Each public report method fills a map with the game id, channel, OS, timestamp,
 * network state and device identifiers, signs every field gathered so far with Util.getSign, and
 * passes the map to sendRequest. sendRequest fires the request asynchronously and, on a network
 * failure, stores its query string under the endpoint URL; remedyData reads those stored queries
 * and retries them, and device() starts that sweep. Every report method casts its Context to
 * Activity, so callers must pass an Activity.
 */
package org.cocos2dx.javascript.cps;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import java.util.HashMap;
import java.util.Map;

import org.cocos2dx.javascript.cps.utils.ChannelUtil;
import org.cocos2dx.javascript.cps.utils.DeviceUtil;
import org.cocos2dx.javascript.cps.utils.NetUtils;
import org.cocos2dx.javascript.cps.utils.Util;
import org.json.JSONException;
import org.json.JSONObject;

public class CpsHelper {

    /**
     * Volatile so the double-checked locking in getInstance publishes a fully built instance.
     */
    private static volatile CpsHelper singleton;
    private final static String TAG = "CpsHelper";

    /**
     * Used only as the signing secret passed to Util.getSign; it is never put into the request map
     * itself.
     */
    private final String TG_KEY = "YOUR_TG_KEY"; // 秘钥
    private final String GID = "14";
    /**
     * Passed to ChannelUtil.getChannel as the fallback value for the channel field.
     */
    public final String DEFAULE_CHANNEL = "default";
    private final String AD_TYPE = "csj";


    private CpsHelper() {
    }

    public static CpsHelper getInstance() {
        if (singleton == null) {
            synchronized (CpsHelper.class) {
                if (singleton == null) {
                    singleton = new CpsHelper();
                }
            }
        }
        return singleton;
    }


    /**
     * Milliseconds since the epoch as a decimal string, read fresh for each report, so two reports
     * of the same event carry different timestamps and signatures.
     */
    private String getTs() {
        return System.currentTimeMillis() + "";
    }


    private void sendRequest(final Activity activity, String url, final Map<String, Object> params) {
        AsyncHttpHelper.get(url, params, new Callback() {
            @Override
            public void onResponse(String url, Object data) {
                // A response counts as handled as soon as its body parses as JSON; a non-JSON body
                // is only logged and is not cached, so it is never retried.
                try {
                    // validates that the response is JSON
                    new JSONObject(data.toString());
                    Log.i(TAG, "onResponse: " + data.toString());
                    Log.i(TAG, "tag: " + url);
                } catch (JSONException e) {
                    Log.e(TAG, url, e);
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(String url, Throwable error) {
                // cache the params so remedyData can resend them
                Log.e(TAG, url, error);
                // Flattens the exact signed parameters and stores them under the endpoint URL,
                // which is the key remedyData later reads back.
                String query = URLUtil.map2get(params);
                SPUtil.save(activity, url, query);
            }
        });
    }


    /**
     * 上报设备
     *
     * @param activity
     */
    public void device(final Context activity) {
        Map<String, Object> map = new HashMap();
        map.put("gid", GID);
        //
        map.put("device", DeviceUtil.get7477SmallGameDeciceId(activity));
        map.put("channel", ChannelUtil.getChannel(activity, DEFAULE_CHANNEL));
        map.put("os", DeviceUtil.getAndroidOSVersion());
        map.put("ts", getTs());
        map.put("network_state", NetUtils.getNetworkState(activity));
        map.put("device_ua", DeviceUtil.getBuildModel());
        //
        map.put("imei", DeviceUtil.get7477DeviceId(activity));
        map.put("device_uuid", DeviceUtil.getUUID(activity));
        map.put("mac", DeviceUtil.getMacAddress(activity));
        map.put("androiduniqueid", DeviceUtil.getAndroidUniqueID(activity));
        //
        String sign = Util.getSign(map, TG_KEY);
        map.put("sign", sign);

        // The cast throws ClassCastException if the Context is not an Activity.
        sendRequest((Activity) activity, "https://cps.example/Device/install", map);
        // The sweep resends only what earlier failures stored; a failure of the install request
        // just started is stored when its asynchronous callback runs, so it is normally retried by
        // a later sweep.
        remedyData((Activity) activity);
    }


    /**
     * 上报登录游戏
     *
     * @param activity
     */
    public void login(final Context activity) {
        Map<String, Object> map = new HashMap();
        map.put("device", DeviceUtil.get7477SmallGameDeciceId(activity));
        map.put("gid", GID);
        map.put("channel", ChannelUtil.getChannel(activity, DEFAULE_CHANNEL));
        map.put("ts", getTs());
        map.put("os", DeviceUtil.getAndroidOSVersion());
        //
        map.put("device_uuid", DeviceUtil.getUUID(activity));
        map.put("network_state", NetUtils.getNetworkState(activity));
        map.put("device_ua", DeviceUtil.getBuildModel());
        map.put("imei", DeviceUtil.get7477DeviceId(activity));
        //
        map.put("mac", DeviceUtil.getMacAddress(activity));
        map.put("androiduniqueid", DeviceUtil.getAndroidUniqueID(activity));
        String sign = Util.getSign(map, TG_KEY);
        map.put("sign", sign);

        // Unlike device(), login does not start a retry sweep.
        sendRequest((Activity) activity, "https://cps.example/Device/login_log", map);

    }

    /**
     * 广告曝光
     *
     * @param activity
     */
    public void adShow(final Context activity, String adPosition) {
        Map<String, Object> map = new HashMap();
        //
        map.put("gid", GID);
        map.put("device", DeviceUtil.get7477SmallGameDeciceId(activity));
        // The caller's ad position is sent as given and is part of the signed fields.
        map.put("adposition", adPosition);
        map.put("channel", ChannelUtil.getChannel(activity, DEFAULE_CHANNEL));
        map.put("os", DeviceUtil.getAndroidOSVersion());
        //
        map.put("ts", getTs());
        // Fixed ad type sent with every ad event report.
        map.put("adtype", AD_TYPE);
        map.put("device_uuid", DeviceUtil.getUUID(activity));
        map.put("network_state", NetUtils.getNetworkState(activity));
        //
        map.put("device_ua", DeviceUtil.getBuildModel());
        map.put("imei", DeviceUtil.get7477DeviceId(activity));
        map.put("mac", DeviceUtil.getMacAddress(activity));
        map.put("androiduniqueid", DeviceUtil.getAndroidUniqueID(activity));
        //
        String sign = Util.getSign(map, TG_KEY);
        map.put("sign", sign);

        sendRequest((Activity) activity, "https://cps.example/device/adclick", map);
    }


    /**
     * 广告点击
     *
     * @param activity
     * @param adPosition
     */
    public void adClick(final Context activity, String adPosition) {
        Map<String, Object> map = new HashMap();
        map.put("gid", GID);
        map.put("device", DeviceUtil.get7477SmallGameDeciceId(activity));
        map.put("adposition", adPosition);
        map.put("channel", ChannelUtil.getChannel(activity, DEFAULE_CHANNEL));
        //
        map.put("os", DeviceUtil.getAndroidOSVersion());
        map.put("ts", getTs());
        map.put("adtype", AD_TYPE);
        map.put("device_uuid", DeviceUtil.getUUID(activity));
        //
        map.put("network_state", NetUtils.getNetworkState(activity));
        map.put("device_ua", DeviceUtil.getBuildModel());
        map.put("imei", DeviceUtil.get7477DeviceId(activity));
        //
        map.put("mac", DeviceUtil.getMacAddress(activity));
        map.put("androiduniqueid", DeviceUtil.getAndroidUniqueID(activity));
        //
        String sign = Util.getSign(map, TG_KEY);
        map.put("sign", sign);

        sendRequest((Activity) activity, "https://cps.example/device/addownclick", map);
    }


    /**
     * 点击成功
     *
     * @param activity
     * @param adPosition
     */
    public void adClickSuccess(final Context activity, String adPosition) {
        Map<String, Object> map = new HashMap();
        map.put("gid", GID);
        map.put("device", DeviceUtil.get7477SmallGameDeciceId(activity));
        map.put("adposition", adPosition);
        map.put("channel", ChannelUtil.getChannel(activity, DEFAULE_CHANNEL));
        //
        map.put("os", DeviceUtil.getAndroidOSVersion());
        map.put("ts", getTs());
        map.put("adtype", AD_TYPE);
        map.put("device_uuid", DeviceUtil.getUUID(activity));
        map.put("network_state", NetUtils.getNetworkState(activity));
        //
        map.put("device_ua", DeviceUtil.getBuildModel());
        map.put("imei", DeviceUtil.get7477DeviceId(activity));
        map.put("mac", DeviceUtil.getMacAddress(activity));
        map.put("androiduniqueid", DeviceUtil.getAndroidUniqueID(activity));
        //
        String sign = Util.getSign(map, TG_KEY);
        map.put("sign", sign);

        sendRequest((Activity) activity, "https://cps.example/device/adclicksuccess", map);
    }

    /**
     * 请求失败，重新发送数据
     *
     * @param activity
     */
    public void remedyData(final Activity activity) {
        // Reads the stored query for each of the five report endpoints, with an empty string
        // meaning nothing is waiting for that URL.
        Map<String, String> map = new HashMap<>();
        map.put("https://cps.example/Device/install", SPUtil.get(activity, "https://cps.example/Device/install", ""));
        map.put("https://cps.example/Device/login_log", SPUtil.get(activity, "https://cps.example/Device/login_log", ""));
        map.put("https://cps.example/device/adclick", SPUtil.get(activity, "https://cps.example/device/adclick", ""));
        map.put("https://cps.example/device/addownclick", SPUtil.get(activity, "https://cps.example/device/addownclick", ""));
        map.put("https://cps.example/device/adclicksuccess", SPUtil.get(activity, "https://cps.example/device/adclicksuccess", ""));

        for (Map.Entry<String, String> entry : map.entrySet()) {
            final String key = entry.getKey();
            String v = entry.getValue();
            // Endpoints with nothing stored are skipped, so a sweep with no earlier failures sends
            // no requests.
            if (TextUtils.isEmpty(v)) {
                continue;
            }
            // The stored query is joined to the URL directly with no separator added here, so the
            // saved string must carry whatever the URL needs.
            String url = key + v;
            AsyncHttpHelper.get(url, new Callback() {
                @Override
                public void onResponse(String url, Object response) {
                    try {
                        JSONObject jsonObject = new JSONObject(response.toString());
                        int code = jsonObject.getInt("code");
                        String msg = jsonObject.getString("msg");
                        String data = jsonObject.getString("data");
                        // The entry is removed only after the body parses and holds code, msg and
                        // data, since a missing key throws JSONException first and leaves it
                        // stored for the next sweep; the code value itself is not checked, so an
                        // error code still clears the entry.
                        SPUtil.remove(activity, key);
                        Log.i(TAG, url + " " + code + " " + msg + " " + data);
                    } catch (JSONException e) {
                        Log.e(TAG, url, e);
                        e.printStackTrace();
                    }
                }

                @Override
                public void onFailure(String url, Throwable error) {
                    // A network failure leaves the stored query in place, so the same request is
                    // tried again on the next sweep.
                    Log.e(TAG, url, error);
                }
            });
        }

    }


}
