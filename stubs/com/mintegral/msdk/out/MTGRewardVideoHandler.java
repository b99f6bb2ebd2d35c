package com.mintegral.msdk.out;

import android.content.Context;
import android.text.TextUtils;

/**
 * Stand-in for the Mintegral ad SDK's reward-video handler. It plays no video and fetches
 * nothing: load succeeds once the SDK is initialized and the unit id is not empty, and show on a
 * ready handler reports the video as shown, completed and closed.
 */
public class MTGRewardVideoHandler {

    private final String unitId;
    private RewardVideoListener listener;
    private boolean ready;

    public MTGRewardVideoHandler(Context context, String unitId) {
        this.unitId = unitId;
    }

    public void setRewardVideoListener(RewardVideoListener listener) {
        this.listener = listener;
    }

    /**
     * load here calls the listener at once and fetches nothing, unlike the Mintegral SDK, which
     * loads ads over the network and reports back later.
     */
    public void load() {
        if (!MIntegralSDKFactory.getMIntegralSDK().isInitialized()) {
            fail("SDK not initialized");
        } else if (TextUtils.isEmpty(unitId)) {
            fail("empty unit id");
        } else {
            ready = true;
            if (listener != null) {
                listener.onLoadSuccess(unitId);
                listener.onVideoLoadSuccess(unitId);
            }
        }
    }

    private void fail(String reason) {
        ready = false;
        if (listener != null) {
            listener.onVideoLoadFail(reason);
        }
    }

    public boolean isReady() {
        return ready;
    }

    public void show(String rewardId) {
        if (!ready) {
            return;
        }
        ready = false;
        if (listener != null) {
            listener.onAdShow();
            listener.onVideoComplete(unitId);
            listener.onAdClose(true, rewardId, 1);
        }
    }
}
