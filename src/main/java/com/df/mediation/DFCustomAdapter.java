/*
 * Connects an AppLovin MAX waterfall to Google Mobile Ads interstitial and rewarded ads held by
 * DFAdSessionManager. On load, no request is made; the adapter reads a MAX unit id, a floor price
 * and a bottom-layer flag from the response parameters and asks DFAdSessionManager whether to
 * claim the slot. On show, it takes the held ad for the same unit id, posts display to the main
 * thread and maps full-screen callbacks onto MAX listener events. Both load and show derive the
 * unit id through extractMaxAdUnitId, so they must agree on it.
 */
package com.df.mediation;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.applovin.mediation.MaxReward;
import com.applovin.mediation.adapter.MaxAdapter;
import com.applovin.mediation.adapter.MaxAdapterError;
import com.applovin.mediation.adapter.MaxInterstitialAdapter;
import com.applovin.mediation.adapter.MaxRewardedAdapter;
import com.applovin.mediation.adapter.listeners.MaxInterstitialAdapterListener;
import com.applovin.mediation.adapter.listeners.MaxRewardedAdapterListener;
import com.applovin.mediation.adapter.parameters.MaxAdapterInitializationParameters;
import com.applovin.mediation.adapter.parameters.MaxAdapterResponseParameters;
import com.applovin.mediation.adapters.MediationAdapterBase;
import com.applovin.sdk.AppLovinSdk;
import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.rewarded.RewardedAd;

