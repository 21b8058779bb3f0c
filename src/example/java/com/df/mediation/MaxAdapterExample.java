/*
 * Plays both sides around DFCustomAdapter inside Robolectric. As the game, it preloads one Google
 * interstitial and one rewarded ad into DFAdSessionManager under the MAX unit ids
 * "max-interstitial" and "max-rewarded". As MAX, it walks each kind's layer floors in the given
 * order and asks the adapter to load each layer. It shows the first layer whose last reported call
 * ends in "AdLoaded", then presses the ad's close button. The parameters, listener and view
 * helpers are public and static so DFCustomAdapterTest can reuse them.
 */
package com.df.mediation;

import static android.os.Looper.getMainLooper;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import com.applovin.mediation.adapter.listeners.MaxInterstitialAdapterListener;
import com.applovin.mediation.adapter.listeners.MaxRewardedAdapterListener;
import com.applovin.mediation.adapter.parameters.MaxAdapterResponseParameters;
import com.applovin.sdk.AppLovinSdk;
import com.google.ads.mediation.bidmachine.common.h;
import com.google.android.gms.ads.VersionInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Proxy;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.function.Consumer;

/**
 * Plays AppLovin MAX's and the game's part around DFCustomAdapter, under Robolectric:
 * mvn -q test -Dtest=MaxAdapterExample [-Dinterstitial.unit=… -Drewarded.unit=… -Dpreload.floor=1.5
 * -Dlayer.floors=3.0,2.0,1.0,bottom]
 */
@RunWith(RobolectricTestRunner.class)
public class MaxAdapterExample {
    /** What MAX hands the adapter for one waterfall layer; a Proxy stands for MAX's own object. */
    public static MaxAdapterResponseParameters parameters(String adUnitId, String placementId, Bundle customParameters,
                                                          Bundle serverParameters, Map<String, Object> localExtras) {
        // Only the six named getters answer; every other method of the interface gets null.
        return (MaxAdapterResponseParameters) Proxy.newProxyInstance(MaxAdapterExample.class.getClassLoader(),
                new Class<?>[]{MaxAdapterResponseParameters.class}, (proxy, method, args) -> {
                    switch (method.getName()) {
                        case "getAdUnitId": return adUnitId;
                        // The placement id carries the layer's floor, as in "floor_2.0".
                        // DFCustomAdapterTest shows the adapter checking it against the held ad's
                        // floor.
                        case "getThirdPartyAdPlacementId": return placementId;
                        case "getCustomParameters": return customParameters;
                        case "getServerParameters": return serverParameters;
                        // Local extras may hold "df_max_ad_unit_id", which the tests show points a
                        // layer at the ad held under another MAX unit id.
                        case "getLocalExtraParameters": return localExtras;
                        case "isTesting": return false;
                        default: return null;
                    }
                });
    }

    /** A listener that hands each call, with its arguments, to sink. */
    public static <T> T listener(Class<T> type, Consumer<String> sink) {
        return type.cast(Proxy.newProxyInstance(MaxAdapterExample.class.getClassLoader(), new Class<?>[]{type},
                (proxy, method, args) -> {
                    // Records, for example, "onPreloadSuccess [1]". A call without arguments
                    // records only its name, such as "onInterstitialAdLoaded", which is what the
                    // endsWith check in run matches.
                    sink.accept(method.getName() + (args == null ? "" : " " + Arrays.toString(args)));
                    return null;
                }));
    }

    /** The stand-in ad's views: 0 its text, 1 its "Close" button. */
    public static View adView(int index) {
        ViewGroup content = ShadowDialog.getLatestDialog().findViewById(android.R.id.content);
        // Reads the latest dialog, taken to be the ad just shown, whose content's first child is a
        // ViewGroup holding the ad's views.
        return ((ViewGroup) content.getChildAt(0)).getChildAt(index);
    }

