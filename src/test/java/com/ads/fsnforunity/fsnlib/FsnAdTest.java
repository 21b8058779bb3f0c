/*
 * Checks FsnAd's load, show and close cycle under Robolectric by recording every listener callback
 * as a string in one list and asserting their order and counts. Loads and paid events finish on
 * other threads, so await polls that list while idling the main looper. show() performs the load,
 * the ShowAd call and the FsnActivity launch that Android would, then returns the ad dialog. Every
 * test starts from an instance with ad unit "ad-unit" and a 3 second countdown, and destroyHost
 * ends any FsnActivity a test left alive.
 */
package com.ads.fsnforunity.fsnlib;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class FsnAdTest {
    /**
     * Success reads as OnLoadingCompleted with code 0 and a null message.
     */
    private static final String LOADED = "completed 0 null";
    private final List<String> calls = Collections.synchronizedList(new ArrayList<>());
    /**
     * A normal end arrives as "done ''", an empty message; refusals carry text such as "No ad
     * available".
     */
    private final OnFsnCompletedListener onCompleted = message -> calls.add("done '" + message + "'");
    private final OnFsnLoadListener recorder = new OnFsnLoadListener() {
        @Override
        public void OnLoadingStarted() {
            calls.add("started");
        }

        @Override
        public void OnLoadingCompleted(int code, String message) {
            calls.add("completed " + code + " " + message);
        }

        @Override
        public void OnAdPaid(String source, String adUnitId, long valueMicros, String currencyCode) {
            calls.add("paid " + source + " " + adUnitId + " " + valueMicros + " " + currencyCode);
        }
    };
    private Activity game;
    private FsnAd fsnAd;
    private ActivityController<FsnActivity> host;

    @Before
    public void setUp() {
        game = Robolectric.buildActivity(Activity.class).setup().get();
        fsnAd = new FsnAd();
        fsnAd.Init("ad-unit", 3, true, false, false);
        fsnAd.SetFsnListener(recorder);
    }

    @After
    public void destroyHost() {
        if (host != null && !host.get().isDestroyed()) {
            host.destroy();
        }
    }

    /** Loads and paid events come back through threads of their own, so the main looper is idled until the call is seen. */
    private void await(String call, int count) throws InterruptedException {
        // Counting occurrences lets a test wait for a second LOADED after a reload. On timeout the
        // assert prints the whole call list.
        for (int i = 0; i < 500 && Collections.frequency(calls, call) < count; i++) {
            shadowOf(getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertEquals(calls.toString(), count, Collections.frequency(calls, call));
    }

    /** Loads an ad, shows it and launches the FsnActivity that ShowAd started, as Android would. */
    private Dialog show() throws InterruptedException {
        fsnAd.LoadAd(game);
        await(LOADED, 1);
        fsnAd.ShowAd(game, onCompleted);
        shadowOf(getMainLooper()).idle();
        // ShowAd leaves FsnActivity as a started intent that Robolectric does not create, so it is
        // built from that intent here.
        Intent started = shadowOf(game).getNextStartedActivity();
        host = Robolectric.buildActivity(FsnActivity.class, started).setup();
        return ShadowDialog.getLatestDialog();
    }

    private static void passSeconds(int seconds) {
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(seconds));
    }

    private static String text(Dialog dialog, int id) {
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }

    private static int visibility(Dialog dialog, int id) {
        return dialog.findViewById(id).getVisibility();
    }

    @Test
    public void loadsOneAdAndIgnoresLoadsWhileLoadingOrHeld() throws InterruptedException {
        fsnAd.LoadAd(game);
        // The second LoadAd arrives while the first is still loading, and the third arrives while
        // an ad is held; neither adds any calls.
        fsnAd.LoadAd(game);
        await(LOADED, 1);
        assertTrue(fsnAd.IsAdReady());
        fsnAd.LoadAd(game);
        shadowOf(getMainLooper()).idle();
        assertEquals(List.of("started", LOADED), calls);
        assertFalse(fsnAd.IsAdLoading());
    }

    @Test
    public void failedLoadReportsTheErrorAndHoldsNoAd() throws InterruptedException {
        // Calling Init again with an empty ad unit replaces the one from setUp, and the load then
        // fails with code 1.
        fsnAd.Init("", 3, true, false, false);
        fsnAd.LoadAd(game);
        await("completed 1 Invalid request: missing ad unit id", 1);
        assertFalse(fsnAd.IsAdReady());
        assertFalse(fsnAd.IsAdLoading());
    }

    @Test
    public void floorIsSentAsRusdAndComesBackAsTheAdValue() throws InterruptedException {
        fsnAd.LoadAd(game);
        await(LOADED, 1);
        // Without a floor the value is 0. The second instance shares the recorder, so its LOADED
        // is the second one counted.
        assertEquals(0, fsnAd.GetLoadedAdValue(), 0);

        FsnAd floored = new FsnAd();
        floored.Init("ad-unit", 3, true, false, false);
        floored.SetDynamicFloor(1.5f);
        floored.SetFsnListener(recorder);
        floored.LoadAd(game);
        await(LOADED, 2);
        assertEquals(1.5, floored.GetLoadedAdValue(), 1e-9);
    }

    @Test
    public void showsTheAdUntilTheCountdownEndsAndCloseIsPressed() throws InterruptedException {
        fsnAd.SetDynamicFloor(1.5f);
        // Before any load, ShowAd answers through the completed listener.
        fsnAd.ShowAd(game, onCompleted);
        await("done 'No ad available'", 1);
        Dialog dialog = show();

        assertEquals("Test ad headline", text(dialog, R.id.headline));
        assertEquals("Test ad body", text(dialog, R.id.body));
        assertEquals("Install", text(dialog, R.id.cta));
        // Once the ad is shown, the value reads 0 again even though the floor was 1.5.
        assertEquals(0, fsnAd.GetLoadedAdValue(), 0);
        // A 1.5 floor is 1.5 per thousand impressions, so one impression pays 1.5 / 1000 dollars,
        // which is 1500 micros.
        await("paid AdMob Network ad-unit 1500 USD", 1);
        fsnAd.ShowAd(game, onCompleted);
        shadowOf(getMainLooper()).idle();
        assertTrue(calls.contains("done 'Another ad is showing'"));

        // Each second shows the next countdown value with the close icon hidden, and pressing
        // close during the countdown leaves the dialog up.
        for (String second : new String[]{"3", "2", "1"}) {
            assertEquals(second, text(dialog, R.id.tv_countdown));
            assertEquals(View.GONE, visibility(dialog, R.id.iv_close));
            dialog.findViewById(R.id.btnClose).performClick();
            assertTrue(dialog.isShowing());
            passSeconds(1);
        }
        assertEquals(View.VISIBLE, visibility(dialog, R.id.iv_close));
        assertEquals(View.GONE, visibility(dialog, R.id.tv_countdown));

        // This press dismisses the dialog, finishes the host, reports the end and starts a new
        // load, hence the second LOADED.
        dialog.findViewById(R.id.btnClose).performClick();
        shadowOf(getMainLooper()).idle();
        assertFalse(dialog.isShowing());
        assertTrue(host.get().isFinishing());
        assertTrue(calls.contains("done ''"));
        await(LOADED, 2);
    }

    @Test
    public void secondShowBeforeTheHostIsCreatedOpensNoSecondHost() throws InterruptedException {
        fsnAd.LoadAd(game);
        await(LOADED, 1);
        fsnAd.ShowAd(game, onCompleted);
        // Both shows come before FsnActivity exists. The first takes the ad, so the second gets
        // "No ad available" and starts no second activity.
        fsnAd.ShowAd(game, onCompleted);
        shadowOf(getMainLooper()).idle();
        host = Robolectric.buildActivity(FsnActivity.class, shadowOf(game).getNextStartedActivity()).setup();
        assertEquals("Test ad headline", text(ShadowDialog.getLatestDialog(), R.id.headline));
        assertNull(shadowOf(game).getNextStartedActivity());
        assertTrue(calls.contains("done 'No ad available'"));
    }

    @Test
    public void hiddenCountdownShowsOnlyTheCloseButtonWhenItEnds() throws InterruptedException {
        // With the countdown hidden, btnClose is hidden too until the three seconds pass.
        fsnAd.SetDisplayCountDownUI(false);
        Dialog dialog = show();
        assertEquals(View.GONE, visibility(dialog, R.id.btnClose));
        assertEquals(View.GONE, visibility(dialog, R.id.tv_countdown));
        passSeconds(3);
        assertEquals(View.VISIBLE, visibility(dialog, R.id.btnClose));
        assertEquals(View.VISIBLE, visibility(dialog, R.id.iv_close));
        assertEquals(View.GONE, visibility(dialog, R.id.tv_countdown));
    }

    @Test
    public void secondLayoutShowsItsCtaAfterOneSecond() throws InterruptedException {
        fsnAd.SetViewId("layout_fsn_2");
        Dialog dialog = show();
        View cta = dialog.findViewById(R.id.cta);
        // In layout_fsn_2 the cta is not a TextView; it starts INVISIBLE and appears after one
        // second.
        assertFalse(cta instanceof TextView);
        assertEquals(View.INVISIBLE, cta.getVisibility());
        passSeconds(1);
        assertEquals(View.VISIBLE, cta.getVisibility());
    }

    @Test
    public void unknownViewIdKeepsTheDefaultLayout() throws InterruptedException {
        fsnAd.SetViewId("no_such_layout");
        assertEquals("Install", text(show(), R.id.cta));
    }

    @Test
    public void clickedAdClosesHalfASecondAfterItsWindowHasFocusAgain() throws InterruptedException {
        // Init runs again with other flags; under these, a click on the cta ends the ad once its
        // window regains focus.
        fsnAd.Init("ad-unit", 3, false, false, true);
        Dialog dialog = show();
        dialog.findViewById(R.id.cta).performClick();
        // Losing and then regaining focus acts out leaving for the click's target and coming back.
        dialog.onWindowFocusChanged(false);
        dialog.onWindowFocusChanged(true);
        // 499 ms after focus returns the ad is still up; one more millisecond closes it, which
        // pins the delay at exactly 500 ms.
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(499));
        assertTrue(dialog.isShowing());
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(1));
        assertFalse(dialog.isShowing());
        // No floor was set, so the paid event reports 0 micros.
        assertEquals(List.of("started", LOADED, "paid AdMob Network ad-unit 0 USD", "done ''"), calls);
    }

    @Test
    public void fsnActivityFinishesWithoutACallbackAndEndsTheAdWhenDestroyed() throws InterruptedException {
        // Started without ShowAd's intent, FsnActivity finishes at once.
        assertTrue(Robolectric.buildActivity(FsnActivity.class).setup().get().isFinishing());

        Dialog dialog = show();
        // Destroying the host dismisses the dialog and still reports the end.
        host.destroy();
        shadowOf(getMainLooper()).idle();
        assertFalse(dialog.isShowing());
        assertTrue(calls.contains("done ''"));
    }
}