import java.util.Locale;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class DFCustomAdapter extends MediationAdapterBase implements MaxInterstitialAdapter, MaxRewardedAdapter {
    /**
     * Shared by every instance so show work runs on the main looper no matter which thread MAX
     * calls from.
     */
    private static final Handler mainHandler = new Handler(Looper.getMainLooper());
    private static final String CUSTOM_PARAM_FLOOR_KEY = "floor";
    private static final String CUSTOM_PARAM_IS_BOTTOM_KEY = "is_bottom";
    /**
     * Matches unsigned integers or decimals with digits after the point, with no sign or exponent,
     * so "floor_2.5" yields "2.5".
     */
    private static final Pattern NUMBER_PATTERN = Pattern.compile("([0-9]+(?:\\.[0-9]+)?)");

    public DFCustomAdapter(AppLovinSdk sdk) {
        super(sdk);
    }

    @Override
    public void initialize(final MaxAdapterInitializationParameters parameters, final Activity activity, final MaxAdapter.OnCompletionListener listener) {
        // No SDK start-up is needed here, so success is reported at once and the parameters are
        // ignored.
        listener.onCompletion(MaxAdapter.InitializationStatus.INITIALIZED_SUCCESS, null);
    }

    @Override
    public void onDestroy() {
    }

    @Override
    public String getSdkVersion() {
        return "1.0.0";
    }

    @Override
    public String getAdapterVersion() {
        return "1.0.0.0";
    }

    @Override
    public void loadInterstitialAd(final MaxAdapterResponseParameters parameters, final Activity activity, final MaxInterstitialAdapterListener listener) {
        // Reports loaded without fetching anything; the ad shown later is the one
        // DFAdSessionManager already holds.
        if (shouldClaimAd(parameters)) {
            listener.onInterstitialAdLoaded();
            return;
        }

        // NO_FILL lets MAX move on to the next waterfall entry.
        listener.onInterstitialAdLoadFailed(MaxAdapterError.NO_FILL);
    }

    @Override
    public void showInterstitialAd(final MaxAdapterResponseParameters parameters, final Activity activity, final MaxInterstitialAdapterListener listener) {
        // Looked up with the same unit id shouldClaimAd used at load; a null result or a missing
        // activity ends in AD_NOT_READY before anything is posted.
        final InterstitialAd interstitialAd = DFAdSessionManager.consumeLoadedInterstitial(extractMaxAdUnitId(parameters));
        if (interstitialAd == null || activity == null) {
            listener.onInterstitialAdDisplayFailed(MaxAdapterError.AD_NOT_READY);
            return;
        }

        // The callback is set inside the same posted task, before show, so no display event can
        // fire before it is attached.
        mainHandler.post(() -> {
            interstitialAd.setFullScreenContentCallback(new FullScreenContentCallback() {
                @Override
                public void onAdShowedFullScreenContent() {
                    listener.onInterstitialAdDisplayed();
                }

                @Override
                public void onAdFailedToShowFullScreenContent(AdError adError) {
                    // The AdError detail is dropped; MAX only sees INTERNAL_ERROR.
                    listener.onInterstitialAdDisplayFailed(MaxAdapterError.INTERNAL_ERROR);
                }

                @Override
                public void onAdClicked() {
                    listener.onInterstitialAdClicked();
                }

                @Override
                public void onAdDismissedFullScreenContent() {
                    listener.onInterstitialAdHidden();
                }
            });
            interstitialAd.show(activity);
        });
    }

    @Override
    public void loadRewardedAd(final MaxAdapterResponseParameters parameters, final Activity activity, final MaxRewardedAdapterListener listener) {
        if (shouldClaimAd(parameters)) {
            listener.onRewardedAdLoaded();
            return;
        }

        listener.onRewardedAdLoadFailed(MaxAdapterError.NO_FILL);
    }

    @Override
    public void showRewardedAd(final MaxAdapterResponseParameters parameters, final Activity activity, final MaxRewardedAdapterListener listener) {
        final RewardedAd rewardedAd = DFAdSessionManager.consumeLoadedRewarded(extractMaxAdUnitId(parameters));
        if (rewardedAd == null || activity == null) {
            listener.onRewardedAdDisplayFailed(MaxAdapterError.AD_NOT_READY);
            return;
        }

        // Runs before display because getReward is only read later, in the dismissal callback.
        configureReward(parameters);
        // Holder for a flag the lambdas can change: the earned-reward listener sets it and the
        // dismissal callback reads it.
        final AtomicBoolean hasGrantedReward = new AtomicBoolean(false);

        mainHandler.post(() -> {
            rewardedAd.setFullScreenContentCallback(new FullScreenContentCallback() {
                @Override
                public void onAdShowedFullScreenContent() {
                    listener.onRewardedAdDisplayed();
                }

                @Override
                public void onAdFailedToShowFullScreenContent(AdError adError) {
                    listener.onRewardedAdDisplayFailed(MaxAdapterError.INTERNAL_ERROR);
                }

                @Override
                public void onAdClicked() {
                    listener.onRewardedAdClicked();
                }

                @Override
                public void onAdDismissedFullScreenContent() {
                    // The reward is reported once, at dismissal, and only if it was earned or the
                    // base class says to always reward; hidden always follows.
                    if (hasGrantedReward.get() || shouldAlwaysRewardUser()) {
                        MaxReward reward = getReward();
                        listener.onUserRewarded(reward);
                    }
                    listener.onRewardedAdHidden();
                }
            });

            // The earn listener only sets the flag; MAX hears of the reward at dismissal.
            rewardedAd.show(activity, rewardItem -> hasGrantedReward.set(true));
        });
    }

    /**
     * Combines unit id, floor and bottom flag; the claim decision itself belongs to
     * DFAdSessionManager.
     */
    private boolean shouldClaimAd(MaxAdapterResponseParameters parameters) {
        String maxAdUnitId = extractMaxAdUnitId(parameters);
        double floorPrice = parseWaterfallFloorPrice(parameters);
        boolean isBottomCatchAll = isBottomCatchAllLayer(parameters);
        return DFAdSessionManager.shouldClaimPreloadedAd(maxAdUnitId, floorPrice, isBottomCatchAll);
    }

    /**
     * A local extra "df_max_ad_unit_id" overrides the MAX unit id; null parameters give null.
     */
    private String extractMaxAdUnitId(MaxAdapterResponseParameters parameters) {
        if (parameters == null) {
            return null;
        }

        String localExtra = extractStringExtra(parameters, "df_max_ad_unit_id");
        if (localExtra != null) {
            return localExtra;
        }

        return parameters.getAdUnitId();
    }

    private String extractStringExtra(MaxAdapterResponseParameters parameters, String key) {
        if (parameters == null) {
            return null;
        }

        Map<String, Object> extras = parameters.getLocalExtraParameters();
        if (extras == null) {
            return null;
        }

        Object value = extras.get(key);
        if (value == null) {
            return null;
        }
        // Non-string extras are turned into text, so an Integer 5 becomes "5".
        return String.valueOf(value);
    }

    /**
     * Returns -1 when no floor can be found, which is also what parseDoubleSafe gives for blank or
     * number-free text.
     */
    private double parseWaterfallFloorPrice(MaxAdapterResponseParameters parameters) {
        if (parameters == null) {
            return -1d;
        }

        Bundle serverParams = parameters.getCustomParameters();
        if (serverParams != null && serverParams.containsKey(CUSTOM_PARAM_FLOOR_KEY)) {
            Object rawValue = serverParams.get(CUSTOM_PARAM_FLOOR_KEY);
            double parsed = parseDoubleSafe(rawValue != null ? String.valueOf(rawValue) : null);
            // A zero, negative or unreadable custom floor falls through to the placement id; with
            // "floor" = "0" and placement "tier_1.25", the result is 1.25.
            if (parsed > 0d) {
                return parsed;
            }
        }

        String thirdPartySlotId = parameters.getThirdPartyAdPlacementId();
        return parseDoubleSafe(thirdPartySlotId);
    }

    private boolean isBottomCatchAllLayer(MaxAdapterResponseParameters parameters) {
        if (parameters == null) {
            return false;
        }

        Bundle serverParams = parameters.getCustomParameters();
        // Boolean.parseBoolean is case-insensitive, so "TRUE" counts; any other value, including
        // "false", still lets the placement id decide.
        if (serverParams != null && serverParams.containsKey(CUSTOM_PARAM_IS_BOTTOM_KEY)) {
            Object rawValue = serverParams.get(CUSTOM_PARAM_IS_BOTTOM_KEY);
            if (rawValue != null && Boolean.parseBoolean(String.valueOf(rawValue).trim())) {
                return true;
            }
        }

        String thirdPartySlotId = parameters.getThirdPartyAdPlacementId();
        if (thirdPartySlotId != null) {
            // Locale.US keeps lower-casing independent of the device locale, so ASCII keywords
            // such as "bottom" always match.
            String normalized = thirdPartySlotId.toLowerCase(Locale.US);
            return normalized.contains("bottom") || normalized.contains("catch_all");
        }
        return false;
    }

    /**
     * Never throws on text: null, blank or number-free input gives -1.
     */
    private double parseDoubleSafe(String rawValue) {
        if (rawValue == null || rawValue.trim().isEmpty()) {
            return -1d;
        }

        String value = rawValue.trim();
        try {
            // Tried first, so forms the regex can't read still parse: "1e3" gives 1000 and "-2"
            // gives -2, which the floor path then rejects as not positive.
            return Double.parseDouble(value);
        } catch (NumberFormatException ignored) {
        }

        // Fall back to the last number found in the text
        Matcher matcher = NUMBER_PATTERN.matcher(value);
        String lastMatch = null;
        // Keeps only the last match: "tier_3_floor_0.75" matches "3" then "0.75" and returns 0.75.
        while (matcher.find()) {
            lastMatch = matcher.group(1);
        }
        if (lastMatch == null) {
            return -1d;
        }

        try {
            return Double.parseDouble(lastMatch);
        } catch (NumberFormatException ignored) {
            return -1d;
        }
    }
}
