package com.mintegral.msdk;

import android.app.Application;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for the Mintegral ad SDK's entry object, with only the members that MintegralAdHelper
 * calls. It holds the app id and key that init was given; nothing goes over the network.
 */
public class MIntegralSDK {

    private Map<String, String> configuration;

    public Map<String, String> getMTGConfigurationMap(String appId, String appKey) {
        Map<String, String> map = new HashMap<>();
        map.put("appId", appId);
        map.put("appKey", appKey);
        return map;
    }

    public void init(Map<String, String> configuration, Application application) {
        this.configuration = configuration;
    }

    /** Whether init has been called; the stand-in's handlers load only after it. */
    public boolean isInitialized() {
        return configuration != null;
    }
}