    /** Presses the stand-in ad's "Close" button, after seconds on screen. */
    public static void closeAdAfter(int seconds) {
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(seconds));
        adView(1).performClick();
        // Runs the dismissal callbacks, so the hidden call and any reward are recorded before this
        // returns.
        shadowOf(getMainLooper()).idle();
    }

    private static String version(VersionInfo versionInfo) {
        return versionInfo.getMajorVersion() + "." + versionInfo.getMinorVersion() + "." + versionInfo.getMicroVersion();
    }

    @Test
    public void run() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        String interstitialUnit = System.getProperty("interstitial.unit", "google-interstitial");
        String rewardedUnit = System.getProperty("rewarded.unit", "google-rewarded");
        // With the default floors, the ad held at 1.5 gets no fill from layers 3.0 and 2.0, since
        // its floor is below theirs, and is claimed by layer 1.0.
        double preloadFloor = Double.parseDouble(System.getProperty("preload.floor", "1.5"));
        String[] layerFloors = System.getProperty("layer.floors", "3.0,2.0,1.0,bottom").split(",");

        System.out.println("h.a() " + version(h.a()) + ", h.b() " + version(h.b()));
        DFCustomAdapter adapter = new DFCustomAdapter(AppLovinSdk.getInstance(activity));
        System.out.println("getSdkVersion " + adapter.getSdkVersion() + ", getAdapterVersion " + adapter.getAdapterVersion());
        adapter.initialize(null, activity, (status, message) -> System.out.println("initialize: " + status));

        DFPreloadListener game = listener(DFPreloadListener.class, call -> System.out.println("game <- " + call));
        // The network ids 1 and 2 come back in onPreloadSuccess or onPreloadFailed, telling the
        // game which preload answered.
        DFAdSessionManager.preloadInterstitial(activity, 1, "max-interstitial", interstitialUnit, preloadFloor, game);
        DFAdSessionManager.preloadRewarded(activity, 2, "max-rewarded", rewardedUnit, preloadFloor, game);
        // Runs the load callbacks so both ads are held before any layer is tried.
        shadowOf(getMainLooper()).idle();

        List<String> calls = new ArrayList<>();
        Consumer<String> max = call -> {
            calls.add(call);
            System.out.println("MAX <- " + call);
        };
        MaxInterstitialAdapterListener interstitialListener = listener(MaxInterstitialAdapterListener.class, max);
        MaxRewardedAdapterListener rewardedListener = listener(MaxRewardedAdapterListener.class, max);
        // Passed as each layer's server parameters. The tests show amount and currency becoming
        // MaxReward{amount=10, label=coins} when the reward is earned.
        Bundle reward = new Bundle();
        reward.putInt("amount", 10);
        reward.putString("currency", "coins");
        for (String kind : new String[]{"interstitial", "rewarded"}) {
            for (String floor : layerFloors) {
                System.out.println(kind + " layer floor_" + floor);
                MaxAdapterResponseParameters layer = parameters("max-" + kind, "floor_" + floor, new Bundle(), reward, Map.of());
                if (kind.equals("interstitial")) {
                    adapter.loadInterstitialAd(layer, activity, interstitialListener);
                } else {
                    adapter.loadRewardedAd(layer, activity, rewardedListener);
                }
                // The adapter answers a load before returning, so the last call decides. A claim
                // ends in AdLoaded, a declined layer ends in AdLoadFailed with No Fill, and on a
                // decline the loop moves to the next floor.
                if (calls.get(calls.size() - 1).endsWith("AdLoaded")) {
                    if (kind.equals("interstitial")) {
                        adapter.showInterstitialAd(layer, activity, interstitialListener);
                    } else {
                        adapter.showRewardedAd(layer, activity, rewardedListener);
                    }
                    shadowOf(getMainLooper()).idle();
                    // DFCustomAdapterTest shows a rewarded ad kept 5 seconds earns its reward
                    // while one kept 4 seconds does not. The break leaves lower layers untried
                    // once one ad is shown.
                    closeAdAfter(kind.equals("interstitial") ? 1 : 5);
                    break;
                }
            }
        }
    }
}
