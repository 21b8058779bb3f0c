/*
 * Checks DFCustomAdapter together with DFAdSessionManager, using the proxy parameters and
 * listeners from MaxAdapterExample. Calls to the game listener and to the MAX listeners are
 * recorded in one list. Each test preloads a Google ad under a MAX unit id, drives the adapter's
 * initialize, load or show entry point, and asserts the exact calls in order. Each test uses MAX
 * unit ids of its own, which keeps ads left in the session manager's static map apart.
 */
package com.df.mediation;

import static android.os.Looper.getMainLooper;
import static com.df.mediation.MaxAdapterExample.adView;
import static com.df.mediation.MaxAdapterExample.closeAdAfter;
import static com.df.mediation.MaxAdapterExample.listener;
import static com.df.mediation.MaxAdapterExample.parameters;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Bundle;

import com.applovin.mediation.adapter.MaxAdapter;
import com.applovin.mediation.adapter.listeners.MaxInterstitialAdapterListener;
import com.applovin.mediation.adapter.listeners.MaxRewardedAdapterListener;
import com.applovin.mediation.adapter.parameters.MaxAdapterResponseParameters;
import com.applovin.sdk.AppLovinSdk;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class DFCustomAdapterTest {
    /**
     * The failure MAX is told of when a layer declines: code 204, No Fill.
     */
    private static final String NO_FILL = "AdLoadFailed [MaxError{code=204, message=\"No Fill\", mediatedNetworkErrorCode=0, mediatedNetworkErrorMessage=\"\"}]";
    private final List<String> calls = new ArrayList<>();
    private final DFPreloadListener game = listener(DFPreloadListener.class, calls::add);
    private final MaxInterstitialAdapterListener interstitialListener = listener(MaxInterstitialAdapterListener.class, calls::add);
    private final MaxRewardedAdapterListener rewardedListener = listener(MaxRewardedAdapterListener.class, calls::add);
    private Activity activity;
    private DFCustomAdapter adapter;

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        adapter = new DFCustomAdapter(AppLovinSdk.getInstance(activity));
    }

    private static Bundle bundle(String... keysAndValues) {
        Bundle bundle = new Bundle();
        for (int i = 0; i < keysAndValues.length; i += 2) {
            bundle.putString(keysAndValues[i], keysAndValues[i + 1]);
        }
        return bundle;
    }

    private static MaxAdapterResponseParameters layer(String maxAdUnitId, String placementId, Bundle customParameters) {
        // Server parameters are empty and there are no local extras, so only the placement id and
        // custom parameters can set the floor.
        return parameters(maxAdUnitId, placementId, customParameters, bundle(), Map.of());
    }

    private String lastCall() {
        return calls.get(calls.size() - 1);
    }

    private void preload(String maxAdUnitId, double floor, boolean rewarded) {
        if (rewarded) {
            DFAdSessionManager.preloadRewarded(activity, 2, maxAdUnitId, "google-unit", floor, game);
        } else {
            DFAdSessionManager.preloadInterstitial(activity, 1, maxAdUnitId, "google-unit", floor, game);
        }
        shadowOf(getMainLooper()).idle();
    }

    private void showRewarded(String maxAdUnitId, Bundle serverParameters, int secondsOnScreen) {
        // Preloaded at floor 1, which comes back as onAdPaid 1.0; calls are cleared so only the
        // show's calls remain.
        preload(maxAdUnitId, 1, true);
        calls.clear();
        adapter.showRewardedAd(parameters(maxAdUnitId, "", bundle(), serverParameters, Map.of()), activity, rewardedListener);
        shadowOf(getMainLooper()).idle();
        closeAdAfter(secondsOnScreen);
    }

    @Test
    public void initializeReportsSuccess() {
        adapter.initialize(null, activity, (status, message) -> calls.add(status.name()));
        assertEquals(List.of(MaxAdapter.InitializationStatus.INITIALIZED_SUCCESS.name()), calls);
    }

    @Test
    public void preloadHoldsTheAdOrReportsTheFailure() {
        preload("max-preload", 2, false);
        assertEquals("onPreloadSuccess [1]", lastCall());
        assertTrue(DFAdSessionManager.shouldClaimPreloadedAd("max-preload", 2, false));

        DFAdSessionManager.preloadRewarded(activity, 9, "max-failed", "", 2, game);
        shadowOf(getMainLooper()).idle();
        // The failure carries networkId 9 first, then the Google error code and message.
        assertEquals("onPreloadFailed [9, 1, Invalid request: missing ad unit id]", lastCall());
        assertFalse(DFAdSessionManager.shouldClaimPreloadedAd("max-failed", -1, true));
    }

    @Test
    public void layerClaimsAHeldAdByItsFloorOrAsTheBottomLayer() {
        preload("max-layers", 2, false);
        // Each row is checked against the held floor of 2. An equal floor claims and a higher one
        // does not. A custom "floor" of 1.5 claims even though the placement says 9. " TRUE " for
        // is_bottom counts despite its spaces and case. Bottom and CATCH_ALL placements claim at a
        // floor of 9.
        Object[][] layers = {
                // placement id, custom parameters, whether the layer claims
                {"floor_2.0", bundle(), true},
                {"floor_2.5", bundle(), false},
                {"cpm_3_1.75", bundle(), true},
                {"floor_9", bundle("floor", "1.5"), true},
                {"floor_3", bundle("floor", "0"), false},
                {"no floor", bundle(), true},
                {"floor_9", bundle("is_bottom", " TRUE "), true},
                {"Bottom_9", bundle(), true},
                {"CATCH_ALL_9", bundle(), true},
        };
        // Loads answer before returning, so no idling is needed. A claim does not take the held
        // ad, so every row meets the same floor-2 ad.
        for (Object[] row : layers) {
            adapter.loadInterstitialAd(layer("max-layers", (String) row[0], (Bundle) row[1]), activity, interstitialListener);
            assertEquals(row[0] + " " + row[1], (Boolean) row[2] ? "onInterstitialAdLoaded" : "onInterstitial" + NO_FILL, lastCall());
        }

        // max-none holds nothing, so even a bottom layer gets no fill. The df_max_ad_unit_id extra
        // below points the same unit at the ad held for max-layers.
        adapter.loadRewardedAd(layer("max-none", "bottom", bundle()), activity, rewardedListener);
        assertEquals("onRewarded" + NO_FILL, lastCall());
        adapter.loadRewardedAd(parameters("max-none", "", bundle(), bundle(), Map.of("df_max_ad_unit_id", "max-layers")), activity, rewardedListener);
        assertEquals("onRewardedAdLoaded", lastCall());
    }

    @Test
    public void showsAnInterstitialOnceAndReportsItsRevenue() {
        preload("max-show", 1.5, false);
        calls.clear();
        // The layer's own unit "other" holds nothing; the extra routes the show to the ad held
        // under max-show.
        MaxAdapterResponseParameters layer = parameters("other", "", bundle(), bundle(), Map.of("df_max_ad_unit_id", "max-show"));
        adapter.showInterstitialAd(layer, activity, interstitialListener);
        shadowOf(getMainLooper()).idle();
        adView(0).performClick();
        closeAdAfter(0);
        // The order is displayed, paid, clicked, hidden. The 1.5 floor paid 1500 micros, which
        // reaches the game as 1500 / 1000 = 1.5.
        assertEquals(List.of("onInterstitialAdDisplayed", "onAdPaid [1.5, google-unit]", "onInterstitialAdClicked", "onInterstitialAdHidden"), calls);

        // The first show consumed the ad, so a second show fails. With a fresh ad, a null activity
        // fails with the same code.
        adapter.showInterstitialAd(layer, activity, interstitialListener);
        assertTrue(lastCall(), lastCall().startsWith("onInterstitialAdDisplayFailed [MaxError{code=-5205"));
        preload("max-show", 1.5, false);
        adapter.showInterstitialAd(layer, null, interstitialListener);
        assertTrue(lastCall(), lastCall().startsWith("onInterstitialAdDisplayFailed [MaxError{code=-5205"));

        preload("max-show", 1.5, false);
        // A finishing activity fails with a different code, seen only after the main looper is
        // idled.
        activity.finish();
        adapter.showInterstitialAd(layer, activity, interstitialListener);
        shadowOf(getMainLooper()).idle();
        assertTrue(lastCall(), lastCall().startsWith("onInterstitialAdDisplayFailed [MaxError{code=-5209"));
    }

    @Test
    public void rewardComesAtDismissalWhenEarnedOrAlwaysGiven() {
        // Kept 5 seconds, the rewarded ad earns its reward, which is given just before the hidden
        // call; kept 4 seconds, it earns none.
        showRewarded("max-rewarded", bundle("amount", "10", "currency", "coins"), 5);
        assertEquals(List.of("onRewardedAdDisplayed", "onAdPaid [1.0, google-unit]",
                "onUserRewarded [MaxReward{amount=10, label=coins}]", "onRewardedAdHidden"), calls);

        showRewarded("max-rewarded", bundle("amount", "10", "currency", "coins"), 4);
        assertEquals(List.of("onRewardedAdDisplayed", "onAdPaid [1.0, google-unit]", "onRewardedAdHidden"), calls);

        Bundle always = bundle("currency", "coins");
        // always_reward_user rewards even after 0 seconds, with amount 0 because the bundle has no
        // amount.
        always.putBoolean("always_reward_user", true);
        showRewarded("max-rewarded", always, 0);
        assertEquals("onUserRewarded [MaxReward{amount=0, label=coins}]", calls.get(2));
    }
}
