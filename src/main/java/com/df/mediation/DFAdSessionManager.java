package com.df.mediation;

import android.content.Context;
import android.os.Bundle;

import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.OnPaidEventListener;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;
import com.google.android.gms.ads.rewarded.RewardedAd;
import com.google.android.gms.ads.rewarded.RewardedAdLoadCallback;

import java.util.HashMap;
import java.util.Map;

/**
 * Holds the Google ads that the game preloads, one per MAX ad unit id with the floor it was
 * loaded at, until DFCustomAdapter claims a waterfall layer for it and shows it.
 */
public class DFAdSessionManager {
    private static final Map<String, HeldAd> heldAds = new HashMap<>();

    private static class HeldAd {
        final Object ad;
        final double ecpmFloor;

        HeldAd(Object ad, double ecpmFloor) {
            this.ad = ad;
            this.ecpmFloor = ecpmFloor;
        }
    }

    /**
     * networkId is the caller's own number for this preload and is handed back to the listener.
     */
    public static void preloadInterstitial(Context context, int networkId, String maxAdUnitId, String adUnitId, double ecpmFloor, DFPreloadListener listener) {
        InterstitialAd.load(context, adUnitId, buildRequest(ecpmFloor), new InterstitialAdLoadCallback() {
            @Override
            public void onAdLoaded(InterstitialAd interstitialAd) {
                interstitialAd.setOnPaidEventListener(paidListener(adUnitId, listener));
                hold(networkId, maxAdUnitId, interstitialAd, ecpmFloor, listener);
            }

            @Override
            public void onAdFailedToLoad(LoadAdError loadAdError) {
                listener.onPreloadFailed(networkId, loadAdError.getCode(), loadAdError.getMessage());
            }
        });
    }

    public static void preloadRewarded(Context context, int networkId, String maxAdUnitId, String adUnitId, double ecpmFloor, DFPreloadListener listener) {
        RewardedAd.load(context, adUnitId, buildRequest(ecpmFloor), new RewardedAdLoadCallback() {
            @Override
            public void onAdLoaded(RewardedAd rewardedAd) {
                rewardedAd.setOnPaidEventListener(paidListener(adUnitId, listener));
                hold(networkId, maxAdUnitId, rewardedAd, ecpmFloor, listener);
            }

            @Override
            public void onAdFailedToLoad(LoadAdError loadAdError) {
                listener.onPreloadFailed(networkId, loadAdError.getCode(), loadAdError.getMessage());
            }
        });
    }

    /**
     * A floor above 0 is sent as FsnAd sends its own: 1.5 goes as "150.0" under "rusd".
     */
    private static AdRequest buildRequest(double ecpmFloor) {
        AdRequest.Builder builder = new AdRequest.Builder();
        if (ecpmFloor > 0) {
            Bundle extras = new Bundle();
            extras.putString("rusd", String.valueOf(ecpmFloor * 100));
            builder.addNetworkExtrasBundle(AdMobAdapter.class, extras);
        }
        return builder.build();
    }

    /**
     * One impression's micros read as eCPM: 1500 micros is 1.5.
     */
    private static OnPaidEventListener paidListener(String adUnitId, DFPreloadListener listener) {
        return adValue -> listener.onAdPaid(adValue.getValueMicros() / 1000.0, adUnitId);
    }

    private static void hold(int networkId, String maxAdUnitId, Object ad, double ecpmFloor, DFPreloadListener listener) {
        synchronized (heldAds) {
            heldAds.put(maxAdUnitId, new HeldAd(ad, ecpmFloor));
        }
        listener.onPreloadSuccess(networkId);
    }

    /**
     * A floorPrice of -1 (no floor read) lets any held ad claim, and so does a bottom layer.
     */
    public static boolean shouldClaimPreloadedAd(String maxAdUnitId, double floorPrice, boolean isBottomCatchAll) {
        synchronized (heldAds) {
            HeldAd held = heldAds.get(maxAdUnitId);
            return held != null && (isBottomCatchAll || held.ecpmFloor >= floorPrice);
        }
    }

    public static InterstitialAd consumeLoadedInterstitial(String maxAdUnitId) {
        return consume(maxAdUnitId, InterstitialAd.class);
    }

    public static RewardedAd consumeLoadedRewarded(String maxAdUnitId) {
        return consume(maxAdUnitId, RewardedAd.class);
    }

    /**
     * The held ad, forgotten as it is handed out; null when none of that kind is held.
     */
    private static <T> T consume(String maxAdUnitId, Class<T> kind) {
        synchronized (heldAds) {
            HeldAd held = heldAds.get(maxAdUnitId);
            if (held == null || !kind.isInstance(held.ad)) {
                return null;
            }
            heldAds.remove(maxAdUnitId);
            return kind.cast(held.ad);
        }
    }
}
