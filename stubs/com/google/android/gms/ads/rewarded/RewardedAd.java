package com.google.android.gms.ads.rewarded;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenAd;
import com.google.android.gms.ads.OnUserEarnedRewardListener;
import com.google.android.gms.ads.ResponseInfo;

/** Stand-in for the Google Mobile Ads SDK, which is not served here: only what this app calls. */
public class RewardedAd extends FullScreenAd {
    private final Handler handler = new Handler(Looper.getMainLooper());
    private Runnable earnReward;

    private RewardedAd(ResponseInfo responseInfo) {
        super(responseInfo);
    }

    public static void load(Context context, String adUnitId, AdRequest adRequest, RewardedAdLoadCallback callback) {
        adRequest.serve(adUnitId, responseInfo -> callback.onAdLoaded(new RewardedAd(responseInfo)), callback::onAdFailedToLoad);
    }

    /** The reward is earned once the ad has been on screen for 5 s; closed earlier, none. */
    public void show(Activity activity, OnUserEarnedRewardListener listener) {
        earnReward = () -> listener.onUserEarnedReward(new RewardItem());
        showDialog(activity);
    }

    @Override
    protected void onShown() {
        handler.postDelayed(earnReward, 5000);
    }

    @Override
    protected void onClosed() {
        handler.removeCallbacks(earnReward);
    }
}
