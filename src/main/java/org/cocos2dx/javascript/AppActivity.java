/*
 * Starts the launch work in onCreate. It initializes the Mintegral ad helper with the app id and
 * key, preloads the reward video for BuildConfig.REWARD_AD_ID, and then asks CpsHelper for its
 * device and login reports.
 */
package org.cocos2dx.javascript;

import android.app.Activity;
import android.os.Bundle;

import com.a7477.gamejdkb.BuildConfig;
import com.lanrenia.mintegraladlibrary.MintegralAdHelper;

import org.cocos2dx.javascript.cps.CpsHelper;

/**
 * The launcher activity: it sets the ad helper and the CPS reports going.
 */
public class AppActivity extends Activity {

    private static final String MINTEGRAL_APP_ID = "YOUR_MINTEGRAL_APP_ID";
    private static final String MINTEGRAL_APP_KEY = "YOUR_MINTEGRAL_APP_KEY";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // applicationInit runs before preLoadAd, the same order that MintegralAdHelperTest keeps
        // in its setUp.
        MintegralAdHelper.getInstance().applicationInit(getApplication(), MINTEGRAL_APP_ID, MINTEGRAL_APP_KEY);
        MintegralAdHelper.getInstance().preLoadAd(this, BuildConfig.REWARD_AD_ID);
        CpsHelper.getInstance().device(this);
        CpsHelper.getInstance().login(this);
    }
}
