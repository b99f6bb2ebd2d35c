package com.a7477.gamejdkb;

public final class BuildConfig {
  public static final boolean DEBUG = Boolean.parseBoolean("false");
  public static final String APPLICATION_ID = "com.a7477.gamejdkb";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "num";
  public static final int VERSION_CODE = 125;
  public static final String VERSION_NAME = "1.2.5";
  public static final String APK_INFO = "安卓: 1号包\n小游戏: ";
  public static final String BANNER_AD_ID = "YOUR_BANNER_AD_ID";
  public static final String FLOW_AD_ID = "YOUR_FLOW_AD_ID";
  public static final String FULL_VIDEO_AD_ID = "YOUR_FULL_VIDEO_AD_ID";
  public static final String INTERSTITIAL_AD_ID = "YOUR_INTERSTITIAL_AD_ID";
  public static final String REWARD_AD_ID = "YOUR_REWARD_AD_ID";
  public static final String SPLASH_ID = "YOUR_SPLASH_AD_ID";
}
