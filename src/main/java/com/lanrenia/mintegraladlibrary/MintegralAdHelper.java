/*
 * Wraps the Mintegral SDK's rewarded-video flow behind one process-wide instance: applicationInit
 * builds the SDK configuration map from an app id and key and initialises the SDK, loadAd creates
 * a reward-video handler for a unit and starts loading it, and showAd plays it once the handler
 * reports ready. The single handler field is shared by loadAd, preLoadAd and showAd, so each load
 * call replaces the handler the next showAd uses. SDK events from loadAd's listener are logged and
 * passed on to a MintegralCallback, and a finished video load calls showAd straight away.
 */
package com.lanrenia.mintegraladlibrary;

import android.app.Activity;
import android.app.Application;
import android.util.Log;

import com.mintegral.msdk.MIntegralSDK;
import com.mintegral.msdk.out.MIntegralSDKFactory;
import com.mintegral.msdk.out.MTGRewardVideoHandler;
import com.mintegral.msdk.out.RewardVideoListener;
import com.lanrenia.mintegraladlibrary.callback.MintegralCallback;

import java.util.Map;

public class MintegralAdHelper {
    /**
     * Volatile so that the double-checked locking in getInstance never hands another thread a
     * partly built instance.
     */
    private static volatile MintegralAdHelper INSTANCE;
    private MTGRewardVideoHandler mMtgRewardVideoHandler;
    private final static String TAG = "MintegralAdHelper";

    public static MintegralAdHelper getInstance() {
        if (INSTANCE == null) {
            synchronized (MintegralAdHelper.class) {
                // Second check inside the lock stops two threads that both saw null from each
                // creating an instance.
                if (INSTANCE == null) {
                    INSTANCE = new MintegralAdHelper();
                }
            }
        }
        return INSTANCE;
    }

    /**
     * 游戏初始化的时候进行调用初始化数据
     *
     * @param application
     * @param appId
     * @param appKey
     */
    public void applicationInit(Application application, String appId, String appKey) {
        MIntegralSDK sdk = MIntegralSDKFactory.getMIntegralSDK();
        Map<String, String> map = sdk.getMTGConfigurationMap(appId, appKey);
        sdk.init(map, application);
    }


    /**
     * 加载激励视频广告，加载成功后自动展示
     *
     * @param activity
     * @param appUnitId
     * @param callback
     */
    public void loadAd(Activity activity, String appUnitId, MintegralCallback callback) {
        // A new handler is built on every call, so any earlier handler and its listener are
        // dropped and later showAd calls act on this one.
        mMtgRewardVideoHandler = new MTGRewardVideoHandler(activity, appUnitId);
        mMtgRewardVideoHandler.setRewardVideoListener(new RewardVideoListener() {
            @Override
            public void onLoadSuccess(String placementId) {
                Log.i(TAG, "onLoadSuccess: " + placementId);

            }

            @Override
            public void onVideoLoadSuccess(String placementId) {
                Log.i(TAG, "onVideoLoadSuccess: " + placementId);
                callback.onAdLoadSuccess();
                // Plays the ad as soon as the video has loaded; if the handler is not ready,
                // showAd does nothing and the callback gets no further event.
                showAd();
            }

            @Override
            public void onVideoLoadFail(String errorMsg) {
                Log.i(TAG, "onVideoLoadFail: " + errorMsg);
                callback.onAdLoadFailed();

            }

            @Override
            public void onAdShow() {
                Log.i(TAG, "onAdShow: ");
                callback.onAdOpened();
            }

            @Override
            public void onAdClose(boolean isCompleteView, String rewardName, float rewardAmount) {
                Log.i(TAG, "onAdClose: ");
                // The completion flag and reward name and amount are ignored here; a fully watched
                // video is reported separately through onVideoComplete.
                callback.onAdClosed();
            }


            @Override
            public void onShowFail(String errorMsg) {
                Log.i(TAG, "onShowFail: ");
                callback.onAdShowFaileed();

            }

            @Override
            public void onVideoAdClicked(String unitId) {
                Log.i(TAG, "onVideoAdClicked: ");
                callback.onAdClick();
            }

            @Override
            public void onVideoComplete(String unitId) {
                Log.i(TAG, "onVideoComplete: ");
                callback.onAdShowSuccessed();
            }

            @Override
            public void onEndcardShow(String unitId) {
                Log.i(TAG, "onEndcardShow: ");

            }
        });
        mMtgRewardVideoHandler.load();
    }


    /**
     * Requires loadAd or preLoadAd to have run first, because the handler field starts out null;
     * when the handler is not ready the call returns silently.
     */
    public void showAd() {
        if (mMtgRewardVideoHandler.isReady()) {
            mMtgRewardVideoHandler.show("1");
        }
    }

    /**
     * 预加载激励视频广告
     *
     * @param activity
     * @param appUnitId
     */
    public void preLoadAd(Activity activity, String appUnitId) {
        // Loads without a listener, so none of the callback events fire for this handler, and a
        // later showAd plays it once it is ready.
        mMtgRewardVideoHandler = new MTGRewardVideoHandler(activity, appUnitId);
        mMtgRewardVideoHandler.load();
    }


}
