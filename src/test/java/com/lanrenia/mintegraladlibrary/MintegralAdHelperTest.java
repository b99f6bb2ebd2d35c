/*
 * Runs MintegralAdHelper under Robolectric with the MIntegralSDK classes on the test classpath.
 * Each MintegralCallback event is recorded in order to check loadAd and the preload-then-show
 * path. setUp calls applicationInit first, because MTGRewardVideoHandler only loads once the SDK
 * has been initialized.
 */
package com.lanrenia.mintegraladlibrary;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.lanrenia.mintegraladlibrary.callback.MintegralCallback;
import com.mintegral.msdk.out.MTGRewardVideoHandler;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MintegralAdHelperTest {

    /**
     * Holds the events in the order the callback got them. JUnit makes a new test instance per
     * test, so each test starts with an empty list.
     */
    private final List<String> events = new ArrayList<>();
    private Activity activity;

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        // MIntegralSDKFactory hands out one static SDK object, so init outlives a single test.
        // Calling it in every setUp keeps each test independent of test order.
        MintegralAdHelper.getInstance().applicationInit(activity.getApplication(), "app-id", "app-key");
    }

    private final MintegralCallback callback = new MintegralCallback() {
        public void onAdLoadSuccess() { events.add("onAdLoadSuccess"); }
        public void onAdLoadFailed() { events.add("onAdLoadFailed"); }
        public void onAdOpened() { events.add("onAdOpened"); }
        public void onAdClosed() { events.add("onAdClosed"); }
        public void onAdShowFaileed() { events.add("onAdShowFaileed"); }
        public void onAdShowSuccessed() { events.add("onAdShowSuccessed"); }
        public void onAdClick() { events.add("onAdClick"); }
    };

    @Test
    public void loadAdLoadsThenShows() {
        // All four events are expected as soon as loadAd returns, with no waiting, because the
        // handler here calls its listener synchronously during load and show.
        MintegralAdHelper.getInstance().loadAd(activity, "unit-1", callback);

        assertEquals(Arrays.asList("onAdLoadSuccess", "onAdOpened", "onAdShowSuccessed", "onAdClosed"), events);
    }

    @Test
    public void loadAdWithEmptyUnitIdFailsAndShowsNothing() {
        // An empty unit id makes load fail, so only onAdLoadFailed is expected and no show events
        // follow.
        MintegralAdHelper.getInstance().loadAd(activity, "", callback);

        assertEquals(Arrays.asList("onAdLoadFailed"), events);
    }

    @Test
    public void showAdShowsThePreloadedVideo() throws Exception {
        MintegralAdHelper helper = MintegralAdHelper.getInstance();
        helper.preLoadAd(activity, "unit-2");
        // The handler is read by reflection from the private field mMtgRewardVideoHandler, so
        // renaming that field breaks this test.
        Field field = MintegralAdHelper.class.getDeclaredField("mMtgRewardVideoHandler");
        field.setAccessible(true);
        MTGRewardVideoHandler handler = (MTGRewardVideoHandler) field.get(helper);
        assertTrue(handler.isReady());

        helper.showAd();

        // show clears ready, which is how the test tells that the preloaded video was shown.
        assertFalse(handler.isReady());
    }
}
