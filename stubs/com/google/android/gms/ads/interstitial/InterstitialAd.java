package com.google.android.gms.ads.interstitial;

import android.app.Activity;
import android.content.Context;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenAd;
import com.google.android.gms.ads.ResponseInfo;

/** Stand-in for the Google Mobile Ads SDK, which is not served here: only what this app calls. */
public class InterstitialAd extends FullScreenAd {
    private InterstitialAd(ResponseInfo responseInfo) {
        super(responseInfo);
    }

    public static void load(Context context, String adUnitId, AdRequest adRequest, InterstitialAdLoadCallback callback) {
        adRequest.serve(adUnitId, responseInfo -> callback.onAdLoaded(new InterstitialAd(responseInfo)), callback::onAdFailedToLoad);
    }

    public void show(Activity activity) {
        showDialog(activity);
    }
}
