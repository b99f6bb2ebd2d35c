package com.lanrenia.mintegraladlibrary.callback;

/**
 * Receives the events from MintegralAdHelper.loadAd. preLoadAd reports none of them.
 */
public interface MintegralCallback {

    void onAdLoadSuccess(); //广告资源下载成功回调

    void onAdLoadFailed();  //广告资源下载失败回调

    //曝光
    void onAdOpened();  //广告展示后回调

    void onAdClosed(); //广告关闭后回调

    void onAdShowFaileed(); //播放失败后回调

    void onAdShowSuccessed(); //完整的视频播放完毕后回调

    void onAdClick();  //广告点击回调
}
